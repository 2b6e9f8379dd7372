/*
 * Starts a TerminalSendWorker on each Enter key press, so the line just typed in the terminal is
 * sent raw to the selected Datalogger off the event thread. All other key events are ignored.
 */
package com.valtabex.logview.explorer;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextArea;

/**
 * Listen for terminal keypress activities and forward any resulting commands
 * to the Datalogger.
 */
final class TerminalKeyListener implements KeyListener {

	/**
	 * The text area from which the send worker reads its line.
	 */
	JTextArea terminal;
	final MainWindow window;

    public TerminalKeyListener(MainWindow main, final JTextArea component) {
        this.window = main;
    	this.terminal = component;
    }
	
    @Override
    public final void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			TerminalSendWorker worker = new TerminalSendWorker(this);
			worker.execute();
		}
    }

    @Override
    public final void keyTyped(KeyEvent event) {
    }

    @Override
    public final void keyReleased(KeyEvent event) {
    }
    
}
