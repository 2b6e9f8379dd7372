/*
 * Drives the running program's dialogs through its tree and menus. The BeforeAll step seeds a
 * workspace with project P1 holding three loggers and a project P2, then moves P2, L2 and L3 aside
 * as removed. It writes two .dat files for L1 and starts the main window with UiUtil.showDialogs
 * cleared. The ordered tests build on one another: export writes CSV for both files, cleanup
 * deletes one of them, recovery brings back L2, and the purge erases what is still removed. Later
 * tests open About and a sensor help note, and two unordered tests check ExportWriter's error
 * count and the loading panel.
 */
package com.valtabex.logview.dialogs;

import static com.valtabex.logview.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.valtabex.logview.MenuCommand;
import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.config.*;
import com.valtabex.logview.datalogger.*;
import com.valtabex.logview.explorer.MainWindow;
import com.valtabex.logview.explorer.ProjectExplorer;
import com.valtabex.logview.util.ExportWriter;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import javax.swing.*;
import org.junit.jupiter.api.*;

/** The no-device dialogs as the running program opens them: export, cleanup, recovery, about. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DataDialogsTest {
	/**
	 * Set once in launch and shared by every test.
	 */
	static MainWindow window;
	static ProjectExplorer tree;
	static File ws, data;

	@BeforeAll
	static void launch() throws Throwable {
		Workspace w = seedWorkspace("WS");
		ws = new File(w.getBasePath());
		Project p = new Project("P1");
		p.setName("Dam");
		WorkspaceManager.getInstance().addProject(p);
		Project gone = new Project("P2");
		gone.setName("Old");
		WorkspaceManager.getInstance().addProject(gone);
		// P2 is added first and then removed, so its folder becomes DEL_P2 for the purge test.
		removeLike(w, gone);
		for (String id : new String[] { "L1", "L2", "L3" })
			logger(p, id, LoggerModel.LC2).addSensor(sensor("G1"));
		// L2 becomes DEL_L2 for the recovery test and L3 becomes DEL_L3 for the purge; L1 is the
		// only live logger.
		removeLike(p, p.findNode("L2"));
		removeLike(p, p.findNode("L3"));
		data = new File(p.findNode("L1").getDataDirectory());
		data.mkdirs();
		// The two files hold the same two lines and differ only in name, which is what export and
		// cleanup count.
		for (String name : new String[] { "L1_20261201_120000.dat", "L1_20261202_120000.dat" })
			Files.write(new File(data, name).toPath(), ("L1,2026,335,1200,00,3.30,21.5,2850.5,22.5,1\r\n"
					+ "L1,2026,335,1300,00,3.29,21.4,2851.5,22.4,2\r\n").getBytes("US-ASCII"));
		UiUtil.showDialogs = false;
		window = start();
		tree = window.getExplorer();
	}

	/** A logger and a sensor as the settings dialogs make them. */
	static Datalogger logger(Project p, String id, LoggerModel model) throws Throwable {
		Datalogger d = new Datalogger(id);
		d.setName("Crest " + id);
		d.setModel(model);
		d.setDataFileMode(DataFileMode.WRITE_NEW);
		d.setConnType(com.valtabex.logview.comm.ConnectionType.NETWORK_CONNECTION);
		p.addDataLogger(d);
		return d;
	}

	/** Moves the item's folder aside as the tree's Remove does. */
	static void removeLike(TreeItem parent, TreeItem item) throws Throwable {
		// Renames the item's folder inside the parent's folder to DEL_ followed by the key, so
		// P1/L2 becomes P1/DEL_L2, and then the parent deletes the item.
		new File(item.getBasePath()).renameTo(new File(parent.getBasePath(), "DEL_" + item.getKey()));
		parent.delete(item);
	}

	static void select(String... keys) throws Exception {
		com.valtabex.logview.Gui.select(tree, keys);
	}

	static void click(JDialog dialog, String text) {
		later(() -> button(dialog, text).doClick());
	}

	static void tickAll(JDialog dialog) throws Exception {
		onEdt(() -> find(dialog, JCheckBox.class).forEach(b -> b.setSelected(true)));
	}

	static void gone(JDialog dialog) throws Exception {
		// Polls up to 100 times at 100 ms, about ten seconds, for the dialog to close, then
		// asserts that it did.
		for (int i = 0; i < 100 && dialog.isShowing(); i++)
			Thread.sleep(100);
		assertFalse(dialog.isShowing());
	}

	@Test
	@Order(1)
	void exportWritesTheChosenFormatAndRecordsTheExport() throws Exception {
		File out = Files.createTempDirectory("export").toFile();
		select("P1", "L1");
		// The export starts through the tree's own action handler with the menu command's code,
		// while P1 > L1 is selected.
		tree.actionPerformed(new ActionEvent(tree, 0, MenuCommand.EXPORT_DATA_FILES.getCode()));
		JDialog dialog = waitForDialog("Data Export");
		onEdt(() -> {
			ExportDialog export = (ExportDialog) dialog;
			export.optionsPanel.folderField.setText(out.getPath());
			find(dialog, JComboBox.class).get(0).setSelectedItem("CSV");
			button(dialog, ">>").doClick();
		});
		click(dialog, "Export");
		gone(dialog);
		String[] written = out.list();
		// Each .dat file becomes a .csv with the same base name; sorting makes the check
		// independent of listing order.
		assertArrayEquals(new String[] { "L1_20261201_120000.csv", "L1_20261202_120000.csv" },
				java.util.Arrays.stream(written).sorted().toArray());
		assertTrue(new String(Files.readAllBytes(new File(out, written[0]).toPath())).contains("2851.5"));
		String history = new String(Files.readAllBytes(new File(data, "history.xml").toPath()), "UTF-8");
		// Splitting on the tag and subtracting one counts its occurrences: two exported files must
		// give two ExportDate entries.
		assertEquals(2, history.split("<ExportDate>").length - 1, history);
	}

	@Test
	@Order(2)
	void deleteDataFilesRemovesTheTickedFiles() throws Exception {
		select("P1", "L1");
		later(() -> menuItem(window, "Delete data files").doClick());
		JDialog dialog = waitForDialog("Data file cleanup utility");
		// Only the first checkbox is ticked, so one of the two .dat files must remain.
		onEdt(() -> find(dialog, JCheckBox.class).get(0).setSelected(true));
		click(dialog, "Delete Selected Data Files");
		answer("Data file cleanup warning", "OK");
		gone(dialog);
		assertEquals(1, data.list((d, n) -> n.endsWith(".dat")).length);
	}

	@Test
	@Order(3)
	void recoverRestoresTheRemovedLoggerToTheTree() throws Exception {
		select("P1");
		later(() -> menuItem(window, "Recover removed files").doClick());
		JDialog dialog = waitForDialog("File recovery utility");
		onEdt(() -> {
			// Only the entry labelled L2 is selected, so L3 stays removed for the purge test.
			for (Object e : ((RecoveryDialog) dialog).list.getItems())
				((FileEntry) e).selectBox.setSelected("L2".equals(((FileEntry) e).typeLabel.getText()));
		});
		click(dialog, "Recover Selected Files");
		gone(dialog);
		// Recovery restores both the folder on disk and the node in the active workspace's
		// project.
		assertTrue(new File(ws, "P1/L2/.logger").isFile());
		assertNotNull(WorkspaceManager.getInstance().getActiveWorkspace().getProject("P1").findNode("L2"));
		select("P1", "L2");
		onEdt(() -> assertEquals("L2", tree.getSelectedObject().getKey()));
	}

	@Test
	@Order(4)
	void purgeDeletesRemovedLoggersAndProjects() throws Exception {
		select("P1");
		later(() -> menuItem(window, "Delete  Dataloggers").doClick());
		JDialog loggers = waitForDialog("Project cleanup utility");
		tickAll(loggers);
		click(loggers, "Delete Selected Data Loggers");
		answer("Datalogger cleanup warning", "OK");
		gone(loggers);
		// With every box ticked, DEL_L3 must be gone after the logger purge.
		assertFalse(new File(ws, "P1/DEL_L3").exists());

		later(() -> menuItem(window, "Delete projects").doClick());
		JDialog projects = waitForDialog("Workspace cleanup utility");
		tickAll(projects);
		click(projects, "Delete Selected Projects");
		answer("Project cleanup warning", "OK");
		gone(projects);
		// The project purge removes DEL_P2 while P1 and its live logger L1 stay.
		assertFalse(new File(ws, "DEL_P2").exists());
		assertTrue(new File(ws, "P1/L1/.logger").isFile());
	}

	@Test
	@Order(5)
	void aboutShowsTheShippedVersion() throws Exception {
		later(() -> menuItem(window, "About").doClick());
		AboutFrame about = waitFor(AboutFrame.class);
		// The first line of version.ini on the classpath is what the label must show after
		// "Version ".
		String version = new java.io.BufferedReader(new java.io.InputStreamReader(
				getClass().getResourceAsStream("/version.ini"))).readLine();
		onEdt(() -> assertTrue(find(about.getContentPane(), JLabel.class).stream()
				.anyMatch(l -> ("Version " + version).equals(l.getText()))));
		onEdt(about::dispose);
	}

	@Test
	@Order(6)
	void sensorPanelNoteOpensItsHelpNote() throws Exception {
		select("P1", "L1", "G1");
		tree.actionPerformed(new ActionEvent(tree, 0, MenuCommand.PROPERTIES.getCode()));
		JDialog settings = waitFor(SensorSettingsDialog2.class);
		// The note is the first component carrying a NoteMouseListener; a release event at 1,1
		// with a click count of 1 is sent to it.
		java.awt.Component note = find(settings, java.awt.Component.class).stream().filter(c -> java.util.Arrays
				.stream(c.getMouseListeners()).anyMatch(l -> l instanceof NoteMouseListener)).findFirst().get();
		later(() -> note.dispatchEvent(new java.awt.event.MouseEvent(note, java.awt.event.MouseEvent.MOUSE_RELEASED,
				0, 0, 1, 1, 1, false)));
		JDialog help = waitForDialog("Output method calculation");
		onEdt(() -> button(help, "ShowHelp").doClick());
		javax.help.JHelp viewer = java.util.Arrays.stream(java.awt.Window.getWindows()).filter(java.awt.Window::isShowing)
				.flatMap(w -> find(w, javax.help.JHelp.class).stream()).findFirst().get();
		// The help viewer must open at the id measurements.linearcoeffs; its page text is polled
		// up to 50 times at 100 ms.
		assertEquals("measurements.linearcoeffs", viewer.getModel().getCurrentID().id);
		javax.swing.JEditorPane page = find(viewer, javax.swing.JEditorPane.class).get(0);
		for (int i = 0; i < 50 && !page.getText().contains("Sensor settings"); i++)
			Thread.sleep(100);
		assertTrue(page.getText().contains("Sensor settings"));
		onEdt(() -> SwingUtilities.getWindowAncestor(viewer).dispose());
		// Once the viewer is disposed, the note dialog is closed with its padded OK button, and
		// the settings dialog must then still be showing.
		answer("Output method calculation", "    OK    ");
		gone(help);
		for (int i = 0; i < 50 && !settings.isShowing(); i++)
			Thread.sleep(100);
		assertTrue(settings.isShowing());
	}

	@Test
	void exportToAFileThatCannotBeCreatedCountsAnError() throws Throwable {
		Datalogger d = new Datalogger("L9");
		d.setModel(LoggerModel.LC2);
		ExportWriter writer = new ExportWriter(DataLoggerFactory.create(d), DateStyle.F0, TimeFormat.TF0_HHMM, false, null);
		// createTempFile makes a regular file, so a path inside it cannot be created; exportFile
		// must not throw and must record one error.
		File notAFolder = File.createTempFile("export", ".txt");
		writer.exportFile(notAFolder, new File(notAFolder, "L9.csv"), "");
		assertEquals(1, writer.takeErrorCount());
	}

	@Test
	void loadingPanelHiddenRightAfterItIsShownStaysHidden() throws Exception {
		// Show and hide run back to back in one task; the glass pane is checked in a second onEdt
		// call, after that first task has finished.
		onEdt(() -> {
			UiUtil.showLoadingPanel(MainWindow.class.getName());
			UiUtil.hideLoadingPanel(MainWindow.class.getName());
		});
		onEdt(() -> assertFalse(window.getGlassPane().isVisible()));
	}
}
