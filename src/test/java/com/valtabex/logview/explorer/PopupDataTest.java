/*
 * Exercises the popup's data jobs on one project with two loggers. The first logger has two
 * readings in a data file and a collection history. The second is reached over the network at a
 * local LoggerStandIn, which the class starts before the tests and stops after them. The tests run
 * in their declared order against one GUI and share its state. Most steps pick a menu item, wait
 * for the dialog by its title, drive its controls on the event thread, and then poll for the
 * outcome with bounded sleeps.
 */
package com.valtabex.logview.explorer;

import static com.valtabex.logview.Gui.*;
import static com.valtabex.logview.explorer.Popup.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;

import org.junit.jupiter.api.*;

import com.valtabex.logview.Gui;
import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.comm.ConnectionType;
import com.valtabex.logview.config.*;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.LoggerModel;

import standin.LoggerStandIn;

/** The popup's data jobs: view a data file, export data files, schedule, zero reading. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PopupDataTest {

	static ProjectExplorer tree;
	static MainWindow window;
	/**
	 * Built with the same identifier string that later becomes the Crest logger's id.
	 */
	static LoggerStandIn standIn = new LoggerStandIn("LC2x4", "LC0123456789", false);

	@BeforeAll
	static void start() throws Throwable {
		// The port that start returns is the one the Crest logger is set to connect to.
		int port = standIn.start(0);
		Gui.seedWorkspace("Site");
		Project p = new Project("P1");
		p.setName("Dam");
		WorkspaceManager.getInstance().addProject(p);
		Datalogger toe = logger(p, "L1", "Toe", LoggerModel.LC2);
		sensor(toe, "G1", "Piezo");
		File data = new File(toe.getDataDirectory());
		data.mkdirs();
		// a blank first line must not make the file pass for UTF-16
		Files.write(new File(data, "Toe_20261201_120000.dat").toPath(), ("\r\nL1,2026,335,1200,00,3.30,21.5,2850.5,22.5,1\r\n"
				+ "L1,2026,335,1300,00,3.29,21.4,2851.5,22.4,2\r\n").getBytes("US-ASCII"));
		Files.write(new File(data, "history.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><configuration>"
				+ "<Files><File><FileName>Toe_20261201_120000.dat</FileName><CollectDate>2026335 13:05:00</CollectDate><ExportDate></ExportDate>"
				+ "</File></Files></configuration>").getBytes("UTF-8"));
		Datalogger crest = logger(p, "LC0123456789", "Crest", LoggerModel.LC2x4);
		crest.setConnType(ConnectionType.NETWORK_CONNECTION);
		crest.setConnNetworkIp("127.0.0.1");
		crest.setConnNetworkPort(port);
		// Saves the network fields that were set after logger() had already added the logger.
		crest.save();
		for (int i = 0; i < 4; i++)
			sensor(crest, "S" + i, "Gage" + i);
		window = Gui.start();
		tree = window.getExplorer();
	}

	@AfterAll
	static void stop() throws Exception {
		standIn.stop();
	}

	@Test
	@Order(1)
	void viewDataFileLoadsItIntoTheTables() throws Exception {
		pick(tree, "Toe", "View data file");
		JDialog d = waitForDialog("Data view");
		onEdt(() -> find(d, JList.class).get(0).setSelectedIndex(0));
		// Clicked through later rather than onEdt, so the test thread is not held while the view
		// loads; the loop below then polls instead.
		later(() -> button(d, "View").doClick());
		// Polls for up to 100 × 100 ms = 10 s; two rows means both readings were loaded despite
		// the blank first line.
		for (int i = 0; i < 100 && rows() < 2; i++)
			Thread.sleep(100);
		assertEquals(2, rows());
	}

	private static int rows() {
		// Takes the largest row count among the tables and counts a table that is not showing as
		// zero, so hidden tables cannot satisfy the check.
		int rows = 0;
		for (JTable t : find(window.getContentPane(), JTable.class))
			rows = Math.max(rows, t.isShowing() ? t.getRowCount() : 0);
		return rows;
	}

	@Test
	@Order(2)
	void batchExportFromTheProjectWritesTheFiles() throws Exception {
		File out = Files.createTempDirectory("batch").toFile();
		pick(tree, "Dam", "Export", "Data files");
		JDialog d = waitForDialog("Data File Batch Export");
		onEdt(() -> find(d, JCheckBox.class).get(0).setSelected(true));
		onEdt(() -> button(d, "Next").doClick());
		onEdt(() -> find(d, JComboBox.class).get(1).setSelectedItem("CSV"));
		// Browse opens a modal file chooser, so it is clicked through later, and choose then
		// answers the chooser from the test thread.
		later(() -> button(d, "Browse").doClick());
		choose("Open", out);
		later(() -> button(d, "Export").doClick());
		// The dialog stops being displayable once the export finishes and closes it; this waits up
		// to 10 s for that.
		for (int i = 0; i < 100 && d.isDisplayable(); i++)
			Thread.sleep(100);
		assertArrayEquals(new String[] { "Toe_20261201_120000.csv" }, out.list());
		// 2851.5 comes from the second reading, so this checks that the later line reached the
		// CSV.
		assertTrue(new String(Files.readAllBytes(new File(out, out.list()[0]).toPath())).contains("2851.5"));
	}

	@Test
	@Order(3)
	void exportDataFilesOfALoggerOpensItsExport() throws Exception {
		pick(tree, "Toe", "Export", "Data files");
		// Only checks that the dialog opens; disposing it leaves no open dialog behind for the
		// later tests.
		waitForDialog("Data Export").dispose();
	}

	@Test
	@Order(4)
	void scheduleCollectionStoresTheSchedule() throws Throwable {
		pick(tree, "Toe", "Schedule Data Collection...");
		JDialog d = waitForDialog("Scheduler Configuration");
		onEdt(() -> {
			button(d, "Add to collection schedule").doClick();
			find(d, JComboBox.class).get(0).setSelectedItem("06");
			find(d, JComboBox.class).get(1).setSelectedItem("30");
			button(d, "OK").doClick();
		});
		// The node's config object is the one the dialog edits, and its base path locates the
		// .logger file.
		Datalogger saved = (Datalogger) node(tree, "Toe").getConfig();
		WorkspaceManager.getInstance().getActiveWorkspace().save(); // as the exit does
		String xml = new String(Files.readAllBytes(new File(saved.getBasePath(), ".logger").toPath()), "UTF-8");
		assertTrue(xml.contains("<ScheduleHours>6<") && xml.contains("<ScheduleMinutes>30<")
				&& xml.contains("<ScheduleAdded>true<"), xml);
	}

	@Test
	@Order(5)
	void connectZeroReadingAndDisconnectOnTheLogger() throws Exception {
		pick(tree, "Crest", "Connect");
		// Waits up to 10 s for the connection to the local server started in start.
		for (int i = 0; i < 100 && !ConfigurationController.getConfig().isConnected(); i++)
			Thread.sleep(100);
		pick(tree, "Crest", "Zero reading...");
		// The zero-reading dialog is opened while the connection is up, and is disposed without
		// taking a reading.
		waitForDialog("Zero").dispose();
		pick(tree, "Crest", "Disconnect");
		// Disconnect is also asynchronous, so the same 10 s poll runs before the final assertion.
		for (int i = 0; i < 100 && ConfigurationController.getConfig().isConnected(); i++)
			Thread.sleep(100);
		assertFalse(ConfigurationController.getConfig().isConnected());
	}
}
