package com.valtabex.logview.datalogger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtabex.logview.Gui;
import com.valtabex.logview.comm.ConnectionListener;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.util.AppUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.LoggerStandIn;

/** DataLogger against the logger stand-in over TCP, one connection for all jobs, in job order. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DataLoggerStandInTest {
	private static final String ID = "LC0123456789";
	private static LoggerStandIn standIn;
	private static File dir;
	private static Datalogger config;
	private static DataLogger logger;

	@BeforeAll
	static void createLogger() throws Exception {
		standIn = new LoggerStandIn("LC2x4", ID, false);
		// start returns the port it listens on, and that port goes into the XML below.
		int port = standIn.start(0);
		dir = Files.createTempDirectory("logger").toFile();
		String xml = "<logger><id>" + ID + "</id><name>Site1</name><model>LC2x4</model>"
			+ "<connType>NETWORK_CONNECTION</connType><connNetworkIp>127.0.0.1</connNetworkIp>"
			+ "<connNetworkPort>" + port + "</connNetworkPort></logger>";
		Files.write(new File(dir, ".logger").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		config = Datalogger.load(dir.getPath());
		// Sensors S0 to S3 are appended with indexes 0 to 3.
		for (int i = 0; i < 4; i++) {
			Sensor sensor = new Sensor("S" + i);
			sensor.setIndex(i);
			config.appendSensor(sensor);
		}
		logger = DataLoggerFactory.create(config);
		// Registered with ConfigurationController before any ordered test uses the logger.
		ConfigurationController.setConfig(logger);
	}

	@AfterAll
	static void close() throws Exception {
		logger.resetConnection();
		standIn.stop();
	}

	@Test
	@Order(1)
	void connectChecksVersionModelIdAndBattery() throws Throwable {
		assertTrue(logger.connect());
		assertEquals(3, logger.getFirmwareVersion().getMajor());
		assertEquals(7, logger.getFirmwareVersion().getMinor());
		assertTrue(logger.isModelMatching());
		assertTrue(logger.isConfigurationMatching());
		// isCollecting is the battery-low check
		assertFalse(logger.isCollecting());
		assertFalse(logger.isLoggingEnabled());
	}

	@Test
	@Order(2)
	void collectAllThenNewDataIntoOneDatFile() throws Exception {
		// Each collection is preceded by a 2.5 second pause, and the counts are only required to
		// be at least 2 and at least 1, so the exact number of arrays recorded in that time does
		// not matter.
		logger.sendIntCommand(1);
		assertTrue(logger.hasPendingData());
		Thread.sleep(2500);
		int all = collect(true);
		assertTrue(all >= 2);
		Thread.sleep(2500);
		int fresh = collect(false);
		assertTrue(fresh >= 1);
		assertTrue(logger.stopLogging());

		// Only .dat files count, and names starting with temp are left out.
		File[] files = new File(config.getDataDirectory()).listFiles((d, n) -> n.endsWith(".dat")
			&& !n.startsWith("temp"));
		assertEquals(1, files.length);
		List<String> lines = Files.readAllLines(files[0].toPath());
		// One line per collected array: the file must hold all plus fresh lines, and the last
		// field counts from 1 across both collections, so line i ends in i + 1.
		assertEquals(all + fresh, lines.size());
		for (int i = 0; i < lines.size(); i++) {
			String[] fields = lines.get(i).split(",");
			// The first field is the logger name Site1 from the XML.
			assertEquals("Site1", fields[0]);
			assertEquals(Integer.toString(i + 1), fields[fields.length - 1]);
		}
		// Both collections went to the same file, so history.xml lists it once.
		List<?> history = AppUtils.loadConfig(config.getDataDirectory(), "history.xml").configurationsAt("Files.File");
		assertEquals(1, history.size());
	}

	/** Joins the download to the data file as LoggerMessageHandler and DataCollectionMonitor do. */
	private static int collect(boolean all) throws Exception {
		// The listener counts down on the first status text that is not a known message once any
		// text containing a comma has arrived; that can be the same text.
		final CountDownLatch end = new CountDownLatch(1);
		logger.addListener("MainWindow", new ConnectionListener() {
			boolean data = false;
			public void onMessage(String msg) {
			}
			public void onError(String msg) {
			}
			public void onStatus(String text) {
				// A leading asterisk is stripped before the checks, and a lone asterisk is
				// ignored.
				if (text.startsWith("*")) {
					if (text.length() == 1) {
						return;
					}
					text = text.substring(1);
				}
				data |= text.contains(",");
				if (!logger.isKnownMessage(text) && data) {
					end.countDown();
				}
			}
		});
		// The returned count is what the caller compares with the number of lines in the file.
		int count = all ? logger.collectAllData() : logger.collectNewArrays();
		assertTrue(end.await(20, TimeUnit.SECONDS));
		// The state is reset only after the end has been seen; finishDataFile(false) must then
		// return true, and both collections still end up in one .dat file.
		logger.resetState();
		assertTrue(logger.finishDataFile(false));
		return count;
	}

	@Test
	@Order(3)
	void uploadSettingsReachesTheLogger() throws Throwable {
		// The new values are set only on the configuration; flushBuffer sends them, and the
		// queries read back the date format and the current request's sample count of 30.
		config.setDateFormat(DateStyle.F1);
		config.setUseSingleInterval(true);
		config.setSingleInterval(30);
		logger.flushBuffer();
		assertEquals(DateStyle.F1, logger.queryDateFormat());
		assertEquals(30, logger.getCurrentRequest().getSampleCount());
	}

	@Test
	@Order(4)
	void setTimeIsAcceptedByTheLogger() {
		String reply = logger.setTime();
		assertNotNull(reply);
		// The reply must contain the current date formatted as MM/dd/yyyy.
		assertTrue(reply.contains(new SimpleDateFormat("MM/dd/yyyy").format(new Date())));
	}

	@Test
	@Order(5)
	void uploadWithAChannelBModelOnChannel1Fails() throws Throwable {
		logger.resetConnection(); // one logger connected at a time, as in the program
		LoggerStandIn lc3 = new LoggerStandIn("LC3", "LC3000000001", false);
		DataLogger l = Gui.networkLogger(lc3, "LC3000000001", LoggerModel.LC3);
		Datalogger c = l.getConfig();
		Sensor s = new Sensor("S0");
		// A channel B model on the first sensor makes flushBuffer throw ConfigParseException.
		s.setModel(GageModel.GAGE_DUAL_UNI_MEMS_B);
		s.setEnabled(true);
		c.appendSensor(s);
		c.setSettingsNeedUploading(true);
		try {
			assertTrue(l.connect());
			assertThrows(ConfigParseException.class, l::flushBuffer);
			// After the refused upload the flag is still set, so the settings remain pending.
			assertTrue(c.isSettingsNeedUploading());
		} finally {
			l.resetConnection();
			lc3.stop();
		}
	}
}
