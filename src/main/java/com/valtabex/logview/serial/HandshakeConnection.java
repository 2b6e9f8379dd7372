/*
 * Wraps each outgoing command in a handshake with the logger: an empty line goes out first, and
 * the command follows after a '*' reply, a 'Network address' reply or a timeout. send and the
 * private wakeUp block on wakeupLatch, and onWrite counts it down on the reader's delivery thread
 * while handshakeSent is set. latchResetLock guards replacing the latch, and sendLock keeps
 * handshakes from overlapping. The parent constructor creates sendLock and wakeupLatch only when
 * the settings enable handshake. Outside a handshake, onWrite drops echoes and stale '*' replies
 * and forwards the rest to listeners.
 */
package com.valtabex.logview.serial;

import com.valtabex.logview.comm.ConnectionException;
import com.valtabex.logview.comm.ConnectionListener;
import com.valtabex.logview.comm.ConnectionWriter;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Serial port connection that sends a handshake to the logger before
 * sending commands.
 *
 */
public class HandshakeConnection extends SerialPortConnection implements
		ConnectionWriter {
	private static Log handshakeLog = LogFactory.getLog(HandshakeConnection.class);

	public HandshakeConnection(ConnectionSettings settings) throws ConnectionException {
		super(settings);
	}

	// send an empty handshake; if no response arrives, send the network address
	private void wakeUp() {
		// Setting handshakeSent first makes onWrite treat the coming reply as a latch count-down
		// instead of a status message.
		handshakeSent = true;
		this.connected = false;
		try {
			// Any old latch is drained to zero before it is replaced, so a thread still awaiting
			// it is released.
			latchResetLock.tryAcquire(1, TimeUnit.SECONDS);
			while (wakeupLatch.getCount() > 0) {
				wakeupLatch.countDown();
			}
			wakeupLatch = new CountDownLatch(1);
			latchResetLock.release();

			handshakeLog.debug("Sending handshake...");
			writer.send("");
			// wait for 1 second for response
			if ((wakeupLatch.getCount() == 1 && !wakeupLatch.await(1,
					TimeUnit.SECONDS))
					|| (connected)) {
				// Reached on a one-second timeout or when connected is set; a reply counted before
				// the check leaves getCount at 0, so the address step is skipped.
				handshakeLog
						.debug("wakeupLatch not satisfied - count: " + wakeupLatch.getCount());

				latchResetLock.tryAcquire(1, TimeUnit.SECONDS);

				while (wakeupLatch.getCount() > 0) {
					wakeupLatch.countDown();
				}
				// The address step waits for two replies, such as '*' and a 'Network address'
				// line, or for 5 seconds.
				wakeupLatch = new CountDownLatch(2);
				latchResetLock.release();

				handshakeLog.debug("Sending #...");
				writer.send("#" + address);
				// wait upto 5 seconds for response
				this.connected = false;
				wakeupLatch.await(5, TimeUnit.SECONDS);
			} else {
				handshakeLog.debug("received * - no need to send network #");
			}
			// Cleared after either wait ends or times out, so later replies take the normal path
			// in onWrite.
			handshakeSent = false;
		} catch (InterruptedException e) {
			return;
		}
	}

	@Override
	public final void send(String command) {
		// A full wake-up runs while connected is still set by open, or after more than 15 seconds
		// without activity.
		if (this.connected
				|| this.activityTimer.getElapsed() > 15000) {
			try {
				sendLock.tryAcquire(25, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			wakeUp();
			sendLock.release();
		}

		// Commands E and Y, in either case, skip the per-command handshake and are written
		// directly.
		if (!command.equalsIgnoreCase("E")
				&& !command.equalsIgnoreCase("Y")) {
			handshakeLog.debug("Sending handshake...");
			this.connected = false;

			handshakeSent = true;

			try {
				sendLock.tryAcquire(25, TimeUnit.SECONDS);

				latchResetLock.tryAcquire(1, TimeUnit.SECONDS);

				while (wakeupLatch.getCount() > 0) {
					wakeupLatch.countDown();
				}
				wakeupLatch = new CountDownLatch(1);
				latchResetLock.release();
				if (handshakeLog.isDebugEnabled()) {
				}
				writer.send("");
				if (handshakeLog.isDebugEnabled()) {
					handshakeLog
							.debug("SerialPortConnection waiting for 2nd permit");
				}

				// wait for 1 second for the handshake response
				if ((wakeupLatch.getCount() == 1 && !wakeupLatch.await(1,
						TimeUnit.SECONDS))) {
					// If no '*' arrives within one second, sendLock is freed so wakeUp can run,
					// then taken back, and the latch wakeUp leaves is awaited up to 15 seconds.
					handshakeLog
							.debug("wakeupLatch not satisfied - count: "
									+ wakeupLatch.getCount());
					sendLock.release();
					wakeUp();
					sendLock.tryAcquire(25, TimeUnit.SECONDS);

					// onWrite then swallows the next '*' once.
					skipNextResponse = true;

					wakeupLatch.await(15, TimeUnit.SECONDS);
				}

				handshakeSent = false;
				sendLock.release();

			} catch (InterruptedException e) {

			}
		}
		// onWrite uses lastCommand to drop the logger's echo and to resend after a stray 'Network
		// address' line.
		this.lastCommand = command;
		activityTimer.reset();
		writer.send(command);
		Thread.yield();
	}

	@Override
	public final boolean open() throws ConnectionException {
		return super.open();
	}

	@Override
	public final boolean close() {
		// Pauses 250 ms between teardown steps instead of the parent's 1 ms.
		return this.closePort(250);
	}

	@Override
	public final void onWrite(String message) {
		if (handshakeLog.isDebugEnabled()) {
			handshakeLog.debug("onMessageReceived - message: -->" + message + " <-- ");
		}
		// During a handshake, '*' and 'Network address' only count the latch down; other text
		// falls through.
		if (handshakeSent) {
			activityTimer.reset();
			// if we were waiting for this message...
			handshakeLog.debug("onMessageReceived - isHandshakeSent");
			if (message.equals("*")) {
				try {
					latchResetLock.tryAcquire(1, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					handshakeLog.error("Error waiting to acquire latchResetLock", e);
				}
				wakeupLatch.countDown();
				latchResetLock.release();
				handshakeLog
						.debug("onmessagereceived - handshake response - wakeupLatch.countdown called");
				return;
			} else if (message.indexOf("Network address") >= 0) {
				handshakeLog
						.debug("onMessageReceived - got Network message");
				try {
					latchResetLock.tryAcquire(1, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					handshakeLog
							.error("Error waiting to acquire latchResetLock", e);
				}
				wakeupLatch.countDown();

				latchResetLock.release();
				handshakeLog
						.debug("onmessagereceived - handshake response - wakeupLatch.countdown called");
				return;
			} else {
				handshakeLog
						.debug("onMessageReceived - got unhandled message in handshake mode");
			}
		} else if (message.indexOf("Network address") >= 0) {
			// resend the last command unless it was NA or SS
			if (!lastCommand.trim().startsWith("NA")
					&& !lastCommand.trim().startsWith("SS")) {
				// Outside a handshake, this line is answered by writing lastCommand again
				// directly, bypassing the handshake, unless it began with NA or SS.
				handshakeLog
						.debug("onmessagereceived - unexpected handshake response");
				activityTimer.reset();
				writer.send(lastCommand);
				return;
			}
		}

		// The echo of the last command, compared trimmed and ignoring case, is dropped.
		if (message.trim().equalsIgnoreCase(lastCommand.trim())) {
			if (handshakeLog.isDebugEnabled()) {
				return;
			}
			return;
		}

		if (message.equals("*")) {
			// A '*' after 16 s or more of inactivity is dropped, and so is the first one while
			// skipNextResponse is set; any other resets the timer and is forwarded.
			if (activityTimer.getElapsed() >= 16000) {
				handshakeLog
						.debug("received sleep * with connectionActivity lapsed time: "
								+ activityTimer.getElapsed());
				return;
			} else if (skipNextResponse) {
				skipNextResponse = false;
				activityTimer.reset();
				return;
			} else {
				activityTimer.reset();
			}
		}
		for (ConnectionListener listener : (ArrayList<ConnectionListener>) this.listeners) {
			listener.onStatus(message);
		}
	}
}
