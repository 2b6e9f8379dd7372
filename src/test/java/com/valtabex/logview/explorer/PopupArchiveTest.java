/*
 * Drives the explorer's popup through archive export and import on one seeded workspace, then
 * checks the zip entries and the files and configs that the imports leave behind. The setup builds
 * project Dam with one logger, one sensor and one data file, and project Spill with a bare logger,
 * then starts the GUI. The tests run in their declared order and depend on it: the later imports
 * read back the archives that the first two tests write, and the third test removes Spill and
 * restores it. Each menu pick is followed by a file choice in the dialog it opens.
 */
package com.valtabex.logview.explorer;

import static com.valtabex.logview.Gui.*;
import static com.valtabex.logview.explorer.Popup.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.*;

import com.valtabex.logview.Gui;
import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.comm.ConnectionType;
import com.valtabex.logview.config.*;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.datalogger.OutputCalcMethod;

/** The popup's archive jobs: export project/logger, import them back, import a logger .cfg. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PopupArchiveTest {

	/**
	 * Set once in start and shared by every test, so the tree state left by one test is seen by
	 * the next.
	 */
	static ProjectExplorer tree;
	static Workspace ws;
	/**
	 * Temporary folder that receives every exported archive and every written .cfg file; the
	 * imports also read from it.
	 */
	static File out;

	@BeforeAll
	static void start() throws Throwable {
		ws = Gui.seedWorkspace("Site");
		Project dam = new Project("P1");
		dam.setName("Dam");
		WorkspaceManager.getInstance().addProject(dam);
		Datalogger toe = logger(dam, "L1", "Toe", LoggerModel.LC2);
		sensor(toe, "G1", "Piezo");
		// The data directory must exist first, because Files.write does not create missing parent
		// folders.
		new File(toe.getDataDirectory()).mkdirs();
		// This is the only file under data, so it is the one data entry in both the project and
		// the logger archive listings.
		Files.write(new File(toe.getDataDirectory(), "Toe_20261201_120000.dat").toPath(),
				"L1,2026,335,1200,00,3.30,21.5,2850.5,22.5,1\r\n".getBytes("US-ASCII"));
		Project spill = new Project("P2");
		spill.setName("Spill");
		WorkspaceManager.getInstance().addProject(spill);
		logger(spill, "W1", "Weir", LoggerModel.LC2);
		out = Files.createTempDirectory("archives").toFile();
		tree = Gui.start().getExplorer();
	}

	/** The entries of the archive once it is written, sorted. */
	static List<String> entries(String name) throws Exception {
		File archive = new File(out, name);
		// The export runs apart from the test thread, so this waits up to 100 × 50 ms = 5 s for
		// the archive to appear; if it never appears, opening the ZipFile below throws.
		for (int i = 0; i < 100 && !archive.isFile(); i++)
			Thread.sleep(50);
		onEdt(() -> { });
		List<String> names = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(archive)) {
			zip.stream().forEach(e -> names.add(e.getName()));
		}
		// Sorting fixes the order, so the assertions can compare against one literal string
		// whatever order the entries were written in.
		Collections.sort(names);
		return names;
	}

	@Test
	@Order(1)
	void exportProjectWritesItsFolderToALvpe() throws Exception {
		// The entries are rooted at the project's id folder P1, while the archive file takes the
		// project's display name.
		pick(tree, "Dam", "Export", "Project to .LVPE file");
		choose("Choose Project Export Folder", out);
		assertEquals("[P1/.proj, P1/L1/.logger, P1/L1/G1/.gage, P1/L1/data/Toe_20261201_120000.dat]",
				entries("Dam.lvpe").toString());
	}

	@Test
	@Order(2)
	void exportLoggerWritesItsFolderToALvde() throws Exception {
		// The logger archive is rooted at the logger's own id folder, with no project folder above
		// it.
		pick(tree, "Dam/Toe", "Export", "Logger to .LVDE file");
		choose("Choose Logger Export Folder", out);
		assertEquals("[L1/.logger, L1/G1/.gage, L1/data/Toe_20261201_120000.dat]", entries("Toe.lvde").toString());
	}

	@Test
	@Order(3)
	void importProjectBringsBackTheRemovedProject() throws Exception {
		pick(tree, "Spill", "Export", "Project to .LVPE file");
		choose("Choose Project Export Folder", out);
		// Called only to wait until Spill.lvpe is written before the project is removed; the
		// returned list is discarded.
		entries("Spill.lvpe");
		pick(tree, "Spill", "Remove");
		answer("Delete warning", "OK");
		pick(tree, "Site", "Import", "Project from .LVPE file");
		choose("Choose Project Import File", new File(out, "Spill.lvpe"));
		// node throws AssertionError when Spill or Weir is absent, so this one call both waits on
		// the event thread and asserts that the import shows in the tree.
		onEdt(() -> node(tree, "Spill/Weir"));
		// The restored files come back under the original id folders P2 and W1.
		assertTrue(new File(ws.getBasePath(), "P2/W1/.logger").isFile());
		assertNotNull(WorkspaceManager.getInstance().getActiveWorkspace().getProject("P2"));
	}

	@Test
	@Order(4)
	void importLoggerAddsTheExportedLoggerToAnotherProject() throws Exception {
		// Imports the archive written by test 2 into a different project; the logger keeps its id
		// L1 and its data file.
		pick(tree, "Spill", "Import", "Logger from .LVDE file");
		choose("Choose Datalogger Import File", new File(out, "Toe.lvde"));
		onEdt(() -> node(tree, "Spill/Toe"));
		assertTrue(new File(ws.getBasePath(), "P2/L1/data/Toe_20261201_120000.dat").isFile());
		// Reloads the project from disk instead of using the tree, so this checks that the saved
		// project lists L1.
		assertNotNull(Project.load(ws.getBasePath() + "P2").findNode("L1"));
	}

	@Test
	@Order(5)
	void importCfgAddsALoggerWithItsSensor() throws Exception {
		importCfg("inlet.cfg", "Datalogger Model=1\r\nDatalogger ID=Inlet\r\nLabel=Cell\r\nGage Type=Vibrating Wire\r\n"
				+ "Model=45xx\r\nLinear=false\r\nZero Reading=2850.5\r\nGage Factor=0.25\r\nUnits Type=1\r\n"
				+ "Input Units=0\r\nOutput Units=0\r\nSingle Interval=true\r\nSingle Interval Length=60\r\n");
		// The Datalogger ID and Label values of the file become the logger and sensor names in the
		// tree.
		onEdt(() -> node(tree, "Dam/Inlet/Cell"));
		// The imported logger's key is generated, so it is read from the tree node before the
		// project is reloaded from disk.
		String key = node(tree, "Dam/Inlet").getConfig().getKey();
		Datalogger inlet = Project.load(ws.getBasePath() + "P1").findNode(key);
		assertEquals(LoggerModel.LC2, inlet.getModel());
		assertEquals(2850.5, inlet.getSensor(0).getZeroReading());
	}

	@Test
	@Order(6)
	void importCfgKeepsDigitsMethodConnectionAndDateOnlyCollection() throws Exception {
		// Without the pause, this import could get the same generated id as the logger imported by
		// test 5.
		Thread.sleep(1100); // logger ids have one-second resolution
		importCfg("outlet.cfg", "Datalogger Model=1\r\nDatalogger ID=Outlet\r\nLabel=Cell2\r\nGage Type=Vibrating Wire\r\n"
				+ "Model=45xx\r\nLinear=true\r\nZero Reading=2850.5\r\nGage Factor=1\r\nUnits Type=1\r\n"
				+ "Input Units=0\r\nOutput Units=0\r\nConnection Method=2\r\nLast Collection=02/05/2024\r\n");
		// Unlike the previous file, this one sets Linear=true, Gage Factor=1, a Connection Method
		// and a Last Collection, and it brings up a digits confirmation before the import
		// completes.
		answer("Confirm digits", "OK");
		onEdt(() -> node(tree, "Dam/Outlet/Cell2"));
		// The connection type and last collection date are read from the config object in memory,
		// while the output method is read from the reloaded file.
		Datalogger mem = (Datalogger) node(tree, "Dam/Outlet").getConfig();
		assertEquals(ConnectionType.NETWORK_CONNECTION, mem.getConnType());
		Datalogger outlet = Project.load(ws.getBasePath() + "P1").findNode(mem.getKey());
		assertEquals(OutputCalcMethod.DIGITS_ONLY, outlet.getSensor(0).getOutputCalcType());
		assertEquals("2024036 00:00:00", mem.getLastCollectedDate());
	}

	/** Writes a .cfg file and imports it under Dam as an LC-2. */
	private static void importCfg(String fileName, String content) throws Exception {
		File cfg = new File(out, fileName);
		Files.write(cfg.toPath(), content.getBytes("US-ASCII"));
		pick(tree, "Dam", "Import", "Logger from .CFG file");
		choose("Choose Datalogger Configuration File", cfg);
		// The model dialog appears after the file is chosen; callers then wait on the tree for the
		// imported nodes.
		answer("Select datalogger model", "LC-2 (8002)");
	}
}
