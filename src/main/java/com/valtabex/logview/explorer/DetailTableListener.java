/*
 * Passes table model events to a DetailDataPanel. An INSERT event shows its last row, so inserting
 * several rows at once displays only the final one, while UPDATE and DELETE events change nothing
 * on the panel.
 */
package com.valtabex.logview.explorer;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Wrapper class to provide interface between log file table and detail
 * view
 */
final class DetailTableListener implements TableModelListener {

    private DetailDataPanel detailPanel;

    DetailTableListener(DetailDataPanel detailPanel) {
        this.detailPanel = detailPanel;
    }

    @Override
    public final void tableChanged(TableModelEvent event) {
        switch (event.getType()) {
        case TableModelEvent.INSERT:
                int row = event.getLastRow();
                detailPanel.showRow(row);
            break;
        case TableModelEvent.UPDATE:
            break;
        case TableModelEvent.DELETE:
            break;
        }
    }
}
