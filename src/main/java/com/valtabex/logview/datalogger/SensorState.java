/*
 * Mutable session flags that DataloggerSensor copies before reprogramming the device and assigns
 * back afterward.
 */
package com.valtabex.logview.datalogger;

public final class SensorState
{
    private boolean busy = false;
    private boolean pending = false;
    private LoggerModel model = LoggerModel.INVALID;
    private boolean logging = false;
    private int mode = 0;

    public SensorState()
    {
        // do nothing
    }
    public final void setBusy(boolean b)
    {
        busy = b;
    }

    public final boolean isBusy()
    {
        return busy;
    }

    public final boolean isPending()
    {
        return pending;
    }

    public final void setPending(boolean b)
    {
        pending = b;
    }

    public final Object clone()
    {
        return copy();
    }

    /**
     * Copies busy, pending, mode and logging but not model, which is LoggerModel.INVALID in the
     * copy. clone returns the same kind of copy.
     */
    public final SensorState copy()
    {
        SensorState sensor = new SensorState();
        sensor.pending = pending;
        sensor.busy = busy;
        sensor.mode = mode;
        sensor.logging = logging;
        return sensor;
    }
}
