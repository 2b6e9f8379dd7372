package com.valtabex.logview.util;

/**
 Simple progress indicator implementation for the application - minimal customized a bit from
 default jdk version to choose some defaults.  Progress advances by one step per call.
 */
public final class CountingProgressMonitor extends javax.swing.ProgressMonitor {

	private int progress;

	public CountingProgressMonitor(java.awt.Component parentComponent, String progressMessage, int minimum, int maximum) {
		// The range always starts at 0 and the minimum argument is not used, matching progress
		// counting up from 0.
		super(parentComponent, progressMessage, "", 0, maximum);

		progress = 0;

		super.setMillisToDecideToPopup(250);
	}

	public final void advance() {
		// Pre-increment, so the first call reports 1. The monitor closes once the count reaches
		// maximum.
		super.setProgress(++progress);

		Thread.yield();
	}
}
