/*
 * Watches the model behind a LogTablePanel and, for insert events only, queues a
 * ScrollToLastRowTask on the Swing event thread; updates and deletes are ignored.
 */
package com.valtabex.logview.explorer;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableChangeListener implements TableModelListener {
    final LogTablePanel panel;

    TableChangeListener(LogTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void tableChanged(TableModelEvent event) {
        switch (event.getType()) {
        case TableModelEvent.INSERT:
            // invokeLater runs the scroll after the current event has been handled, so the table's
            // row count already includes the new rows.
            SwingUtilities.invokeLater(new ScrollToLastRowTask(this));
            break;
        default:
        }
    }
}
