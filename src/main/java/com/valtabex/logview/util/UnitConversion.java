package com.valtabex.logview.util;

import com.valtabex.logview.datalogger.TransducerType;
import com.valtabex.logview.datalogger.Unit;

/**
 This class describes the way that units are converted for the use in converting fields:
 a quantity, the units converted from and to, and the factor between them.
 */

public final class UnitConversion {
    /**
     TransducerType that this conversion describes
     */
    private TransducerType quantity;

    /**
     base units for this conversion
     */
    private Unit from;

    /**
     * result units for this conversion
     */
    private Unit to;

    /**
     multiplication factor between from- and to- units.
     */
    private double factor;

    /**
     * Ctor, initializes a new UnitConversion with passed-in params
     *
     */
    public UnitConversion(TransducerType quan, Unit from, Unit to, double factor) {
        // Values are stored unchecked, so null units or a zero or negative factor are kept as
        // given.
        this.quantity = quan;
        this.from = from;
        this.to = to;
        // A value in from-units times factor gives to-units; for example, 2.0 with a factor of
        // 1000.0 gives 2000.0.
        this.factor = factor;
    }

    /**
     * Returns the TransducerType that this is a conversion factor for.
     * @return this conversion's associated TransducerType
     */
    public final TransducerType getQuantity() {
        return quantity;
    }

    /**
     * Returns the unit that the conversion factor is supposed to be in.
     * @return this conversion's Unit "from"
     */
    public final Unit getFrom() {
      return from;
    }

    /**
     * Returns the unit that has been converted to by this conversion.
     * @return this conversion's Unit "to"
     */
    public final Unit getTo() {
      return to;
    }

    /**
     * Returns the numerical value used to go between units described by this conversion.
     * @return the floating-point factor between base unit and converted unit "from" which to multiply to produce "to" unit number
     */
    public final double getFactor() { return factor; }

    @Override
    public final String toString() {
        // String concatenation renders any null field as "null" instead of failing.
        return quantity + " conversion from " + from + " to " + to + " using factor " + factor;
    }
}
