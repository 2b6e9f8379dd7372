package com.valtabex.logview.controler;

/**
 * Task added to the event dispatch thread to close the progress indicator
 */
final class CloseProgressTask implements Runnable {
    @Override
    public final void run() {
        try {
            // progress may be null by the time this runs; the resulting exception is caught and
            // logged.
            ConfigurationController.progress.close();
        } catch (Exception e) {
            ConfigurationController.log.error(
                "ERROR closing main progress indicator: ", e);
        }
    }
}
