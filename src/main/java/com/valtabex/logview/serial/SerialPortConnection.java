/*
 * Drives a data logger over an RXTX serial port. The constructor resolves the named port; open
 * sets it to 8 data bits, 1 stop bit, no parity and no flow control, then starts a SerialReader
 * and a Transmitter, which closePort tears down. Before a command, send wakes an idle logger by
 * writing empty lines until a reply contains '*' or 'Hello'. Replies reach onWrite on the reader's
 * delivery thread: while waking they pile up in pendingResponse for checkWakeup, and once awake
 * they go to listeners. latchResetLock serializes these shared fields between threads.
 */
package com.valtabex.logview.serial;

import com.valtabex.logview.comm.AbstractConnection;
import com.valtabex.logview.comm.ConnectionException;
import com.valtabex.logview.comm.ConnectionListener;
import com.valtabex.logview.comm.ConnectionWriter;
import com.valtabex.logview.comm.Transmitter;
import com.valtabex.logview.util.AppUtils;
import com.valtabex.logview.util.Stopwatch;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.TooManyListenersException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

// *******************************************************************************************
/**
 * This class encapsulates serial port connection with a instrument.
 * <p>
 * This connection is maintained with an active reader/writer/eventHandler
 * thread.
 * 
 *
 */
public class SerialPortConnection extends AbstractConnection implements	ConnectionWriter {
// *******************************************************************************************
	static Log log = LogFactory.getLog(SerialPortConnection.class);
// *******************************************************************************************
// Members
// *******************************************************************************************
	protected CommPortIdentifier portId = null;
	private SerialPort serialPort = null;
	protected int address = 0;
	private InputStream inputStream;
	private OutputStream outputStream;
	private boolean portOpen = false;
	protected SerialReader reader = null;
	protected Transmitter writer = null;
	protected boolean ownershipPending = false;
	private PortEventListener portListener = null;
	/**
	 * Reset on each command and at the start of wakeUp, which uses it for its 15-second limit.
	 */
	protected Stopwatch activityTimer;
	/**
	 * Reset on each command that gets through; once more than 6 seconds pass, the next send wakes
	 * the logger again.
	 */
	private Stopwatch awakeTimer;
	protected ArrayList listeners = new ArrayList();
	protected String lastCommand = null;
	/**
	 * Set by HandshakeConnection during a handshake, which changes how its onWrite treats '*' and
	 * 'Network address'.
	 */
	protected volatile boolean handshakeSent = false;
	protected volatile boolean skipNextResponse = false;
	/**
	 * Set by open and cleared by HandshakeConnection during its handshakes.
	 */
	protected boolean connected = true;
	/**
	 * Created only when the settings enable handshake, together with wakeupLatch;
	 * HandshakeConnection reads both.
	 */
	protected volatile java.util.concurrent.Semaphore sendLock;
	protected volatile java.util.concurrent.Semaphore latchResetLock;
	protected volatile CountDownLatch wakeupLatch;
	private volatile java.util.concurrent.Semaphore commandLock;
	private boolean handshake = false;
	/**
	 * Collects wake-up replies across checkWakeup calls, so a marker split over two reads still
	 * matches.
	 */
	private String wakeupResponse = "";
	/**
	 * Filled by onWrite and drained by checkWakeup, both under latchResetLock.
	 */
	private volatile String pendingResponse = "";
	private volatile boolean awake = false;
	private volatile int wakeAttempts = 0;
	private volatile boolean wakeupFailed = false;
	private int baudRate = 0;
	protected String portName;

// *******************************************************************************************
// Methods
// *******************************************************************************************
	public SerialPortConnection(ConnectionSettings settings) throws ConnectionException {
		super();
		portName = settings.getPortName();
		baudRate = settings.getBaudRate();
		address = settings.getAddress();
		handshake = settings.isHandshake();
		// The handshake locks exist only if handshake is on here; setNetworkEnabled later does not
		// create them.
		if (handshake) {
			sendLock = new java.util.concurrent.Semaphore(1, true);
			wakeupLatch = new CountDownLatch(0);
		}
		latchResetLock = new Semaphore(1, true);
		commandLock = new Semaphore(1, true);
		portListener = new PortEventListener(this);

		activityTimer = new Stopwatch("SerialPortConnectionOn" + portName);
		awakeTimer = new Stopwatch("AwakeTime");
		try {
			// Each port the system reports is logged before the named one is looked up, to help
			// when the name does not match.
			Enumeration portList = CommPortIdentifier.getPortIdentifiers();
			while (portList.hasMoreElements()) {
				CommPortIdentifier id = (CommPortIdentifier) portList
						.nextElement();
				log.debug("Port " + id.getName() + " - "
						+ id.getPortType());
			}
			// An unknown name raises NoSuchPortException, which becomes a ConnectionException
			// below after the timer is stopped.
			this.portId = CommPortIdentifier.getPortIdentifier(portName);
		} catch (NoSuchPortException e) {
			log.debug(
					"Connection opening failed.  No such port found on this computer: "
							+ portName);
			portListener = null;
			activityTimer.stop();
			activityTimer = null;
			throw new ConnectionException(
					"Connection opening failed.  No such port found on this computer: "
							+ portName);
		} catch (Exception e) {
			log.debug("Error opening connection: " + e);
			portListener = null;
			activityTimer.stop();
			activityTimer = null;
			throw new ConnectionException("Error opening connection: : " + e.getMessage());
		}

		finally {
			log.debug("SerialPortConnection::init 4");
		}
	}

