package com.valtabex.logview.net;

import com.valtabex.logview.comm.AbstractConnection;
import com.valtabex.logview.comm.ConnectionException;
import com.valtabex.logview.comm.ConnectionListener;
import com.valtabex.logview.util.Stopwatch;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manages the ClientSocket, the connection to the logger. open() starts a ConnectionOpener
 * that opens the socket and starts its threads.  From open() until close() is called it
 * is the caller's responsibility to check the "connected" boolean variable.  This 
 * variable will remain true until this socket is interrupted or closed.
 * 
 */
public class LoggerConnection extends AbstractConnection implements SocketListener {
	static Log log = LogFactory.getLog(LoggerConnection.class);


	/**
	 * Set true before the opener runs so reconnect() sees it. reconnect() and onConnectionFailed()
	 * set it false on failure.
	 */
	private boolean connected = false;
	private String host; 
	private int port;	
	private String address;
	volatile ClientSocket socket;
	private Thread openerThread;	
	
	private Stopwatch connectionTimer;
	private Stopwatch awakeTimer;
	

	private volatile Semaphore responseLock;
	private volatile CountDownLatch openLatch;
	private volatile Semaphore reconnectLock;	
	
	/**
	 * response collects wake-up replies; pendingResponse holds the latest message from onMessage.
	 * Both are changed under responseLock.
	 */
	private volatile String response = "";
	private volatile String pendingResponse = "";
	private volatile boolean awake = false;
	private volatile int wakeAttempts = 0;
	private volatile boolean wakeFailed = false;
	private ArrayList listeners = new ArrayList();
	
	private String lastCommand = null;

	/**
	 * Creates a connection to the host and port given by the settings
	 */
	public LoggerConnection(ConnectionSettings settings)
	{
		super();
		// Overwritten from the settings two lines below.
		host = "127.0.0.1";
		
		this.port = (int)settings.getPort();
		this.host = settings.getHost();
		address = host + ":" + this.port;
				
		lastCommand = null;
		
		// Fair one-permit semaphore used as a mutex between the monitor thread (onMessage) and
		// callers sending or waking.
		responseLock = new Semaphore(1, true);
			
		openLatch = new CountDownLatch(0);
		
		reconnectLock = new Semaphore(1, true);
				
		connectionTimer = new Stopwatch("EthernetConnectionOn" + address);

		awakeTimer = new Stopwatch("AwakeTime");
	}
	
	/**
	 * Opens the socket connection on a ConnectionOpener thread and waits for it to finish
	 */
	@Override
	final public boolean open() throws ConnectionException {
		
		log.debug("*************************************************************************"); 
		log.debug("*************************************************************************");
		log.debug("*************************************************************************"); 
		log.debug("*************************************************************************");
		log.debug("*************************************************************************"); 
		log.debug("*************************************************************************");
		log.debug("open()");
		
		
    	// A previous opener is interrupted, and connected is raised before the new one starts so
    	// reconnect() will try. The result is whatever connected holds once the opener has
    	// finished.
    	Runnable connectionOpener = new ConnectionOpener(this);
    	if(openerThread != null){
    		openerThread.interrupt();
    	}
    	connected = true;
    	openerThread = new Thread(connectionOpener);
    	openerThread.start();
    	
		try {
			openerThread.join(0);
			if (connected == true){
				return true;
			}else{
				return false;
			}
		} catch (InterruptedException ex) {
			log.info(Thread.currentThread().getId() + ": InterruptedException opening socket");
			return false;
		}
	}
	
	@Override
	public final boolean close(){
		// Acts only when connected and always returns false.
		if(connected){
			log.debug("Closing " + address + " connection");
			connected = false;
			awake = false;
			if(socket != null){
				socket.close();
				socket = null;
			}
			
			if(openerThread != null){
				openerThread.interrupt();
			}
			
		}
		
		return false;
	}

	@Override
	public final void setListener(ConnectionListener listener) {
		listeners.add(listener);
	}

	@Override
	public final int getBufferSize() {
		return -1;
	}

	@Override
	public final boolean isClosed() {
		if(connected)
			return false;
		
		return true;
	}

