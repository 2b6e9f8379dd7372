/*
 * Makes a loading panel visible; UiUtil.showLoadingPanel queues it on the event dispatch thread.
 */
package com.valtabex.logview.chart.layout;

final class ShowLoadingRunnable implements Runnable {
	
	private LoadingPanel panel = null;
	
	ShowLoadingRunnable(LoadingPanel panel) {
		this.panel = panel;
	}
	
	public final void run() {
		panel.setVisible(true);
	}
	
}