	@Override
	public final int getBaudRate() {
		return baudRate;
	}

	@Override
	public boolean open() throws ConnectionException {
		log.debug("*************************************************************************");
		log.debug("*************************************************************************");
		log.debug("*************************************************************************");
		log.debug("*************************************************************************");
		log.debug("*************************************************************************");
		log.debug("*************************************************************************");
		log.debug("open()");

		// Reopening first closes the current port, stopping the previous reader and writer.
		if (portOpen) {
			close();
		}
		if (null == portId) {
			return false;
		}
		portId.addPortOwnershipListener(portListener);
		connected = true;
		try {
			// Opens under owner name logView, waiting at most 10 ms; if another owner holds the
			// port, the PortInUseException handler below runs.
			serialPort = (SerialPort) portId.open("logView", 10);
			serialPort.setSerialPortParams(baudRate, SerialPort.DATABITS_8,
					SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
		    serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
		    try {
		    	// Input reads then block for at most 10 seconds; a driver without receive timeouts
		    	// only prints the error, and open goes on.
		    	serialPort.enableReceiveTimeout(10000);
		    } catch (UnsupportedCommOperationException e) {
		    	e.printStackTrace();
		    }
			
			log.debug("Opening connection: port open");

			// port could not be opened
			if (null == serialPort) {
				log.error("Error opening port " + portId.getName());
				return false;
			}
			// port open now!
			portOpen = true;

	        try {
				inputStream = serialPort.getInputStream();
			} catch (IOException e) {
				log.error("Error opening connection: cannot open input stream");
			}
	        
	        try {
				outputStream = serialPort.getOutputStream();
			} catch (IOException e) {
				log.error("Error opening connection: cannot open output stream");
			}
			// *******************************************************************
			reader = new SerialReader(inputStream, this);
			// The SerialReader built above has already started its delivery thread, which calls
			// onWrite for each message.
			Thread.yield();
			// The Transmitter gets 5 at 57600 baud and 3 at any other rate.
			int bits = 3;
			if (baudRate == 57600) {
				bits = 5; 
			}
			writer = new Transmitter(outputStream, bits);
			writer.start();
			Thread.yield();
			// ****************************************************************
			try {
				// Start event listener
				serialPort.addEventListener(this.portListener);
			} catch (TooManyListenersException e) {
				log.error("Error adding connection event listener: too many listeners...");
				e.printStackTrace();
			}

			// Notify on event types
			serialPort.notifyOnOutputEmpty(true);
			serialPort.notifyOnCTS(true);
			serialPort.notifyOnDSR(true);
			serialPort.notifyOnRingIndicator(true);
			serialPort.notifyOnCarrierDetect(true);
			serialPort.notifyOnOverrunError(true);
			serialPort.notifyOnParityError(true);
			serialPort.notifyOnFramingError(true);
			serialPort.notifyOnBreakInterrupt(true);
			serialPort.notifyOnDataAvailable(true);
			// RTS and DTR are raised only after the event listener and notifications are set up.
			serialPort.setRTS(true);
			serialPort.setDTR(true);

			return true;
		} catch (PortInUseException e) {
			// The message carries the current owner reported by RXTX.
			ConnectionException ce = new ConnectionException(
					"ERROR opening dataLogger connection on port: " + portName
							+ ".\nPort in use: close other app, or use different port."
							+ "\nCurrent port owner: " + e.currentOwner);
			ce.initCause(e);
			portId.removePortOwnershipListener(this.portListener);
			close();
			throw ce;
		} catch (Exception e) {
			log.error("ERROR opening port " + e);
			// A failure before portOpen was set would make close() skip the port, so the port is
			// closed here directly.
			if (!portOpen && null != serialPort) {
				serialPort.close();
				serialPort = null;
			}
			ConnectionException ce = new ConnectionException(
					"ERROR opening dataLogger connection on port: " + portName
							+ ".\nOriginal cause: " + e.getMessage());
			ce.initCause(e);
			portId.removePortOwnershipListener(this.portListener);
			close();
			throw ce;
		}
	}

	@Override
	public boolean close() {
		return this.closePort(1);
	}

	/**
	 * Tears down in a fixed order, writer, reader, event listener, ownership listener and then the
	 * port, sleeping delay ms after each step. Does nothing if the port is not open, and always
	 * returns false. Nulling reader and writer lets PortEventListener ignore late events.
	 */
	public final boolean closePort(int delay) {
		if (portOpen) {
			log.debug("Closing connection on port " + serialPort.getName());
			// Clearing awake as well makes the next send wake the logger again, reopening the port
			// through wakeUp.
			portOpen = false;
			awake = false;

			writer.close();
			AppUtils.sleep(delay);
			reader.stop();
			AppUtils.sleep(delay);
			serialPort.removeEventListener();
			AppUtils.sleep(delay);
			portId.removePortOwnershipListener(this.portListener);
			AppUtils.sleep(delay);
			portId.getCurrentOwner();

			serialPort.close();
			AppUtils.sleep(delay);
			serialPort = null;
			reader = null;
			writer = null;
		}
		return false;
	}

	/**
	 * this method adds a listener to receive notifications of incoming data,
	 * communication errors and communication failure.
	 * 
	 * @param listener
	 *            - the listener
	 */
	@Override
	public final void setListener(ConnectionListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public final boolean isClosed() {
		if (portOpen) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void send(String command) {
		// Wakes the logger if it has not answered yet or more than 6 s passed since the last
		// command; on failure the command is dropped and listeners are not told.
		if (!awake || awakeTimer.getElapsed() > 6000) { // 6 seconds
			log.debug("Waking logger up...");
			if (!wakeUp()) {
				log.debug("Device failed to wake up!");
				return;
			}
		}

		awakeTimer.reset();
		
		try {
			// lastCommand changes under the lock that onWrite holds while comparing replies
			// against it.
			latchResetLock.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		lastCommand = command;
		activityTimer.reset();
		pendingResponse = "";
		latchResetLock.release();
		
		log.debug("Sending command: " + lastCommand);
		writer.send(command);
	}

	/**
	 * wake logger up - send empty command <CR> every 2 seconds, at most 4
	 * times, and wait up to 15 seconds for a response
	 */
	private boolean wakeUp() {
		// The port is opened on demand. An open failure is logged and the wake-up fails.
		if (!portOpen) {
			try {
				open();
			} catch (ConnectionException cex) {
				cex.printStackTrace();
				log.error("Failed trying to open COM Port : " + portName + "! " + cex.getMessage());
				return false;
			}
		}

		try {
			// The reset of the shared reply buffers and flags below is done under latchResetLock,
			// which onWrite and checkWakeup also take.
			latchResetLock.tryAcquire(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			log.error("Error waiting to acquire latchResetLock", e);
		}

		pendingResponse = "";
		wakeupResponse = "";
		awake = false;
		int MAX_ATTEMPTS = 4;
		int loggerResponseTimeLimitMillis = 15000;
		int wakeupTimerDelayMillis = 2000;
		int wakeupTimerRetryMillis = 100;
		int millis = 0;
		wakeAttempts = 0;
		latchResetLock.release();
		activityTimer.reset();
		// try to wake up for configured max time
		while (activityTimer.getElapsed() < loggerResponseTimeLimitMillis) {

			// millis grows by 100 per pass, so empty lines go out at 0, 2000, 4000 and 6000 ms; at
			// 8000 ms wakeAttempts reaches 5 and the loop ends, inside the 15-second limit.
			if (millis % wakeupTimerDelayMillis == 0) {
				wakeAttempts++;
				if (wakeAttempts > MAX_ATTEMPTS) {
					awake = false;
					log.debug("Tried 4 times to wake up logger!");
					break;
				}
				writer.send("");
				log.debug("Attempt " + wakeAttempts + " to wake up logger");
			}
			try {
				// sleep for delay interval and then check response
				Thread.sleep(wakeupTimerRetryMillis);
			} catch (InterruptedException e) {
				// An interrupt ends the attempt, and the result is whatever checkWakeup last set.
				break;
			}
			if (checkWakeup()) {
				break;
			}
			millis += wakeupTimerRetryMillis;
		}
		// True only if checkWakeup saw a marker; awake also decides how onWrite routes replies.
		return awake;

	}

	/**
	 * called when text has been received on the connection
	 */
	@Override
	public void onWrite(String response) {
		try {
			// The permit is awaited for at most one second, and the method goes on either way.
			latchResetLock.tryAcquire(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			log.error("Error waiting to acquire latchResetLock", e);
		}

		// once awake, pass response to listeners
		if (awake) {
			// The reply is trimmed and passed through AppUtils.trimNonAscii before being compared
			// with lastCommand, so an echoed command is not forwarded.
			String message = response.trim();
			
			message = AppUtils.trimNonAscii(message);
			if(message.equalsIgnoreCase(lastCommand)){
				latchResetLock.release();
				return;
			}
			for (ConnectionListener listener : (ArrayList<ConnectionListener>)this.listeners) {
				listener.onStatus(message);
			}
		}

		// Appended while waking (checkWakeup drains it every 100 ms); once awake only the latest
		// is kept, so a long download does not grow it.
		pendingResponse = awake ? response : pendingResponse + response;
		latchResetLock.release();

	}

	@Override
	public final int getConnectionType() {
		return 1;
	}

	// check for wake up and return true if awake, else false
	private boolean checkWakeup() {
		try {
			latchResetLock.tryAcquire(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			log.error("Error waiting to acquire latchResetLock", e);
		}

		// Pending text is appended, not copied over: 'Hel' in one read and 'lo' in the next still
		// match 'Hello'.
		if (pendingResponse != "") {
			wakeupResponse += pendingResponse;
			log.debug("Wake-up response: " + wakeupResponse);
			pendingResponse = "";
		}

		try {

			// Either marker anywhere in the gathered text counts as awake, and the buffer is then
			// emptied for the next wake-up.
			if (wakeupResponse.contains("*")
					|| wakeupResponse.contains("Hello")) {
				awake = true;
				wakeupResponse = "";
				log.debug("The beast has awakened!!");

			}

		} catch (Exception ex) {
			String msg = ex.getMessage();
			log.debug("Exception in wakeUpTimer_Tick: " + msg);
			latchResetLock.release();
			wakeupFailed = false;
			return false;
		}
		latchResetLock.release();
		return awake;
	}

	/**
	 * @param handshake
	 *            set handshake
	 */
	@Override
	public final void setNetworkEnabled(boolean handshake) {
		// Only updates the stored flag; which locks exist was settled in the constructor.
		this.handshake = handshake;
	}
	
}
