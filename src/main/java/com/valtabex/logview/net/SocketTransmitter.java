/*
 * Writes commands to the socket's writer one character at a time, with an optional delay between
 * characters, and ends each command with '\r'. ClientSocket.sendMessage calls transmit directly,
 * while run polls the messages queue every 100 ms and passes each entry to transmit.
 */
package com.valtabex.logview.net;

import com.valtabex.logview.util.AppUtils;

import java.io.PrintWriter;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SocketTransmitter implements Runnable {
	
	private static Log log = LogFactory.getLog(SocketTransmitter.class);
	
	private volatile boolean running = true;
		
    private  PrintWriter writer;
	
	private ConcurrentLinkedQueue messages = new ConcurrentLinkedQueue();
	private Thread thread = null;
	private int charDelay = -1;
	
	public SocketTransmitter(PrintWriter writer, int delay) {
		this.writer = writer;
		this.charDelay = delay;
	}

	@Override
	public void run() {
	
		while (running) {
			if (null != messages.peek()) {
				try {	
					String command = (String)messages.poll();
					
					transmit(command);
					
					Thread.yield();
				} catch (Exception e) {
					log.error("Exception transmitting: " + e);
				}
			}		
			else {						
				AppUtils.sleep(100);	
			}
		}
	}
	
	public final void transmit(String message) {
		
		log.debug("transmit called");
		
		if (message == null) 
			return;

		try {
			
			AppUtils.sleep(5);
			
			log.debug("Sending: " + message + "<--");
			
			// A leading '*' is removed. If nothing or only "\n" is left, a single '\r' is sent,
			// and this is what LoggerConnection.wakeUp's empty wake message becomes.
			if (message.startsWith("*"))
				message = message.substring(1);

			if (message.length() == 0 || message.equals("\n")) {
				writer.write('\r');
				writer.flush();
				return;
			}
			// Do the magic of formatting a command
			else if (message.charAt(message.length() - 1) == '\n') {
				// Example: "status\n" is uppercased, and its last byte is dropped to give
				// "STATUS". That is 6 characters, under 20, so it is written at charDelay; 20 or
				// more characters are written at 100 ms each. Both are flushed once, after '\r'.
				byte[] b = message.toUpperCase().getBytes();
				
				String s = new String(b, 0, b.length - 1);

				// if the message is a short command, send it quickly
				if (s.length() < 20)
					writeChars(charDelay, s, false);

				// we have to make it slow for long commands....
				else {
					log.debug("Sending long command, \"" + s + "\" slowly.");
					writeChars(100, s, false);
				}

				writer.write('\r');
				writer.flush();
								
				return;
			}

			// if the message is a short command, send it faster
			if (message.length() < 20) {
				log.debug("writing to output buffer with delay");
				// Without a trailing newline, case is kept and every character is flushed.
				// Messages of 20 or more characters use double the delay, so a charDelay of 50
				// gives 100 ms.
				writeChars(charDelay, message, true);
			}else { // we have to make it slow for long commands....
				log.debug("writing command: \"" + message
						+ "\" to output buffer with longer delay");
				writeChars(charDelay << 1, message, true);
			}

			writer.write('\r');
			writer.flush();
		} catch (Exception e) {
			log.error("ERROR transmitting message: " + message + " " + "Error: " + e);
		}
	}
    
    private void writeChars(int delay, String message, boolean flush) {
		// A delay of zero or less, such as the default -1, writes the characters back to back
		// without sleeping.
		if (delay > 0) {
			for (int i = 0; i < message.length(); i++) {
				writer.write(message.charAt(i));
				if (flush)
					writer.flush();
				AppUtils.sleep(delay);
			}
		} 
		else {
			for (int i = 0; i < message.length(); i++) {
				writer.write(message.charAt(i));
				if (flush)
					writer.flush();
			}
		}
	}
	
	
	public final synchronized void start() {
		if (running)
			running = false;
	
		running = true;
		thread = new Thread(this);
		
		thread.start();
		
		AppUtils.sleep(100);
		Thread.yield();
	}

	/**
	 * Only the flag and the writer are touched here; run exits at its next loop check, after at
	 * most one 100 ms sleep.
	 */
	public final void stop() {
		if (!running)
			return;
		running = false;				
		//now close the writer
		try {
			writer.close();
		} catch (Exception ex) {
			log.error("Exception closing transmitter: " + ex);
		}
	}
}
