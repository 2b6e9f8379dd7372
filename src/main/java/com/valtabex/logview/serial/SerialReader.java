/*
 * Turns characters from the serial input stream into separate logger messages and passes them, in
 * arrival order, to one ConnectionWriter's onWrite. Reading and delivery are split. startHandler
 * starts a WorkerRunnable thread for each data-available event. readInput is synchronized, so only
 * one thread parses at a time, and it queues parsed strings. A single thread started by the
 * constructor polls the queue and delivers. readInput parses by first character: '*' and one
 * acknowledgement character go alone, some prompts become fixed text, and the rest run to the line
 * end.
 */
package com.valtabex.logview.serial;

import com.valtabex.logview.comm.ConnectionWriter;
import com.valtabex.logview.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

// *******************************************************************************************
/**
 * This class implements serial port input stream listener.
 * 
 *
 */
// *******************************************************************************************
public class SerialReader implements Runnable {
// *******************************************************************************************
	private static Log log = LogFactory.getLog(SerialReader.class);
// *******************************************************************************************
// Members
// *******************************************************************************************
	private volatile boolean running = true;
	private InputStream inputStream = null;
	private InputStreamReader streamReader= null;
	private ConnectionWriter listener = null;
	private BufferedReader reader = null;
	/**
	 * Hand-off between parsing threads and the delivery thread; stop clears it, dropping anything
	 * not yet delivered.
	 */
	@SuppressWarnings("unchecked")
	private volatile ConcurrentLinkedQueue inboundMessageQueue = new ConcurrentLinkedQueue();
// *******************************************************************************************
// Methods
// *******************************************************************************************
	@SuppressWarnings("unchecked")
	public SerialReader(InputStream in, ConnectionWriter ser){
		this.inputStream = in;
		streamReader = new InputStreamReader(in);
		this.listener = ser;
		reader = new BufferedReader(streamReader);
		// The delivery thread starts as soon as the reader is built and runs until stop clears
		// running.
		Thread inboundQueueThread = new Thread(this);
		inboundQueueThread.start();
	}

// -------------------------------------------------------------------------------------------
// Runnable methods
// -------------------------------------------------------------------------------------------
	// delivers inbound messages to listeners
	@Override
	public void run() {
		// Spins with Thread.yield while the queue is empty; a failure in onWrite is logged and
		// that message is lost, but the loop continues.
		while (running) {
			try { 
				if (null != this.inboundMessageQueue.peek()) {
		    		try {
		        		this.listener.onWrite((String) this.inboundMessageQueue.poll());
		        		Thread.yield();
					} catch (Exception e) {
		    			// error delivering message to listeners
						SerialReader.log.error("Exception delivering incoming message to listeners: ");
					}
		    	} else {
		    		// no inbound messages - let CPU take a quick nap
		    		Thread.yield();
		    	}
			} catch (Exception e) {
				SerialReader.log.error("SERIAL PORT RECEIVER error in inbound queue monitor", e);
			}
		}
	}

// -------------------------------------------------------------------------------------------
	/**
	 * a reading handler, which starts a thread that reads the input received by the port.
	 */
	// reads input from stream and adds response to message queue
	public final synchronized void startHandler() {
	    // Each call starts a new thread, and synchronized covers only the start, so several may
	    // run at once.
	    try {  
	        (new Thread(new WorkerRunnable(this))).start();
	    }catch(Exception e) {
	    	SerialReader.log.error("ERRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRROR &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
	    }
	}
	/**
	 * Reads the buffered input and queues each received message,
	 * until no more input is ready.
	 */
	protected final synchronized void readInput() {
		try {
			int charOne = 0;
			char chOne = 0;
			int charTwo = 0;
			int third = 0;
			while (running) {
				// An empty buffer is only logged; read below still waits for a character or a
				// negative result.
				if(!reader.ready()){
					SerialReader.log.debug("RECEIVER NOT READY");
				}
				charOne = reader.read();
				// Fresh buffer per message; each case below queues at most one string.
				StringBuffer lineBuffer = new StringBuffer();
				if (charOne >= 0) {
					chOne = (char)charOne;
					switch(chOne){
					// A '*' is queued alone; the connections treat it as the logger's wake-up or
					// handshake reply.
					case '*':
						SerialReader.log.debug("RECEIVED *");
						inboundMessageQueue.add("*");
						break;                    
					case 'U':
					case 'W':
					case 'q':
						lineBuffer.append((char)charOne);
						// A missing second character gets one retry after 50 ms.
						charTwo = reader.read();
						if(charTwo <= 0){
							SerialReader.log.debug("charTwo not found...");
							AppUtils.sleep(50);
							charTwo = reader.read();
						}
						SerialReader.log.debug("RECEIVED 1st CHAR: " +  (char)charOne);
						if (charTwo >= 0) {
							SerialReader.log.debug("RECEIVED 2nd CHAR: " +  (char)charTwo);
							lineBuffer.append((char)charTwo);
							// This pair is queued as it stands, without reading to a line end.
							if(charTwo == 75 && charOne == 113){
								inboundMessageQueue.add(lineBuffer.toString());
								Thread.yield();
								break;
							}
							// The third character decides whether the line is one of the two
							// prompts replaced by fixed text below.
							third = reader.read();
							if((charTwo == 112 || charTwo == 97) && third >= 0){
								SerialReader.log.debug("RECEIVED 3rd CHAR: " +  (char)third);
								if(third == 100){
									// The prompt is queued as fixed text, and the rest of its line
									// is read and dropped.
									inboundMessageQueue.add("Update Firmware(Y/N)?");
									reader.readLine();
									Thread.yield();
									break;									
								}
								if( third >= 0 && third == 105){
									inboundMessageQueue.add("Waiting for update...");
									// Fixed text is queued, and the next 18 characters are skipped
									// rather than read as a line.
									reader.skip(18);
									Thread.yield();
									break;									
								}
							}
						}
						if (charTwo >= 0 && third >= 0) {
							lineBuffer.append((char)third);
						}
						// Any other line is rebuilt from the characters already read plus the rest
						// up to the line end.
						String restOfLine = reader.readLine();
						if (restOfLine != null) {
							lineBuffer.append(restOfLine);
						}
						SerialReader.log.debug("RECEIVED " +  lineBuffer);
						inboundMessageQueue.add(lineBuffer.toString());
						break;
					case 'A':
						lineBuffer.append((char)charOne);
						charTwo = reader.read();
						if(charTwo <= 0){
							SerialReader.log.debug("charTwo not found...");
							AppUtils.sleep(50);
							charTwo = reader.read();
						}
						SerialReader.log.debug("line with charTwo: " + lineBuffer.toString() );
						if (charTwo >= 0) {
							lineBuffer.append((char)charTwo);
						}
						SerialReader.log.debug("RECEIVED A_CHAR");
						// Short-circuiting reads a third character only when the second matches;
						// otherwise the line is rebuilt normally.
						if (charTwo == -1 || charTwo != 114 || (third = reader.read()) < 0 || (third != 101 && third != 32)) {
							if (charTwo == 114 && third >= 0) {
								lineBuffer.append((char)third);
							}
							
						} else {
							// A matching start is replaced by a fixed prompt, and the rest of the
							// line is dropped.
							inboundMessageQueue.add("Are you sure(Y/N)?");
							reader.readLine();
							Thread.yield();
							break;									
						}	            		

						String restOfALine = reader.readLine();
						if (restOfALine != null) {
							lineBuffer.append(restOfALine);
						}
						SerialReader.log.debug("RECEIVED " +  lineBuffer);
						inboundMessageQueue.add(lineBuffer.toString());
						break;
					// Bare line-end characters between messages produce nothing.
					case '\n':
					case '\r':
						break;
					// A lone acknowledgement character is queued by itself, with no line end
					// expected.
					case 'K':
						lineBuffer.append((char)charOne);
						SerialReader.log.debug("RECEIVED Row Acknowledge: " +  (char)charOne);
						inboundMessageQueue.add(lineBuffer.toString());
						Thread.yield();
						break;						
					default:
						lineBuffer.append((char)charOne);
						SerialReader.log.debug("RECEIVED charOne: " +  charOne);
						String next = reader.readLine();
						// readLine returns null only at end of stream, and the first character is
						// then dropped rather than queued.
						if(next == null){
							SerialReader.log.debug("No more chars after initial character. Give more time.");
							break;
						}
						lineBuffer.append(next);
						SerialReader.log.debug("RECEIVED " +  lineBuffer);
						inboundMessageQueue.add(lineBuffer.toString());
					}
				} else {
					// A negative read result ends this handler, and the next data-available event
					// starts a new one.
					SerialReader.log.debug("char1 is less than 0");
					return;
				} 
				Thread.yield();
				// After each message, input is checked twice with a yield between; if none is
				// ready, the handler returns.
				if (!reader.ready()) {
					// give the system time to catch up and check again
					Thread.yield();
					if (!reader.ready()) {
					    break;
					}
				}
			}
		} catch (IOException ex) {
			SerialReader.log.error("Cannot read input stream: " + ex.getMessage());
		} catch (Exception e) {
			SerialReader.log.error("ERROR reading input stream: " + e);
		}
	}

	public final void stop(){
		// Clearing running ends the delivery loop and any parsing loop at its next check.
		this.running = false;
		try {
			// close connection resources
			reader.close();
			streamReader.close();
			this.inputStream.close();
			// Messages still queued are thrown away.
			inboundMessageQueue.clear();
		}  catch (IOException ex) {
			SerialReader.log.error("Error closing receiver: " + ex);
		} catch (Exception ex) {
			SerialReader.log.error("Error closing receiver: " + ex);
		}
	}

}
