/*
 * Imports zipped copies of an existing project and logger back into the workspace and checks that
 * the compare dialogs' checkboxes decide which values are taken. launch builds project P1 with
 * loggers L1 and L2, each with one sensor and a data file a.dat, then copies P1 to a temporary
 * folder. Each test edits that copy, zips it with zip, imports it through the explorer's menu
 * command by importFile, sets the checkboxes and presses Import, then reloads the workspace files.
 * Both tests import into the same workspace in @Order, so test 2 sees L2 as test 1 left it.
 */
package com.valtabex.logview.dialogs;

import static com.valtabex.logview.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.valtabex.logview.MenuCommand;
import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.config.*;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.explorer.ProjectExplorer;
import com.valtabex.logview.util.AppUtils;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.*;
import java.util.zip.*;
import javax.swing.*;
import org.junit.jupiter.api.*;

/** Import of an archive whose project or logger already exists: the compare dialogs' choices are merged. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ImportCompareTest {
	static ProjectExplorer tree;
	static File ws, tmp;

	@BeforeAll
	static void launch() throws Throwable {
		// Base folder of the seeded workspace, where imports land and merged files are reloaded
		// from.
		ws = new File(seedWorkspace("WS").getBasePath());
		Project p = new Project("P1");
		p.setName("Dam");
		p.setDescription("");
		WorkspaceManager.getInstance().addProject(p);
		for (String id : new String[] { "L1", "L2" }) {
			Datalogger d = DataDialogsTest.logger(p, id, LoggerModel.LC2);
			d.addSensor(sensor("G1"));
			// Each logger gets a.dat so test 1 can check that data already in the workspace
			// survives the import.
			new File(d.getDataDirectory()).mkdirs();
			Files.write(Paths.get(d.getDataDirectory(), "a.dat"), "L,1\r\n".getBytes());
		}
		tmp = Files.createTempDirectory("dlgimport").toFile();
		// The temporary copy is what the tests edit and zip; the workspace's own P1 stays as
		// built.
		AppUtils.copyFolder(new File(ws, "P1"), new File(tmp, "P1").getPath());
		UiUtil.showDialogs = false;
		tree = start().getExplorer();
		select(tree, "P1");
	}

	static void zip(File folder, File archive) throws Exception {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
			// Files.walk gives a Stream, turned into an Iterable through its iterator for the
			// for-each; only regular files become entries.
			for (Path f : (Iterable<Path>) Files.walk(folder.toPath()).filter(Files::isRegularFile)::iterator) {
				// Entry names are relative to the folder's parent, so they start with the folder's
				// name, for example L2/data/b.dat.
				out.putNextEntry(new ZipEntry(folder.getParentFile().toPath().relativize(f).toString()));
				out.write(Files.readAllBytes(f));
			}
		}
	}

	/**
	 * Sends the import command to the tree, sets and approves the archive in the file chooser, and
	 * returns the compare dialog with the given title that then opens.
	 */
	static JDialog importFile(MenuCommand command, File archive, String compareTitle) throws Exception {
		tree.actionPerformed(new ActionEvent(tree, 0, command.getCode()));
		JDialog chooser = waitForDialog("Import File...");
		onEdt(() -> {
			JFileChooser fc = find(chooser, JFileChooser.class).get(0);
			fc.setSelectedFile(archive);
			fc.approveSelection();
		});
		return waitForDialog(compareTitle);
	}

	static void untick(java.util.List<?> names, java.util.List<?> boxes, String name) {
		((JCheckBox) boxes.get(names.indexOf(name))).setSelected(false);
	}

	@Test
	@Order(1)
	void loggerImportKeepsTheUntickedValuesAndTakesTheTickedOnes() throws Throwable {
		// The copy of L2 gets a new name, gage factor 0.5, zero reading 7000 and a second data
		// file b.dat.
		Datalogger changed = Datalogger.load(new File(tmp, "P1/L2").getPath());
		changed.setName("Gauge new");
		changed.getSensor(0).setGageFactor(0.5);
		changed.getSensor(0).setZeroReading(7000);
		changed.save();
		Files.write(Paths.get(changed.getDataDirectory(), "b.dat"), "L,2\r\n".getBytes());
		File archive = new File(tmp, "L2.lvde");
		zip(new File(tmp, "P1/L2"), archive);

		CompareConfigDialog compare = (CompareConfigDialog) importFile(MenuCommand.IMPORT_DATALOGGER, archive,
				"Compare Datalogger Configurations");
		// Unticking Logger Name keeps the workspace's name while the other changed values are
		// taken.
		onEdt(() -> untick(compare.fieldNames, compare.checkBoxes, "Logger Name"));
		later(() -> compare.sensorDiffButton.doClick());
		SensorComparisonDialog sensor = (SensorComparisonDialog) waitForDialog("Compare Sensor Configurations");
		// Unticking Zero Reading keeps the workspace sensor's zero reading; the gage factor stays
		// ticked.
		onEdt(() -> untick(sensor.fieldNames, sensor.checkBoxes, "Zero Reading"));
		later(() -> button(sensor, "Import").doClick());
		for (int i = 0; i < 50 && sensor.isShowing(); i++)
			Thread.sleep(100);
		onEdt(() -> button(compare, "Import").doClick()); // fails on an exception of the button
		File l2 = new File(ws, "P1/L2");
		// Waits until b.dat has been copied into the workspace, then 500 ms more before reloading.
		for (int i = 0; i < 100 && !new File(l2, "data/b.dat").isFile(); i++)
			Thread.sleep(100);
		Thread.sleep(500);

		Datalogger merged = Datalogger.load(l2.getPath());
		// Expected: the kept name Crest L2, the taken gage factor 0.5, the kept zero reading 0.0,
		// the old a.dat still present, and the tree node still a Datalogger.
		assertEquals("Crest L2", merged.getName());
		assertEquals(0.5, merged.getSensor(0).getGageFactor());
		assertEquals(0.0, merged.getSensor(0).getZeroReading());
		assertTrue(new File(l2, "data/a.dat").isFile());
		assertSame(WorkspaceManager.getInstance().getActiveWorkspace().getProject("P1").findNode("L2").getClass(),
				Datalogger.class);
	}

	@Test
	@Order(2)
	void projectImportMergesTheTickedLoggerAndAddsTheNewOne() throws Throwable {
		// In the copy, L1 is renamed and a new logger L9 exists that the workspace lacks.
		Project changed = Project.load(new File(tmp, "P1").getPath());
		changed.findNode("L1").setName("Crest renamed");
		changed.findNode("L1").save();
		DataDialogsTest.logger(changed, "L9", LoggerModel.LC2);
		File archive = new File(tmp, "P1.lvpe");
		zip(new File(tmp, "P1"), archive);

		select(tree);
		ProjectCompareDialog compare = (ProjectCompareDialog) importFile(MenuCommand.IMPORT_PROJECT, archive,
				"Compare Project Configurations");
		// Ticks the comparison checkbox whose action command is L1, so its rename is taken.
		onEdt(() -> {
			for (JCheckBox box : find(compare.comparisonPanel, JCheckBox.class))
				if ("L1".equals(box.getActionCommand()))
					box.setSelected(true);
		});
		// L9's view button opens its configuration dialog, which is closed unchanged before the
		// import.
		for (JButton view : find(compare.comparisonPanel, JButton.class))
			if ("L9".equals(view.getActionCommand()))
				later(view::doClick); // a logger on one side only
		JDialog settings = waitForDialog("Compare Datalogger Configurations");
		onEdt(settings::dispose);
		later(() -> button(compare, "Import").doClick());
		for (int i = 0; i < 100 && compare.isShowing(); i++)
			Thread.sleep(100);
		Thread.sleep(500);

		Project merged = Project.load(new File(ws, "P1").getPath());
		// L1 takes the ticked rename, L9 is added, and L2 keeps the name test 1 left.
		assertEquals("Crest renamed", merged.findNode("L1").getName());
		assertNotNull(merged.findNode("L9"));
		assertEquals("Crest L2", merged.findNode("L2").getName());
	}
}
