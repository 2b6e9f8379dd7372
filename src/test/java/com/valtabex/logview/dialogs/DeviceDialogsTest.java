/*
 * Runs, in @Order, the dialogs that exchange settings and readings with a connected logger,
 * against a LoggerStandIn listening on a local TCP port. launch seeds a workspace with project P1
 * and one LC2x4 logger of four sensors aimed at that port, starts the GUI and selects the logger,
 * and keeps window, tree and the controller's Datalogger in static fields for every test. Test 2
 * opens the connection that tests 3 to 6 read through, and the zero reading saved in test 4 is
 * checked again in test 6, so the tests cannot run alone or in another order. The helpers find
 * buttons, comparison rows and the sensor dialog's logger-side text by their captions.
 */
package com.valtabex.logview.dialogs;

import static com.valtabex.logview.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.valtabex.logview.MenuCommand;
import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.config.*;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.explorer.MainWindow;
import com.valtabex.logview.explorer.ProjectExplorer;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import javax.swing.*;
import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.*;
import standin.LoggerStandIn;

/** The dialogs that talk to a connected logger, against the logger stand-in over TCP. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeviceDialogsTest {
	/**
	 * Serial given both to the LoggerStandIn and to the logger configuration; select also uses it
	 * as the logger's node name in the tree.
	 */
	static final String ID = "LC0123456789";
	static LoggerStandIn standIn;
	static MainWindow window;
	static ProjectExplorer tree;
	static Datalogger logger;

	@BeforeAll
	static void launch() throws Throwable {
		standIn = new LoggerStandIn("LC2x4", ID, false);
		// start(0) returns the port it listens on, which goes into the logger's network settings
		// below so the program connects to this LoggerStandIn.
		int port = standIn.start(0);
		seedWorkspace("WS");
		Project p = new Project("P1");
		p.setName("Dam");
		WorkspaceManager.getInstance().addProject(p);
		logger = DataDialogsTest.logger(p, ID, LoggerModel.LC2x4);
		logger.setConnNetworkIp("127.0.0.1");
		logger.setConnNetworkPort(port);
		logger.setUseSingleInterval(true);
		// Saved interval and date and time formats; test 5 expects the saved date format F1 to
		// differ from the logger's.
		logger.setSingleInterval(30);
		logger.setDateFormat(DateStyle.F1);
		logger.setTimeFormat(TimeFormat.TF0_HHMM);
		logger.save();
		// Four sensors with indexes 0 to 3, one for each channel; test 6 pages through them as
		// channels 1 to 4.
		for (int i = 0; i < 4; i++) {
			Sensor s = sensor("G" + i);
			s.setIndex(i);
			logger.addSensor(s);
		}
		// Message boxes under this flag stay off; test 1 turns it on only around the connection
		// tries whose messages it reads.
		UiUtil.showDialogs = false;
		window = start();
		tree = window.getExplorer();
		select(tree, "P1", ID);
		// Replaces the Datalogger built above with the controller's instance after selection, so
		// later setters and asserts act on the object the dialogs use.
		logger = (Datalogger) ConfigurationController.getConfig().getConfig();
	}

	@AfterAll
	static void stop() throws Exception {
		standIn.stop();
	}

	static JButton anyButton(Container root, String text) {
		// get() throws NoSuchElementException when no button carries exactly this text, which ends
		// the test.
		return find(root, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	static JDialog settings() throws Exception {
		// Sends the Properties command straight to the tree's action listener, then waits for the
		// dialog by its title.
		tree.actionPerformed(new ActionEvent(tree, 0, MenuCommand.PROPERTIES.getCode()));
		return waitForDialog("Datalogger Settings");
	}

	/** The saved and the logger's label of a comparison row. */
	static List<JLabel> row(Container panel, String caption) {
		// A comparison row is three consecutive components: caption, saved label, logger label;
		// the two after the caption are returned, so a caption among the last two components would
		// throw IndexOutOfBoundsException.
		List<Component> all = Arrays.asList(panel.getComponents());
		for (int i = 0; i < all.size(); i++)
			if (all.get(i) instanceof JLabel && caption.equals(((JLabel) all.get(i)).getText()))
				return Arrays.asList((JLabel) all.get(i + 1), (JLabel) all.get(i + 2));
		throw new AssertionError("no row " + caption);
	}

	/** The logger's side of a row of the sensor dialog, once the dialog shows this channel. */
	static String loggerSide(JDialog dialog, int channel, String caption) throws Exception {
		// One-element array so the lambda run on the event thread can hand its text back; it polls
		// every 100 ms for up to 300 tries (about 30 s) and returns null on timeout, which makes
		// the caller's assertEquals fail.
		String[] text = new String[1];
		for (int i = 0; i < 300 && text[0] == null; i++) {
			Thread.sleep(100);
			onEdt(() -> {
				SensorSettingsPanel panel = find(dialog, SensorSettingsPanel.class).get(0);
				if (find(panel, JLabel.class).stream().anyMatch(l -> ("Channel " + channel).equals(l.getText())))
					text[0] = row(panel, caption).get(1).getText();
			});
		}
		return text[0];
	}

	/** Each reading of the logger's channels asks for their output method, which they lack: one per channel. */
	static void pickOutputMethods() throws Exception {
		// Four answers in a row, one per channel, each choosing G(R1 - R0).
		for (int i = 0; i < 4; i++)
			answer("Output calculation not set", "G(R1 - R0)");
	}

	@Test
	@Order(1)
	void testConnectionReachesTheLoggerOfTheForm() throws Exception {
		JDialog dialog = settings();
		String port = Integer.toString(logger.getConnNetworkPort());
		JTextField portField = find(dialog, JTextField.class).stream().filter(f -> port.equals(f.getText())).findFirst().get();
		int dead;
		// Binding port 0 and closing the socket at once leaves a local port number with nothing
		// listening, used for the failing try.
		try (ServerSocket socket = new ServerSocket(0)) {
			dead = socket.getLocalPort();
		}
		// Message boxes are needed to read the Connection result; finally turns them off again
		// even when an assertion throws.
		UiUtil.showDialogs = true;
		try {
			// a failed try first: its reader must not take the replies of the next connection
			for (String tried : new String[] {Integer.toString(dead), port}) {
				// The port is typed into the form's field each pass, so the button tests the
				// form's value, not the saved one.
				onEdt(() -> portField.setText(tried));
				// Queued with later so the test thread goes on to wait for the message the click
				// opens.
				later(() -> anyButton(dialog, "Test Connection").doClick());
				JDialog message = waitForDialog("Connection");
				onEdt(() -> assertEquals(tried.equals(port) ? "Data Logger connection configured properly."
						: "Could not connect to Data Logger\nCheck connection settings and assure\nthat the device is plugged-in.",
						find(message, JOptionPane.class).get(0).getMessage()));
				answer("Connection", "OK");
			}
		} finally {
			UiUtil.showDialogs = false;
		}
		// Cancel closes the form without saving the typed port.
		later(() -> anyButton(dialog, "Cancel").doClick());
	}

	@Test
	@Order(2)
	void togglePortSwitchesTheLoggersPort() throws Exception {
		window.openConnection();
		// Polls up to 100 times at 100 ms for the connection, then waits one more second before
		// asserting it.
		for (int i = 0; i < 100 && !ConfigurationController.getConfig().isConnected(); i++)
			Thread.sleep(100);
		Thread.sleep(1000);
		assertTrue(ConfigurationController.getConfig().isConnected());
		JDialog dialog = settings();
		JButton toggle = anyButton(dialog, "Toggle Port");
		assertTrue(toggle.isEnabled());
		// Each click flips the port label: the first shows on, the second off, leaving the port as
		// it started.
		onEdt(toggle::doClick);
		onEdt(() -> assertTrue(find(dialog, JLabel.class).stream().anyMatch(l -> "(Port is on)".equals(l.getText()))));
		onEdt(toggle::doClick);
		onEdt(() -> assertTrue(find(dialog, JLabel.class).stream().anyMatch(l -> "(Port is off)".equals(l.getText()))));
		later(() -> anyButton(dialog, "Cancel").doClick());
	}

	@Test
	@Order(3)
	void batteryStatusShowsTheLoggersVoltages() throws Exception {
		later(() -> menuItem(window, "View battery status").doClick());
		JDialog dialog = waitForDialog("Battery Status");
		onEdt(() -> {
			List<ChartPanel> charts = find(dialog, ChartPanel.class);
			// The two charts show the first value of their datasets; 3.3 and 3.05 are what the
			// LoggerStandIn reports, compared within 1e-9.
			assertEquals(3.3, charts.get(0).getChart().getCategoryPlot().getDataset().getValue(0, 0).doubleValue(), 1e-9);
			assertEquals(3.05, charts.get(1).getChart().getCategoryPlot().getDataset().getValue(0, 0).doubleValue(), 1e-9);
		});
		// The button text includes its padding spaces, as anyButton matches exactly.
		later(() -> anyButton(dialog, "   OK   ").doClick());
	}

	@Test
	@Order(4)
	void zeroReadingSavesTheReadingsAsTheSensorsZero() throws Throwable {
		tree.actionPerformed(new ActionEvent(tree, 0, MenuCommand.ZERO_READING.getCode()));
		ZeroReadingDialog dialog = (ZeroReadingDialog) waitForDialog("Zero reading utility");
		later(() -> anyButton(dialog, "Perform Zero Reading").doClick());
		answer("Zero reading warning", "OK");
		ChannelRow first = (ChannelRow) dialog.channelPanel.channels.get(0);
		// Polls up to 10 s until the first channel's proposed zero field is filled by the reading.
		for (int i = 0; i < 100 && first.proposedZeroField.getText().isEmpty(); i++)
			Thread.sleep(100);
		double reading = Double.parseDouble(first.proposedZeroField.getText());
		assertNotEquals(0.0, reading);
		later(() -> anyButton(dialog, "Save").doClick());
		for (int i = 0; i < 50 && dialog.isShowing(); i++)
			Thread.sleep(100);
		// Checks the in-memory sensor and a fresh load from disk, so Save updated both.
		assertEquals(reading, logger.getSensor(0).getZeroReading());
		assertEquals(reading, Datalogger.load(logger.getBasePath()).getSensor(0).getZeroReading());
	}

	@Test
	@Order(5)
	void dataloggerVerificationMarksTheDifferences() throws Exception {
		later(() -> menuItem(window, "Verify Datalogger Settings").doClick());
		JDialog dialog = waitForDialog("Settings Verification");
		onEdt(() -> {
			DataloggerInfoPanel panel = find(dialog, DataloggerInfoPanel.class).get(0);
			// Index 1 is the logger's side: red where it differs from the saved value, as for the
			// date format; the ID matches, so it is not red.
			assertEquals(Color.RED, row(panel, "Date format: ").get(1).getForeground());
			assertEquals(DateStyle.F1.toString(), row(panel, "Date format: ").get(0).getText());
			assertNotEquals(Color.RED, row(panel, "ID: ").get(1).getForeground());
		});
		later(() -> anyButton(dialog, "Ok").doClick());
	}

	@Test
	@Order(6)
	void sensorVerificationMarksTheDifferences() throws Exception {
		// the logger's channels 2 to 4 hold other zero readings and gage factors than channel 1
		for (int ch = 2; ch <= 4; ch++) {
			// For ch = 2 the line is G2/L/1/2000.5/1.724/0, which the assertions below read back
			// as channel 2's zero reading 2000.5 and gage factor 1.724.
			byte[] in = ("G" + ch + "/L/1/" + ch + "000.5/1.724/0\r").getBytes(StandardCharsets.US_ASCII);
			standIn.input(in, 0, in.length);
		}
		select(tree, "P1", ID, "G0");
		later(() -> menuItem(window, "Verify Sensor Settings").doClick());
		// Opening the dialog and each page change read all four channels again, so each is
		// followed by four output-method answers.
		pickOutputMethods();
		JDialog dialog = waitFor(SensorDialog.class);
		// Channel 1 keeps the LoggerStandIn's gage factor 0.25, unlike channels 2 to 4 set above.
		assertEquals("0.25", loggerSide(dialog, 1, "Gage Factor: "));
		later(() -> anyButton(dialog, "Next sensor").doClick());
		pickOutputMethods();
		assertEquals("2000.5", loggerSide(dialog, 2, "Zero Reading: "));
		assertEquals("1.724", loggerSide(dialog, 2, "Gage Factor: "));
		later(() -> anyButton(dialog, "Previous sensor").doClick());
		pickOutputMethods();
		assertEquals("0.25", loggerSide(dialog, 1, "Gage Factor: "));
		onEdt(() -> {
			SensorSettingsPanel panel = find(dialog, SensorSettingsPanel.class).get(0);
			// the zero reading saved in job 4 is not uploaded yet; the gage factor is the logger's
			assertEquals(Double.toString(logger.getSensor(0).getZeroReading()), row(panel, "Zero Reading: ").get(0).getText());
			assertEquals(Color.RED, row(panel, "Zero Reading: ").get(1).getForeground());
			assertEquals("0.25", row(panel, "Gage Factor: ").get(1).getText());
			assertNotEquals(Color.RED, row(panel, "Gage Factor: ").get(1).getForeground());
		});
		later(() -> anyButton(dialog, "Ok").doClick());
	}

	@Test
	@Order(7)
	void settingsSaveKeepsBaudRatesAndFileHeaders() throws Throwable {
		select(tree, "P1", ID);
		// Values set and saved outside the dialog; the dialog's Save must leave them as they are
		// in the file reloaded below.
		logger.setConnDirectBaudRate(57600);
		logger.setConnModemBaudRate(9600);
		logger.setUseFileHeaders(true);
		logger.save();
		JDialog dialog = settings();
		later(() -> anyButton(dialog, "Save").doClick());
		for (int i = 0; i < 50 && dialog.isShowing(); i++)
			Thread.sleep(100);
		assertFalse(dialog.isShowing());
		Datalogger saved = Datalogger.load(logger.getBasePath());
		assertEquals(57600, saved.getConnDirectBaudRate());
		assertEquals(9600, saved.getConnModemBaudRate());
		assertTrue(saved.isUseFileHeaders());
	}
}
