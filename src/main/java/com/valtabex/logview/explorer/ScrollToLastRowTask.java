/*
 * Runs on the Swing event thread after rows are inserted and scrolls the log table so its last row
 * is visible, but only once the table holds more than five rows.
 */
package com.valtabex.logview.explorer;

final class ScrollToLastRowTask implements Runnable {
    private TableChangeListener owner;

    ScrollToLastRowTask(TableChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.panel.table.getRowCount() > 5) {
            this.owner.panel.table.updateUI();
            this.owner.panel.table.scrollRectToVisible(this.owner.panel.table.getCellRect(
                    this.owner.panel.table.getRowCount() - 1, 0, true));
            this.owner.panel.table.updateUI();
        }
    }
}
