package com.valtabex.logview.comm.serial;

import com.valtabex.logview.comm.ConnectionException;
import com.valtabex.logview.serial.SerialPortConnection;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Modem link: a serial connection on the modem's port that dials the logger's number
 * (ATD, then waits for CONNECT) before the logger protocol starts.
 */
public class SerialConnection extends SerialPortConnection {
	private static Log modemLog = LogFactory.getLog(SerialConnection.class);
	private String phoneNumber;
	private volatile CountDownLatch dialLatch = new CountDownLatch(0);
	private volatile String dialResult = null;

	public SerialConnection(ConnectionSettings settings) throws ConnectionException {
		super(toPortSettings(settings));
		phoneNumber = settings.getPhoneNumber();
	}

	private static com.valtabex.logview.serial.ConnectionSettings toPortSettings(ConnectionSettings settings) {
		com.valtabex.logview.serial.ConnectionSettings portSettings =
			new com.valtabex.logview.serial.ConnectionSettings(settings.getPortName());
		portSettings.setBaudRate(settings.getBaudRate());
		return portSettings;
	}

	/**
	 * Opens the port, then dials. The modem's first result line after the ATD ends the wait;
	 * only CONNECT counts as success.
	 */
	@Override
	public boolean open() throws ConnectionException {
		if (!super.open()) {
			return false;
		}
		dialResult = null;
		dialLatch = new CountDownLatch(1);
		modemLog.debug("Dialing " + phoneNumber);
		writer.send("ATD" + phoneNumber);
		try {
			dialLatch.await(60, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			modemLog.debug("Interrupted while dialing");
		}
		dialLatch = new CountDownLatch(0);
		if (dialResult == null || !dialResult.startsWith("CONNECT")) {
			close();
			throw new ConnectionException("Modem did not connect to " + phoneNumber + ": "
					+ (dialResult == null ? "no answer" : dialResult));
		}
		return true;
	}

	@Override
	public void onWrite(String response) {
		String line = response.trim();
		if (dialLatch.getCount() > 0) {
			// The modem's echo of the dial command is skipped.
			if (line.length() > 0 && !line.toUpperCase().startsWith("AT")) {
				dialResult = line;
				dialLatch.countDown();
			}
			return;
		}
		super.onWrite(response);
	}
}
