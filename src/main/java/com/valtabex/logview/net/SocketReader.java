/*
 * Reads the ClientSocket's input on a thread of its own, splits it into messages and adds them to
 * the socket's inboundQueue, where InboundQueueMonitor passes them to the listener. Before
 * reading, run builds and starts the SocketTransmitter on the socket's output stream, then calls
 * onConnectionOpened on the listener. start must run before stop, because stop interrupts the
 * thread that start creates. A read error turns into a connection failure unless stop was called
 * first.
 */
package com.valtabex.logview.net;

import com.valtabex.logview.util.AppUtils;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * This class is responsible for reading data off the socket stream and placing the input into
 * an inbound queue for other processes to notify an end user interface.
 */

final class SocketReader implements Runnable {
	private ClientSocket socket;
	private volatile boolean stopped;
	private Thread thread;
	
	SocketReader(ClientSocket socket) {
		this.socket = socket;
		stopped= false;
		thread= null;
	}

	public final void start() {
		ClientSocket.log.info("ClientSocket::start");
		thread = new Thread(this);
		thread.start();
	}
		
	public final void stop() {
		ClientSocket.log.debug("SocketMonitor::close");
		stopped = true;
		thread.interrupt();
	}

	
	final public synchronized void run() {
		try
		{
			if (stopped)
				return;
			
		    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		    PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
		    
			// ClientSocket.sendMessage waits for this field to be set, retrying up to 20 times at
			// 10 ms, so commands can only go out after this point; charDelay comes from the
			// ClientSocket constructor.
			socket.transmitter = new SocketTransmitter(writer, socket.charDelay);
			socket.transmitter.start();
				
			AppUtils.sleep(1000);
			Thread.yield();

			// The listener hears of the opening only after the transmitter has started and the
			// one-second pause has passed.
			socket.listener.onConnectionOpened();
						
			while (!stopped)
			{                
				// A read of -1 at end of stream, the server having closed the connection, takes the
				// failure path below.
				int charOne = reader.read();
				StringBuffer sbTemp = new StringBuffer();    				
				if(charOne < 0)
				{
					ClientSocket.log.debug("char1 is less than 0");
					throw new EOFException("Connection closed by the server");
				}
				
				// A lone '\r' or '\n' is dropped, and '*' is queued on its own without reading to
				// the line end, so a prompt that has no newline still arrives.
				switch ((char) charOne) {
					case '\r':
						ClientSocket.log.debug("RECEIVED CARRIAGE RETURN R");						
						break;
					case '\n':
						ClientSocket.log.debug("RECEIVED CARRIAGE RETURN N");
						break;					
					case 'A':
						sbTemp.append((char) charOne);
						int charTwo = reader.read();
						
						// A second character of 0 or -1 gets one more read after 50 ms; a -1 from
						// that read still ends the connection below.
						if (charTwo <= 0)
						{
							ClientSocket.log.debug("charTwo not found...");
							AppUtils.sleep(50);
							charTwo = reader.read();
						}
						
						if (charTwo < 0)
						{
							ClientSocket.log.debug("charTwo is less than 0");
							throw new EOFException("Connection closed by the server");
						}
						
						ClientSocket.log.debug("line with charTwo: " + sbTemp.toString());											
						sbTemp.append((char) charTwo);
						
						ClientSocket.log.debug("RECEIVED A CHAR");
						
						if (charTwo >= 0 && charTwo == 'r')
						{
							int charThree = reader.read();
		
							// Example: "Are you sure" matches 'A','r','e', so the fixed text "Are
							// you sure(Y/N)?" is queued and the rest of the line is discarded.
							// "Abc" is queued as "Ab" plus the readLine result "c".
							if (charThree >= 0 && (charThree == 'e' || charThree == ' ')) 
							{
								socket.inboundQueue.add("Are you sure(Y/N)?");
								String weIgnoreThis = reader.readLine();
	
								Thread.yield();
								break;
							}
							if (charThree >= 0)
								sbTemp.append((char) charThree);
						}
						
						String restOfLine = reader.readLine();
						if (restOfLine != null)
							sbTemp.append(restOfLine);
						ClientSocket.log.debug("RECEIVED " + sbTemp);
						socket.inboundQueue.add(sbTemp.toString());
						break;
	
					case '*':
						ClientSocket.log.debug("RECEIVED *");
						socket.inboundQueue.add("*");
						break;
	
					default:
						sbTemp.append((char) charOne);
						ClientSocket.log.debug("Received charOne: " + (char)charOne);
						String restOfALine = reader.readLine();
						if (restOfALine != null)
							sbTemp.append(restOfALine);
						ClientSocket.log.debug("RECEIVED " + sbTemp);
						socket.inboundQueue.add(sbTemp.toString());
				}
	
				Thread.yield();
			}
			reader.close();
			writer.close();
		} catch (Exception e) {
			// close() sets stopped before the stream is shut, so the exception this causes is only
			// logged. Otherwise the socket is closed before onConnectionFailed is called, so the
			// listener's reset follows a full shutdown.
			if (!stopped) {
				ClientSocket.log.error("SocketMonitor exception: " + e);
				ClientSocket.log.info("Connection failed");
				socket.self.close();
				socket.self.listener.onConnectionFailed();				
			} else 
				ClientSocket.log.debug("SocketMonitor::run - closing gracefully");
		}				
	}
}
