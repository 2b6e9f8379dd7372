/*
 * Runs the program's DataLogger over gnu.io serial ports. Each port is a pty that
 * stubs/pty/serial-logger.sh bridges to a LoggerStandIn TCP server. Each test starts its own line
 * with line() and writes a .logger config for the connection. It then connects, reads the ID,
 * collects every stored array and checks the single .dat file produced. The process list, temp
 * folder and ID are static and shared with FindDataloggerWizardTest. Their order is fixed: line,
 * then connectAndCollect, then disconnect, and hangUp last.
 */
package com.valtabex.logview.serial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtabex.logview.comm.ConnectionListener;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.datalogger.DataLoggerFactory;

import gnu.io.CommPortIdentifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import standin.LoggerStandIn;

/** DataLogger on a serial port (gnu.io) to the logger stand-in behind a pty (stubs/pty/serial-logger.sh). */
public class SerialLoggerTest {
	/**
	 * The ID that LoggerStandIn reports unless a test gives another one.
	 */
	static final String ID = "LC0123456789";
	/**
	 * Every bridge process started, kept so that hangUp can destroy them all.
	 */
	private static final List<Process> lines = new ArrayList<Process>();
	/**
	 * Made on the first call to line and reused afterwards; it holds the tty links and the logger
	 * folders.
	 */
	static File dir;

	@AfterAll
	static void hangUp() {
		for (Process p : lines) {
			p.destroy();
		}
	}

	/** Starts the stand-in and a pty to it, listed as a serial port; returns the port's name. */
	static String line(LoggerStandIn standIn) throws Exception {
		if (dir == null) {
			dir = Files.createTempDirectory("serial").toFile();
		}
		// The names follow the number of lines started so far: ttyLOG0, then ttyLOG1, and so on.
		String tty = new File(dir, "ttyLOG" + lines.size()).getPath();
		String ports = System.getProperty("gnu.io.rxtx.SerialPorts");
		// The RXTX property lists the serial ports separated by ':'. Appending keeps earlier lines
		// listed, e.g. ".../ttyLOG0:.../ttyLOG1".
		System.setProperty("gnu.io.rxtx.SerialPorts", ports == null ? tty : ports + ":" + tty);
		// start(0) binds the server to any free local port, and that port is passed to the script.
		Process p = new ProcessBuilder("stubs/pty/serial-logger.sh", tty, "--bridge", "--port",
			Integer.toString(standIn.start(0))).redirectErrorStream(true).start();
		lines.add(p);
		// Blocks until the script prints its first line; the result is null if the script exits
		// without printing.
		String ready = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
		assertTrue(ready != null && ready.startsWith("Logger on"), ready);
		return tty;
	}

	/**
	 * Disconnects in the background as the program does, and waits until the port is free and the
	 * logger's queue watcher has stopped (the message queue is shared by all loggers).
	 */
	static void disconnect(DataLogger logger, CommPortIdentifier id) throws Exception {
		logger.disconnect();
		// Polls every 50 ms, at most 200 times (about 10 s), while the logger still reports a
		// connection or the port is still owned.
		for (int i = 0; i < 200 && (logger.isConnected() || id.isCurrentlyOwned()); i++) {
			Thread.sleep(50);
		}
		// A fixed pause, because the end of the queue watcher is not polled here.
		Thread.sleep(500);
	}

	/** Connects, starts logging and collects all data into the .dat file; returns its lines. */
	private static List<String> connectAndCollect(String port, String connection) throws Throwable {
		return connectAndCollect(port, ID, connection);
	}