	@Override
	public final void send(String command) {
		// Wakes when not yet awake or more than 6000 ms since the last command; awakeTimer is
		// reset on each send.
		if(awake == false || awakeTimer.getElapsed() > 6000){
			log.debug("Waking logger up...");
			if(wakeUp() == false){
				log.debug("Device failed to wake up!");
				return;
			}
		}
		
		awakeTimer.reset();

		try {
			responseLock.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		lastCommand = command;
		connectionTimer.reset();
		pendingResponse = "";
		responseLock.release();
		
		log.debug("Sending command: " + lastCommand);
		
		socket.sendMessage(command);		
		
	}
	
	@Override
	public final void onMessage(String message) {
        try {
			// Waits at most one second for the lock and then continues either way.
			responseLock.tryAcquire(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			log.error("Error waiting to acquire latchResetLock", e);
		}

    	// Before the logger is awake, messages only feed the wake check. Once awake, an echo of
    	// the last command (trimmed, case ignored) is dropped and everything else goes to
    	// listeners trimmed.
    	if(awake){		    			    		
    		String trimmed = message.trim();
    		
    		if (trimmed.equalsIgnoreCase(lastCommand)) {
    			responseLock.release();
    			return;
    		}
    		
			for(ConnectionListener listener : (ArrayList<ConnectionListener>)listeners){
				listener.onStatus(trimmed);
    		}							
        } 
    	// Appended while waking, so no message is lost between wake checks; once awake only the
    	// latest is kept.
    	pendingResponse = awake ? message : pendingResponse + message;
    	responseLock.release();    	
	}

	@Override
	public final int getConnectionType() {
		return 5;
	}

	@Override
	public final void setNetworkEnabled(boolean enabled) {
		
	}
	
	
	/**
	 * Creates a socket to the server if this instance isn't already connected.
	 * This is primarily used by ConnectionOpener
	 */
	synchronized final void createSocket() {
		log.info("createSocket");
		if(socket == null){
			socket = SocketOpener.openSocket(host, port, this);
		}
	}

	/**
	 * Attempts a reconnect if the current socket is closed. Currently only called from ConnectionOpener
	 */
	final synchronized void reconnect() {
		
		boolean reconnected = false;
				
		if (socket == null) {
		
			if(connected){
				log.info(Thread.currentThread().getId() + ": *** Socket re-connection attempt");
				//try to re-establish connection
				try {
					log.info("reconnect -> calling createSocket()");
					createSocket();
					
					if(socket != null){
						socket.startThreads();
						reconnected = true;
					}
				} catch (Exception e) {
					log.info("Exception while attempting to reconnect - " + e);
				}
						
				try {
					this.wait(2000);
				} catch (InterruptedException e) {
					log.info("Interrupted exception in reconnect");
				}	
			}
		}else{
			log.info("socket connected skipping...");
			return;
		}
		
		if(!reconnected)
			connected = false;			
	}
	
	@Override
	public final synchronized void onConnectionFailed() {
		log.info("onConnectionFailed");
		// Cleared so the next createSocket opens a fresh socket.
		socket = null;
		connected = false;
		awake = false;
		for(ConnectionListener listener : (ArrayList<ConnectionListener>)listeners){
			listener.onError(address);
		}
	}

	@Override
	public final void onConnectionOpened() {
		log.debug("SocketConnector::onConnectionOpened");	
		for(ConnectionListener listener : (ArrayList<ConnectionListener>)listeners){
			listener.onMessage(address);
		}
	}	
	
	
	private boolean checkWakeResponse(){
    	try {
			responseLock.tryAcquire(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			log.error("Error waiting to acquire latchResetLock", e);
		}

		// Reference comparison with the "" literal that resets assign; a message stored by
		// onMessage is always a different object.
		if (pendingResponse != "") {
			response += pendingResponse;
			log.debug("Wake-up response: " + response);

			pendingResponse = "";
		}

		// if the response contains the '*' prompt or "Hello",
		// then we know our communication with the logger has started
		try {
			// The '*' prompt or a "Hello" greeting means the logger is talking; the buffer is
			// cleared for later use.
			if (response.contains("*") || response.contains("Hello")) {
				awake = true;
				response = "";
				log.debug("The beast has awakened!!");
			}
		} catch (Exception ex) {
			String msg = ex.getMessage();
			log.debug("Exception in wakeUpTimer_Tick: " + msg);
			responseLock.release();
			wakeFailed = false;
			return false;
		}
		
		responseLock.release();
		
		return awake;
	}
	
	/**
	 * Up to 45 s by connectionTimer, polling every 100 ms.
	 */
	private boolean wakeUp(){
		
		if(!connected){
			try {
				open();
			} catch (ConnectionException ex) {
				ex.printStackTrace();
				log.error("Failed trying to open/reopen socket");
			}
		}
		
		if(socket == null){
			return false;
		}
			
        try {
			responseLock.tryAcquire(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			log.error("Error waiting to acquire latchResetLock", e);
		}
		
		pendingResponse = "";
		response = "";
		awake = false;
        long elapsedTime = 0;
		wakeAttempts = 0;
		
		responseLock.release();
		
		connectionTimer.reset();
		
		int duration = 45; //seconds to attempt wake up
		int waitTime = 10;	//seconds to wait before attempting another wake up
		
		while (connectionTimer.getElapsed() < (duration * 1000)) {
			
			// elapsedTime counts only the 100 ms sleeps, so sends happen at 0, 10000, 20000 and
			// 30000; the fifth attempt at 40000 breaks, giving at most four sends.
			if(elapsedTime % (waitTime * 1000) == 0){
				wakeAttempts++;
				if (wakeAttempts > 4) {
					awake = false;
					
					log.debug("Tried 4 times to wake up logger!");
					
					break;
				}
				
				//send a single carriage return/character to get the server to respond
				
				socket.sendMessage("");
				
				log.debug("Attempt " + wakeAttempts + " to wake up logger");
			}
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}				

			if (checkWakeResponse()) {
				break;
			}
			
			elapsedTime += 100;
		}
		
		return awake;
        
	}

}
