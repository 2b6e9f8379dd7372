/*
 * Presses the main window's toolbar buttons and menu items in @Order against one LoggerStandIn on
 * a local port, each test starting from the state the one before left. startWithOneLogger seeds
 * workspace Jobs with project P1 and a four-sensor LC2x4 logger, starts the program and selects
 * the logger; connecting, uploading, setting the clock, logging, monitoring, views, collection,
 * resets, disconnecting, help, exit and switching workspace follow in that order. Results are
 * checked on the program's widgets and by asking the LoggerStandIn directly through ask. until
 * polls a condition for about 30 s and on timeout fails with the app state, the status message and
 * the text of every showing dialog.
 */
package com.valtabex.logview.explorer;

import static com.valtabex.logview.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.valtabex.logview.MenuCommand;
import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.comm.ConnectionType;
import com.valtabex.logview.config.*;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.*;
import com.valtabex.logview.dialogs.WorkspaceLauncher;
import com.valtabex.logview.util.LogTableModel;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import javax.swing.*;
import org.junit.jupiter.api.*;
import standin.LoggerStandIn;

/**
 * The toolbar and menu jobs on one started program and one logger (the stand-in over TCP), in the
 * order a user runs them: each presses the button or menu item and checks the job's result.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainWindowJobsTest {
	static final String ID = "LC0123456789";
	static LoggerStandIn standIn;
	static Workspace workspace;
	static Datalogger config;
	static MainWindow window;

	@BeforeAll
	static void startWithOneLogger() throws Throwable {
		standIn = new LoggerStandIn("LC2x4", ID, false);
		int port = standIn.start(0);
		workspace = seedWorkspace("Jobs");
		Project p = new Project("P1");
		p.setName("Dam");
		WorkspaceManager.getInstance().addProject(p);
		config = new Datalogger(ID);
		config.setName("Crest");
		config.setModel(LoggerModel.LC2x4);
		config.setDataFileMode(DataFileMode.WRITE_NEW);
		config.setDateFormat(DateStyle.F0);
		config.setTimeFormat(TimeFormat.TF0_HHMM);
		config.setOutputDateFormat(DateStyle.F1);
		config.setOutputDateSeparator(SeparatorType.SLASH);
		config.setOutputTimeFormat(TimeFormat.TF1_HH_MM);
		config.setConnType(ConnectionType.NETWORK_CONNECTION);
		config.setConnNetworkIp("127.0.0.1");
		config.setConnNetworkPort(port);
		p.addDataLogger(config);
		for (int i = 0; i < 4; i++) {
			Sensor s = new Sensor("S" + i);
			s.setName("Gage" + i);
			s.setIndex(i);
			s.setEnabled(true);
			// Each sensor is a 45XX vibrating-wire pressure gage read in PSI and output in kPa
			// with R1 - R0; the logger's own channel data come without an output calculation,
			// which test 12 answers.
			s.setModel(GageModel.GAGE_45XX);
			s.setType(SensorType.VIBRATING_WIRE);
			s.setMeasurementType(TransducerType.PRESSURE);
			s.setInputUnits(Unit.PSI);
			s.setOutputUnits(Unit.KPA);
			s.setOutputCalcType(OutputCalcMethod.R1_MINUS_R0);
			config.addSensor(s);
		}
		window = start();
		select(window.explorer, "P1", ID);
		// Swaps in the controller's Datalogger, so later setters such as setSingleInterval reach
		// what the upload and collection jobs read.
		config = ConfigurationController.getConfig().getConfig();
	}

	@AfterAll
	static void stopStandIn() throws Exception {
		standIn.stop();
	}

	/** What the stand-in answers to a command, asked beside the program's own connection. */
	static String ask(String cmd) {
		// Feeds the command and a carriage return straight into the LoggerStandIn's input and
		// decodes its returned bytes as ASCII, leaving the program's connection untouched.
		byte[] in = (cmd + "\r").getBytes(StandardCharsets.US_ASCII);
		return new String(standIn.input(in, 0, in.length), StandardCharsets.US_ASCII);
	}

	static AbstractButton tool(MenuCommand c) {
		return window.toolBar.getButton(c);
	}

	static void press(MenuCommand c) {
		// Queued with later so the test thread can wait for any modal dialog the job opens.
		later(() -> tool(c).doClick());
	}

	static void menu(String text) {
		// The item is looked up on the test thread; only its click is queued.
		JMenuItem item = menuItem(window, text);
		later(() -> item.doClick());
	}

	static LogTableModel model(int channel) {
		// The data panels are indexed by channel, 0 to 3, each a LogTableModel.
		return (LogTableModel) window.dataPanels.get(channel);
	}

	static void until(String what, Callable<Boolean> check) throws Exception {
		// 300 tries 100 ms apart, about 30 s; an exception thrown by the check ends the wait at
		// once.
		for (int i = 0; i < 300; i++) {
			if (check.call())
				return;
			Thread.sleep(100);
		}
		StringBuilder sb = new StringBuilder(what + " | state " + MainWindow.getAppState() + " | status: "
				+ window.statusBar.getMessage());
		// On timeout the failure message lists every showing dialog's title and option-pane text.
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof JDialog)
				sb.append(" | dialog ").append(((JDialog) w).getTitle()).append(": ").append(text((JDialog) w));
		fail(sb.toString());
	}

	static String text(JDialog d) {
		StringBuilder sb = new StringBuilder();
		// Joins the messages of all option panes in the dialog; empty when it has none.
		for (JOptionPane o : find(d, JOptionPane.class))
			sb.append(o.getMessage());
		return sb.toString();
	}

	static Window showing(String title) {
		for (Window w : Window.getWindows()) {
			// Titles come from dialogs and frames; any other window counts as untitled and never
			// matches.
			String t = w instanceof JDialog ? ((JDialog) w).getTitle()
					: w instanceof Frame ? ((Frame) w).getTitle() : "";
			// Substring match: the first showing window in Window.getWindows order whose title
			// contains the text.
			if (w.isShowing() && t != null && t.contains(title))
				return w;
		}
		return null;
	}

	static JDialog shown(String title) throws Exception {
		until("dialog " + title, () -> showing(title) != null);
		return (JDialog) showing(title);
	}

	/** Presses a button of the message box, returning its text. */
	static String dialog(String title, String buttonText) throws Exception {
		JDialog d = shown(title);
		// Text is read before the click, which closes the box.
		String t = text(d);
		onEdt(() -> button(d, buttonText).doClick());
		return t;
	}

	@Test
	@Order(1)
	void connectOpensTheSelectedLogger() throws Exception {
		press(MenuCommand.CONNECT);
		// The connect button reading Close and collection enabled mark the open connection.
		until("connected", () -> tool(MenuCommand.CONNECT).getText().contains("Close")
				&& tool(MenuCommand.COLLECT_DATA).isEnabled());
		assertTrue(ConfigurationController.getConfig().isConnected());
		assertEquals("Logging stopped", window.statusBar.getMessage());
	}

	@Test
	@Order(2)
	void uploadSettingsSetsTheScanInterval() throws Exception {
		// Set on the shared config, so the upload sends interval 2 and the LoggerStandIn reports
		// it to SC.
		config.setUseSingleInterval(true);
		config.setSingleInterval(2);
		press(MenuCommand.UPLOAD);
		assertTrue(dialog("Upload", "OK").contains("Settings upload complete"));
		assertTrue(ask("SC").contains("Scan interval: 2"));
	}

	@Test
	@Order(3)
	void setTimeFromToolbarAndMenuSetsTheLoggerClock() throws Exception {
		String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
		// Moves the logger clock to another date first, so finding today's MM/dd/yyyy date
		// afterwards shows the program set it.
		ask("CS01/01/20/00:00:00");
		press(MenuCommand.SET_TIME);
		// A confirmation comes first, then the result box whose text is checked.
		dialog("Datalogger time setting", "OK");
		assertTrue(dialog("Time setting", "OK").contains("Logger date & time was set to"));
		assertTrue(ask("CS").contains(today));
		ask("CS01/01/20/00:00:00");
		// The same job again from the menu, after resetting the clock the same way.
		menu("Set time");
		dialog("Datalogger time setting", "OK");
		dialog("Time setting", "OK");
		assertTrue(ask("CS").contains(today));
	}

	@Test
	@Order(4)
	void startLoggingStartsLoggingAndMonitoring() throws Exception {
		press(MenuCommand.START_LOGGING);
		// Monitoring is on when the button offers Stop, graphs are enabled and channel 3's table
		// has a row.
		until("monitoring", () -> tool(MenuCommand.MONITOR).getText().contains("Stop")
				&& tool(MenuCommand.VIEW_GRAPHS).isEnabled() && model(3).getRowCount() > 0);
		assertEquals("Logging started", window.statusBar.getMessage());
		assertTrue(ask("N").contains("Next reading"));
		assertTrue(ask("M").contains("Monitor mode enabled"));
	}

	/** The chart's Properties item, then OK, typing the domain axis label first when one is given. */
	static void chartProperties(String domainLabel) throws Exception {
		JMenuItem item = find(PlotPanel.chartPanel.getPopupMenu(), JMenuItem.class).stream()
				.filter(i -> i.getText().equals("Properties")).findFirst().get();
		// Calls the item's ChartMouseListener mousePressed directly with a null event, so that
		// listener must not read the event.
		later(() -> Arrays.stream(item.getMouseListeners()).filter(l -> l instanceof ChartMouseListener)
				.forEach(l -> l.mousePressed(null)));
		JDialog d = shown("Chart Properties");
		String label = PlotPanel.chart.getXYPlot().getDomainAxis().getLabel();
		// The domain label's field is the text field whose current text equals the axis label.
		if (domainLabel != null)
			onEdt(() -> find(d, JTextField.class).stream().filter(f -> f.getText().equals(label)).findFirst().get()
					.setText(domainLabel));
		onEdt(() -> button(d, "OK").doClick());
		until("properties closed", () -> showing("Chart Properties") == null);
		// Waits until the event queue has run the tasks queued by OK.
		onEdt(() -> { });
	}

	@Test
	@Order(5)
	void viewButtonsShowArraysGraphsAndASensorsDetails() throws Exception {
		// VIEW_DATA toggles, so it is pressed only when not already selected.
		if (!tool(MenuCommand.VIEW_DATA).isSelected())
			press(MenuCommand.VIEW_DATA);
		until("arrays", () -> window.isMultiArrayShowing());
		PlotPanel.legendPositionName = "Top"; // as loaded from an earlier run's settings
		PlotPanel.plotTitle = "Crest gages";
		press(MenuCommand.VIEW_GRAPHS);
		until("graphs", () -> window.contentSplit.getBottomComponent() == window.graphPanel);
		assertEquals(org.jfree.ui.RectangleEdge.TOP, PlotPanel.chart.getLegend().getPosition());
		assertEquals("Crest gages", PlotPanel.chart.getTitle().getText());
		select(window.explorer, "P1", ID, "S2");
		// Selecting S2 makes the graph use the model at index 2.
		until("sensor 3's graph", () -> PlotPanel.dataModel == model(2));
		// The first plotted y value must equal the program's parse of row 0 in the chosen y
		// column.
		assertEquals(window.graphPanel.parseReading(0, PlotPanel.y1Column, model(2)),
				PlotPanel.chart.getXYPlot().getDataset(0).getYValue(0, 0));
		// Properties > OK leaves the builders' labels to later charts, keeps a typed one, and an axis change the legend
		List<JComboBox> xY1 = find(window.graphPanel, JComboBox.class);
		chartProperties(null);
		// With no label typed in Properties, switching X to Array Sequence takes the builder's
		// label Array number.
		onEdt(() -> xY1.get(0).setSelectedItem("Array Sequence"));
		assertEquals("Array number", PlotPanel.chart.getXYPlot().getDomainAxis().getLabel());
		onEdt(() -> xY1.get(1).setSelectedItem("Battery Voltage"));
		assertEquals("Battery Voltage", PlotPanel.chart.getXYPlot().getRangeAxis().getLabel());
		assertEquals(org.jfree.ui.RectangleEdge.TOP, PlotPanel.chart.getLegend().getPosition());
		// A typed label Samples survives the switch back to Actual Time.
		chartProperties("Samples");
		onEdt(() -> xY1.get(0).setSelectedItem("Actual Time"));
		assertEquals("Samples", PlotPanel.chart.getXYPlot().getDomainAxis().getLabel());
		select(window.explorer, "P1", ID, "S1");
		press(MenuCommand.VIEW_DATA_DETAILS);
		until("details", () -> window.contentSplit.getTopComponent() == window.detailPanel);
		select(window.explorer, "P1", ID);
	}

	@Test
	@Order(6)
	void stopMonitoringReachesTheLogger() throws Exception {
		// The same button toggles monitoring off.
		press(MenuCommand.MONITOR);
		until("stopped", () -> tool(MenuCommand.MONITOR).getText().contains("Start")
				&& !tool(MenuCommand.VIEW_GRAPHS).isEnabled());
		assertTrue(ask("M").contains("Monitor mode disabled"));
	}

	@Test
	@Order(7)
	void terminalShowsAndSendsTypedLines() throws Exception {
		press(MenuCommand.VIEW_TERMINAL);
		until("terminal", () -> window.terminalVisible);
		onEdt(() -> {
			// SV is appended at the end and Enter is sent with the caret at the end, so the
			// terminal sends that last line.
			window.terminal.append("SV");
			window.terminal.setCaretPosition(window.terminal.getDocument().getLength());
			window.terminal.dispatchEvent(new KeyEvent(window.terminal, KeyEvent.KEY_PRESSED,
					System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
		until("reply in terminal", () -> window.terminal.getText().contains("Software version"));
	}

	@Test
	@Order(8)
	void readNowAddsOneArray() throws Exception {
		int rows = model(0).getRowCount();
		press(MenuCommand.READ_NOW);
		// Exactly one row more than before, and collection enabled again once the read is done.
		until("one more row", () -> model(0).getRowCount() == rows + 1
				&& tool(MenuCommand.COLLECT_DATA).isEnabled());
		assertTrue(window.isDataShowing());
		press(MenuCommand.VIEW_TERMINAL);
		until("terminal hidden", () -> !window.terminalVisible);
	}

	@Test
	@Order(9)
	void collectAllThenNewDataWritesDatFilesAndHistory() throws Exception {
		File data = new File(config.getDataDirectory());
		// ALL_DATA writes the first .dat file, NEW_DATA the second.
		config.setDataCollectionType(DataCollectionType.ALL_DATA);
		press(MenuCommand.COLLECT_DATA);
		dialog("Data collection", "OK");
		until("a .dat file", () -> dats(data) == 1 && tool(MenuCommand.COLLECT_DATA).isEnabled());
		Thread.sleep(2500);
		config.setDataCollectionType(DataCollectionType.NEW_DATA);
		press(MenuCommand.COLLECT_DATA);
		dialog("Data collection", "OK");
		until("a second .dat file", () -> dats(data) == 2 && tool(MenuCommand.COLLECT_DATA).isEnabled());
		String history = new String(Files.readAllBytes(new File(data, "history.xml").toPath()), "UTF-8");
		// Splitting on <FileName> gives one piece more than its occurrences, so 3 means two
		// entries, one per collection.
		assertEquals(3, history.split("<FileName>").length);
	}

	static int dats(File dir) {
		// Files starting with temp are left out; listFiles returns null when the folder is
		// missing, counted as 0.
		File[] f = dir.listFiles((d, n) -> n.endsWith(".dat") && !n.startsWith("temp"));
		return f == null ? 0 : f.length;
	}

	@Test
	@Order(10)
	void stopLoggingReachesTheLogger() throws Exception {
		// Pressed while logging, START_LOGGING stops it.
		press(MenuCommand.START_LOGGING);
		until("stopped", () -> "Logging stopped".equals(window.statusBar.getMessage()));
		assertTrue(ask("N").contains("Logging stopped"));
	}

	@Test
	@Order(11)
	void settingsAndZeroReadingOpenTheirDialogs() throws Exception {
		press(MenuCommand.PROPERTIES);
		shown("Datalogger Settings").dispose();
		press(MenuCommand.ZERO_READING);
		shown("Zero reading").dispose();
	}

	@Test
	@Order(12)
	void verifyMenusOpenTheVerificationDialogs() throws Exception {
		for (String item : new String[] { "Verify Datalogger Settings", "Verify Sensor Settings" }) {
			menu(item);
			// the device's sensors come without an output calculation: the code asks for it
			until("verification", () -> {
				// Each poll answers the output-method prompt if one is showing, as often as it
				// appears.
				Window prompt = showing("Output calculation not set");
				if (prompt != null)
					onEdt(() -> button((JDialog) prompt, "G(R1 - R0)").doClick());
				return showing("Settings Verification") != null;
			});
			showing("Settings Verification").dispose();
		}
	}

	@Test
	@Order(13)
	void batteryStatusShowsTheBatteries() throws Exception {
		menu("View battery status");
		shown("Battery Status").dispose();
	}

	@Test
	@Order(14)
	void resetTrapCountSendsTheCommand() throws Exception {
		menu("Reset trap count");
		dialog("Trap Count Warning", "OK");
		until("the logger's reply", () -> window.terminal.getText().contains("Trap count: 0"));
	}

	@Test
	@Order(15)
	void resetMemoryEmptiesTheLogger() throws Exception {
		// Precondition: the logger memory holds records from the earlier jobs.
		assertFalse(ask("P").contains("MP:00000"));
		menu("Reset memory");
		dialog("Memory reset warning", "OK");
		dialog("Memory reset", "OK");
		assertTrue(ask("P").contains("MP:00000"));
	}

	@Test
	@Order(16)
	void windowMenuClearsAndClosesTheViews() throws Exception {
		press(MenuCommand.VIEW_TERMINAL);
		until("terminal", () -> window.terminalVisible && window.isDataShowing());
		menu("Clear all views");
		// Clearing empties channel 0's table and the terminal.
		until("cleared", () -> model(0).getRowCount() == 0 && window.terminal.getText().isEmpty());
		menu("Close all views");
		until("closed", () -> window.contentSplit.getBottomComponent() == null && !window.isDataShowing());
	}

	@Test
	@Order(17)
	void disconnectClosesTheConnection() throws Exception {
		press(MenuCommand.CONNECT);
		until("disconnected", () -> tool(MenuCommand.CONNECT).getText().contains("Open")
				&& !ConfigurationController.getConfig().isConnected());
	}

	@Test
	@Order(18)
	void aboutAndHelpShowTheirWindows() throws Exception {
		menu("About");
		until("about", () -> showing("About LogView") != null);
		showing("About LogView").dispose();
		menu("Help topics");
		until("help", () -> showing("LogView Help") != null);
		// The help window's first JEditorPane shows the pages.
		JEditorPane page = find((java.awt.Container) showing("LogView Help"), JEditorPane.class).get(0);
		until("the top page", () -> page.getText().contains("workspaces of projects"));
		showing("LogView Help").dispose();
		press(MenuCommand.HELP);
		until("help from the toolbar", () -> showing("LogView Help") != null);
		showing("LogView Help").dispose();
	}

	/** The program's exits (File > Exit, the launcher's restart) are caught here. */
	static final class ExitTrap extends SecurityManager {
		volatile boolean exited;
		/**
		 * Every other permission check passes, so only exits are affected.
		 */
		@Override public void checkPermission(Permission perm) { }
		@Override public void checkExit(int status) {
			exited = true;
			// Throwing from checkExit stops System.exit from ending the JVM; the flag tells until
			// that the exit was asked for.
			throw new SecurityException("exit");
		}
	}

	@Test
	@Order(19)
	void exitSavesTheWorkspace() throws Exception {
		File saved = new File(workspace.getBasePath(), ".wkspc");
		File logger = new File(config.getBasePath(), ".logger");
		// Backdates both files to time 0, so lastModified above 0 afterwards shows Exit rewrote
		// them; the && also requires both setLastModified calls to succeed.
		assertTrue(saved.setLastModified(0) && logger.setLastModified(0));
		ExitTrap trap = new ExitTrap();
		System.setSecurityManager(trap);
		try {
			menu("Exit");
			until("exit", () -> trap.exited);
		} finally {
			// Removed in finally so later code runs without the trap.
			System.setSecurityManager(null);
		}
		assertTrue(saved.lastModified() > 0 && logger.lastModified() > 0);
	}

	@Test
	@Order(20)
	void switchWorkspaceAddsTheChosenWorkspaceAndRestarts() throws Throwable {
		menu("Switch workspace...");
		until("launcher", () -> showing("Workspace Launcher") != null);
		WorkspaceLauncher launcher = (WorkspaceLauncher) showing("Workspace Launcher");
		ExitTrap trap = new ExitTrap();
		System.setSecurityManager(trap);
		try {
			onEdt(() -> {
				// Types the new workspace name into the launcher's editable combo box.
				find(launcher, JComboBox.class).get(0).getEditor().setItem("Other");
				button(launcher, "Ok").doClick();
				try {
					button(launcher, "Ok").doClick();
				} catch (SecurityException exit) {
					// the restart's exit
				}
			});
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(trap.exited);
		// LOGVIEW_HOME is the root under which the config list and the workspace folders are
		// checked.
		File home = new File(System.getenv("LOGVIEW_HOME"));
		File list = new File(home, "appdata/Valtabex/LogView/logViewConfig.xml");
		assertTrue(new String(Files.readAllBytes(list.toPath()), "UTF-8").contains("<name>Other</name>"));
		assertTrue(new File(home, "documents/Valtabex/LogView/Workspaces/Other/.wkspc").isFile());
		// Reloading the config list shows Other is now the active workspace.
		WorkspaceManager next = WorkspaceManager.load(list.getPath(), new File(list.getParent(), "logViewConversions.xml").getPath());
		assertEquals("Other", next.getActiveWorkspace().getName());
	}
}
