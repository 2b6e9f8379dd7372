package com.valtabex.logview.controler;

/**
 * Task added to the event dispatch thread to advance the progress indicator
 * and handle its cancellation
 */
final class CancelProgressTask implements Runnable {
    @Override
    public final void run() {
        // This is rechecked here because progress can be cleared between posting the task and
        // running it.
        if (null != ConfigurationController.progress) {
            ConfigurationController.progress.advance();
            if (ConfigurationController.progress.isCanceled()) {
                // On cancel, two Enter sends go to the logger, and the monitor is dropped so later
                // updates do nothing.
                ApplicationController.getMainWindow().cancelCollection();
                ConfigurationController.currentConfig.sendEnter();
                ConfigurationController.currentConfig.sendEnter();
                ConfigurationController.progress = null;
            }
        }
    }
}
