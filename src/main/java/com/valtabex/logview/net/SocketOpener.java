package com.valtabex.logview.net;

import com.valtabex.logview.serial.SerialPortConnection;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is responsible for creating a ClientSocket and returning the socket
 * to the LoggerConnection that requested a socket to a logger.  This is a static utility class
 * who's sole access to clients is the static method openSocket().
 * 
 */
final public class SocketOpener implements Runnable {
	/**
	 * Logs under SerialPortConnection's category, so output from this class appears there.
	 */
	private static Log log = LogFactory.getLog(SerialPortConnection.class);
	private String host;
	private int port; 
	private int timeout;
	private volatile ClientSocket socket; 	
	private boolean abandoned = false;
	private SocketListener listener;
	
	private SocketOpener(String host, int port, int timeout, SocketListener listener) {
		this.host = host;
		this.port = port;
		// Always 50 whatever is passed; this becomes ClientSocket's per-character delay in
		// milliseconds.
		this.timeout = 50;
		this.listener= listener;		
		socket = null;		
	}
	
	/**
	 * This is a blocking method used to making a socket connection to a logger's communication server.
	 * @param address the address of the logger's communication server
	 * @param port the port the server is listening on
	 * @param clientSocketListener the SocketListener interested in receiving data from the socket if available.
	 * @return a ClientSocket if the connection was successful, null otherwise.
	 */
	public static synchronized ClientSocket openSocket(String address, int port, SocketListener clientSocketListener) {
		log.debug(Thread.currentThread().getId() + ": SocketOpener::openSocket");
		
		SocketOpener opener= null;
		try {
			opener = new SocketOpener(address, port, 50, clientSocketListener);
			
			Thread t = new Thread(opener);
			t.start();
			
			log.debug(Thread.currentThread().getId() + ": Starting new opener thread...");	
			
			//wait for blocking operation to complete
			try {
				// join(0) waits without limit. If interrupted, the opener is abandoned: a socket it
				// still makes is closed, not handed back.
				t.join(0); //used and infinite block until the Opener runs to completion
			} catch (InterruptedException ex) {
				log.info(Thread.currentThread().getId() + ": InterruptedException opening socket");
				opener.abandon();
				Thread.currentThread().interrupt();
			}
		} catch (Exception ex) {
		}

		log.debug(Thread.currentThread().getId() + ": SocketOpener::openSocket - done");
		
		//check for success
		if (opener != null) {
			// Volatile field plus join make the opener thread's write visible here.
			ClientSocket socket	= opener.socket;		
			if (socket != null) {
				log.debug(Thread.currentThread().getId() + ": socket created");
				return socket;
			} else {			
				log.debug(Thread.currentThread().getId() + ": socket is null");
			}
		} else {
			log.debug(Thread.currentThread().getId() + ": socket null");			
		}
		return null;			
	}

	private synchronized void abandon() {
		abandoned = true;
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	/**
	 * The implementation of the Runnable interface. Creates the socket on the opener thread
	 * started by openSocket().
	 */
	final public void run() {
		log.debug(Thread.currentThread().getId() + ": Opener.run");
		
		try {
			log.info("ClientSocketopener::run - " + host + ":" + port);
			
			ClientSocket s = new ClientSocket(host, port, timeout, listener);
			synchronized (this) {
				if (abandoned)
					s.close();
				else
					socket = s;
			}

			log.debug(Thread.currentThread().getId() + ": socket create in run finished");			
		} catch (InterruptedIOException iioe) {
			//connection timed out
			socket = null;
			log.debug(Thread.currentThread().getId() + ":" + "SocketOpener::openSocket request timed out" + iioe);			
		} catch (UnknownHostException uhe) {
			log.debug(Thread.currentThread().getId() + ":" + "SocketOpener::openSocket UnknownHostException" + uhe);
		} catch (IOException ioe) {
			log.debug("SocketOpener::openSocket IOException - " + ioe);
		} catch (Exception e) {
			log.debug("SocketOpener::openSocket Exception - " + e);
		}			
	}		
}
