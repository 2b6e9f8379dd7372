package com.valtabex.logview.net;

import com.valtabex.logview.util.AppUtils;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is responsible for establishing a connection to a logger who's
 * communication server is listening on a TCP socket.  A socket connection is
 * not complete until all threads that are related to the connection are
 * started, including the reader thread, the inbound queue monitor for user
 * notification purposes, and the transmitter thread.  Users of this class are
 * notified of connection openings and failures by means of the SocketListener
 * interface.
 * 
 */

public class ClientSocket extends Socket {
	/**
	 * Shared with InboundQueueMonitor and SocketReader, which log through this field.
	 */
	static Log log = LogFactory.getLog(ClientSocket.class);

	/**
	 * Milliseconds per character, passed to SocketTransmitter by SocketReader; zero or less means
	 * characters are written with no pause.
	 */
	int charDelay = -1; //delay between characters sent by the transmitter
	private boolean closing = false;
	private SocketReader reader;
	private InboundQueueMonitor monitor;
	SocketTransmitter transmitter;
	
	/**
	 * This queue holds on to all input sent from the server.  Contents will be
	 * pulled from the queue for delivery to the SocketListener
	 */
	volatile ConcurrentLinkedQueue inboundQueue = new ConcurrentLinkedQueue();
	
	/**
	 * A reference to the SocketListener who will be notified of activity on this
	 * socket
	 */
	SocketListener listener;
	
	/**
	 * A reference to this object.
	 */
	protected ClientSocket self;	
	
	/**
	 * Constructor for establishing a ClientSocket.  The constructor will create the actual
	 * socket, attach itself to the SocketListener and continue.
	 * 
	 * NOTE: This is not a true socket connection until the guts are started via
	 * startThreads();
	 * 
	 * @param address the host name or IP address of the remote server
	 * @param port the port the server is listening on
	 * @param socketTimeout delay between characters sent by the transmitter
	 * @param listener the SocketListener interested in being notified of socket activity
	 * @throws IOException
	 * @throws UnknownHostException
	 */
	public ClientSocket(String address, int port, int socketTimeout, SocketListener listener)
			throws IOException, UnknownHostException {
		// Connects during construction, so the constructor blocks until the TCP connect succeeds
		// or throws.
		super(address, port);
		log.info("ClientSocket::ctor - " + address + ":" + port);
		this.listener = listener;
		reader = null;
		transmitter = null;
		self = this;
		// The socketTimeout argument is used only as the per-character delay, never as a socket
		// timeout.
		this.charDelay = socketTimeout;
		
		log.info(Thread.currentThread().getId() + ": ctor: created socket");
	}

	/**
	 * This method shuts down the readers, writers and sockets
	 */
	public void close() {
		SocketTransmitter t;
		SocketReader r;
		InboundQueueMonitor m;
		synchronized (this) {
			//to prevent recursive calls to close
			if (closing)
				return;
			
			// SocketReader's failure path calls close() from its own thread while stopping threads, so
			// this flag keeps that call from re-entering.
			closing = true;
			t = transmitter;
			r = reader;
			m = monitor;
		}
		
		log.info(Thread.currentThread().getId() + ": ClientSocket::close()");
		
		// Transmitter first so nothing more is written, then the reader and monitor, then the
		// socket itself.
		if (t != null)
			t.stop();
		
		if (r != null)	
			r.stop();
		
		if (m != null)
			m.stop();
		
		try {
			super.close();		
		} catch (IOException ex) {
			log.error("SocketConnector::closeConnection - " + ex);
		} finally {
			//clean up
			transmitter = null;
			reader = null;
			monitor = null;		
		}
		// Cleared so a later close() still runs; with the fields nulled, a repeat only closes the
		// socket again.
		synchronized (this) {
			closing = false;
		}
	}

	/**
	 * Transmit a message to the server
	 * @param message the message/command to transmit
	 */
	public final void sendMessage(String message) {
		// With no transmitter yet, waits up to 20 × 10 ms ≈ 200 ms for SocketReader to create it,
		// then sends or drops the message. A null message with a transmitter present is only
		// logged.
		if (message == null || transmitter == null) {
			if (transmitter == null) {
				int count = 0;
				while (transmitter == null && count++ < 20 ) {
					log.debug("ClientSocket::send - message NOT sent - sender NULL: " + message);
					AppUtils.sleep(10);
					if (transmitter != null)
						break;
				}				
				SocketTransmitter t = transmitter;
				if (t != null)
					t.transmit(message);
			} else {
				log.debug("ClientSocket::send - message NOT sent: " + message);
				return;
			}
		} else {
			SocketTransmitter t = transmitter;
			if (t != null)
				t.transmit(message);
		}
	}
	
	private int connectionId = -1;
	/**
	 * The transmitter is not created here but by SocketReader once it has the streams. Without a
	 * listener nothing starts, so sendMessage can never deliver.
	 */
	final public void startThreads() {
		log.info(Thread.currentThread().getId() + ": start clientSocket for " + (String) null + ":" + connectionId);
		if (listener != null) {
			reader = new SocketReader(this);
			reader.start();
			
			monitor = new InboundQueueMonitor(this);
			monitor.start();
			
			return;
		}		
		log.debug("No registered ClientSocketListeners found.  Socket monitor NOT started.");
	}	
}
