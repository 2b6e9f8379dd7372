package com.valtabex.logview.explorer;

import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.util.AppUtils;

import javax.swing.SwingWorker;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * Once the user has finished entering a command into the terminal, send the
 * command to the Datalogger.
 */
final class TerminalSendWorker extends SwingWorker {
	private TerminalKeyListener listener;

	TerminalSendWorker(TerminalKeyListener keyListener) {
		super();
		this.listener = keyListener;
	}

	private final String sendTerminalLine() {
		try {
			// The pause lets the newline from Enter reach the document, so the typed line becomes
			// the second-to-last element.
			AppUtils.sleep(100);
			Thread.yield();
			Document doc = this.listener.terminal.getDocument();

			// the last complete line sits before the new empty line
			Element root = doc.getDefaultRootElement();
			// For a document "ver\n" the root holds two elements, the typed line and the new empty
			// one. Index 0 is read and sent as "ver".
			int lineN = root.getElementCount() - 2;
			Element line = root.getElement(lineN);
			int start = line.getStartOffset();
			int end = line.getEndOffset();
			String input = doc.getText(start, end - start);
			if (input.endsWith("\n")) // Strip off the line feed
				input = input.substring(0, input.length() - 1);

			DataLogger dl = ConfigurationController.getConfig();
			if (null != dl) {
				this.listener.window.log.debug(
					"Main window sending raw text: " + input);
				
				dl.sendRaw(input);
				
			} else
				this.listener.window.log
						.debug("Unable to send command from terminal.  "
								+ "Select Datalogger in order to open a connection");
		} catch (BadLocationException ex) {
		}

		return "";
	}

	/**
	 * Reset the data loading monitor once the line has been sent.
	 */
	@Override
	protected final void done() {
		// Resets the data loading monitor, so a terminal command counts as activity. A
		// NullPointerException during the reset is ignored.
		try {
			if (null != this.listener.window.loggerMenu)
				this.listener.window.pendingChannel.reset();
		} catch (NullPointerException warning) {
		}
	}

	/**
	 * Send the line of input from the terminal to the Datalogger.
	 */
	@Override
	protected final Object doInBackground() {
		return sendTerminalLine();
	}

}
