package com.valtabex.logview.explorer;

import com.valtabex.logview.comm.ConnectionListener;
import com.valtabex.logview.util.BoundedDocument;

import javax.swing.JTextArea;

/**
 * Receive terminal data from the Datalogger and echo it to the terminal.
 */
final class TerminalMessageListener implements ConnectionListener {

	private MainWindow window;
	
	TerminalMessageListener(MainWindow parent) {
		this.window = parent;
	}
	
	/** Process a message received from the Datalogger. */
	@Override
	public final void onMessage(final String msg) {}
	/** Process an error in communications with the Datalogger. */
	@Override
	public final void onError(final String msg) {}
	/** Process a status message from the Datalogger. */
	@Override
	public final void onStatus(final String line) {
		// Only status lines are echoed. Message and error callbacks deliberately do nothing here.
		if (null == window.terminal)
			return;
		
		final JTextArea area = window.terminal;
		// Uses the same filter as LoggerMessageHandler: empty lines and a lone newline are
		// skipped. The caret is kept at the end.
		if (null != area && 0 < line.length() && !line.equals("\n")) {
			((BoundedDocument)area.getDocument()).appendText(line).appendText("\n");
			area.setCaretPosition(area.getDocument().getLength());
		}
	}
	
}