	private static List<String> connectAndCollect(String port, String loggerId, String connection)
		throws Throwable {
		// The folder is named after the connection text's hash, so each connection variant gets
		// its own folder, and the same text reuses one; a negative hash gives a name such as
		// "-42".
		File home = new File(dir, connection.hashCode() + "");
		home.mkdirs();
		// The name Site1 is what each collected data line must start with.
		String xml = "<logger><id>" + loggerId + "</id><name>Site1</name><model>LC2x4</model>" + connection
			+ "</logger>";
		Files.write(new File(home, ".logger").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		Datalogger config = Datalogger.load(home.getPath());
		// Four sensors with indexes 0 to 3, matching the four channels of the LC2x4 model.
		for (int i = 0; i < 4; i++) {
			Sensor sensor = new Sensor("S" + i);
			sensor.setIndex(i);
			config.appendSensor(sensor);
		}
		final DataLogger logger = DataLoggerFactory.create(config);
		CommPortIdentifier id = CommPortIdentifier.getPortIdentifier(port);
		try {
			assertTrue(logger.connect());
			assertEquals(loggerId, logger.queryLoggerId());
			assertTrue(logger.hasPendingData());
			final CountDownLatch end = new CountDownLatch(1);
			// The listener is registered under the name "MainWindow".
			logger.addListener("MainWindow", new ConnectionListener() {
				boolean data = false;
				public void onMessage(String msg) {
				}
				public void onError(String msg) {
				}
				public void onStatus(String text) {
					// as LoggerMessageHandler: isKnownMessage writes the data lines to the file
					data |= text.contains(",");
					// The latch opens on the first status text that isn't a known message, once
					// some text with a comma has been seen.
					if (!logger.isKnownMessage(text) && data) {
						end.countDown();
					}
				}
			});
			// At least one array must be reported as collected.
			assertTrue(logger.collectAllData() >= 1);
			assertTrue(end.await(20, TimeUnit.SECONDS));
			logger.resetState();
			assertTrue(logger.finishDataFile(false));
			// Only .dat files whose names don't start with "temp" count, and there must be exactly
			// one.
			File[] files = new File(config.getDataDirectory()).listFiles((d, n) -> n.endsWith(".dat")
				&& !n.startsWith("temp"));
			assertEquals(1, files.length);
			return Files.readAllLines(files[0].toPath());
		} finally {
			// The disconnect runs in finally, so a failed assertion still frees the port for the
			// next test.
			disconnect(logger, id);
		}
	}

	@Test
	void directSerialPortCollectsData() throws Throwable {
		String port = line(new LoggerStandIn("LC2x4", ID, false));
		List<String> data = connectAndCollect(port, "<connType>SERIAL_PORT_CONNECTION</connType>"
			+ "<connDirectPort>" + port + "</connDirectPort>");
		assertTrue(data.get(0).startsWith("Site1,"));
	}

	@Test
	void serialPortWithNetworkAddressSelectsTheLogger() throws Throwable {
		LoggerStandIn standIn = new LoggerStandIn("LC2x4", ID, false);
		// With an address set, LoggerStandIn returns an empty reply to every command until "#7"
		// selects it.
		standIn.useAddress(7);
		String port = line(standIn);
		List<String> data = connectAndCollect(port, "<connType>SERIAL_PORT_CONNECTION</connType>"
			+ "<connDirectPort>" + port + "</connDirectPort><connNetworkUseAddress>true</connNetworkUseAddress>"
			+ "<connNetworkAddress>7</connNetworkAddress>");
		assertTrue(data.get(0).startsWith("Site1,"));
	}

	@Test
	void modemDialsThenCollectsData() throws Throwable {
		// In modem mode, LoggerStandIn starts each connection in command mode and goes online only
		// after an ATD command.
		String port = line(new LoggerStandIn("LC2x4", ID, true));
		List<String> data = connectAndCollect(port, "<connType>MODEM_CONNECTION</connType><connModemPort>" + port
			+ "</connModemPort><connModemNumber>5551234</connModemNumber>");
		assertTrue(data.get(0).startsWith("Site1,"));
	}

	@Test
	void loggerIdStartingWithWIsReadWhole() throws Throwable {
		// The test passes its own ID, so queryLoggerId must return all of "WELL0123".
		String port = line(new LoggerStandIn("LC2x4", "WELL0123", false));
		List<String> data = connectAndCollect(port, "WELL0123", "<connType>SERIAL_PORT_CONNECTION</connType>"
			+ "<connDirectPort>" + port + "</connDirectPort>");
		assertTrue(data.get(0).startsWith("Site1,"), data.get(0));
	}
}
