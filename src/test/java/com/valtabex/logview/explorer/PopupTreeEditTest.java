/*
 * Builds one workspace holding projects Dam (P1) and Spill (P2), starts the main window once, and
 * drives the explorer's popup jobs on it. Each check compares the tree and also the order that
 * Project.load reads back from the saved files. All tests share the static tree and workspace, so
 * their checks hold in any run order: Spill is only reordered, and Dam is only sorted or loses
 * Gone.
 */
package com.valtabex.logview.explorer;

import static com.valtabex.logview.Gui.*;
import static com.valtabex.logview.explorer.Popup.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.valtabex.logview.Gui;
import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.config.*;
import com.valtabex.logview.datalogger.LoggerModel;

/** The popup's Remove, Move up/down and Sort jobs, checked against what the program reloads. */
class PopupTreeEditTest {

	static ProjectExplorer tree;
	static Workspace ws;

	@BeforeAll
	static void start() throws Throwable {
		// order() joins this base path and a project key with no separator between them.
		ws = Gui.seedWorkspace("Site");
		Project dam = new Project("P1");
		dam.setName("Dam");
		WorkspaceManager.getInstance().addProject(dam);
		// loggers set up on other days
		created(logger(dam, "L1", "Alpha", LoggerModel.LC2), "Dec 01 2026");
		// The created dates rank Alpha (Dec 01 2026) newest, then Beta (Jan 15 2026), then Gone
		// (Jan 02 2025), whatever order the loggers were added in.
		created(logger(dam, "L2", "Beta", LoggerModel.LC2), "Jan 15 2026");
		Project spill = new Project("P2");
		spill.setName("Spill");
		WorkspaceManager.getInstance().addProject(spill);
		// Spill's loggers are saved as One, Two, Three, with keys MOne, MTwo and MThree.
		for (String name : new String[] { "One", "Two", "Three" })
			logger(spill, "M" + name, name, LoggerModel.LC2);
		// Gone has key L3; the Remove test expects its folder to become P1/DEL_L3.
		created(logger(dam, "L3", "Gone", LoggerModel.LC2), "Jan 02 2025");
		// The window starts only after every .logger file has its edited date.
		tree = Gui.start().getExplorer();
	}

	/**
	 * The pattern matches the first dateCreated opening tag, its text and the next '<', and puts
	 * the tag and '<' back around the new text, so "<dateCreated>x</dateCreated>" becomes
	 * "<dateCreated>Jan 15 2026</dateCreated>". A file without that element is written back
	 * unchanged.
	 */
	private static void created(Datalogger d, String date) throws Exception {
		Path file = new File(d.getBasePath(), ".logger").toPath();
		String xml = new String(Files.readAllBytes(file), "UTF-8");
		Files.write(file, xml.replaceFirst("<dateCreated>[^<]*<", "<dateCreated>" + date + "<").getBytes("UTF-8"));
	}

	/** The names of the project's loggers in the order its file keeps. */
	private static String order(String key) {
		// Names are joined with a trailing space that trim removes, giving for example "Two One
		// Three".
		StringBuilder names = new StringBuilder();
		// Loading the project again from its folder checks what was saved, not what the tree holds
		// in memory.
		for (Object child : Project.load(ws.getBasePath() + key).getChildren())
			names.append(((TreeItem) child).getName()).append(' ');
		return names.toString().trim();
	}

	@Test
	void popupOpensOnAPressThatIsThePlatformTrigger() throws Exception {
		// Linux reports the right-button press, not the release, as the popup trigger.
		onEdt(() -> {
			Rectangle r = tree.getPathBounds(new TreePath(node(tree, "Spill").getPath()));
			// The press lands 2 pixels inside the Spill row, uses BUTTON3 and sets the
			// popup-trigger flag to true.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
					r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
		});
		onEdt(() -> { }); // PopupMenuTask
		onEdt(() -> {
			assertTrue(tree.popupMenu.isVisible());
			// Hiding the menu keeps it from staying open for the other tests, which use the same
			// tree.
			tree.popupMenu.setVisible(false);
		});
	}

	@Test
	void sortNewestFirst() throws Exception {
		pick(tree, "Dam", "Sort Logger by", "Newest first");
		// Alpha has the newest date, so it comes first after the sort.
		assertEquals("Alpha", ((InfoTreeNode) node(tree, "Dam").getChildAt(0)).getConfig().getName());
		// The check uses startsWith because the Remove test may already have taken Gone out of
		// Dam; otherwise the order is "Alpha Beta Gone".
		assertTrue(order("P1").startsWith("Alpha Beta"));
	}

	@Test
	void moveDownThenUp() throws Exception {
		// One swaps with Two, giving "Two One Three"; Three then moves above One, giving "Two
		// Three One".
		pick(tree, "Spill/One", "Move down");
		assertEquals("Two One Three", order("P2"));
		pick(tree, "Spill/Three", "Move up");
		assertEquals("Two Three One", order("P2"));
	}

	@Test
	void removeALogger() throws Exception {
		pick(tree, "Dam/Gone", "Remove");
		// Remove waits for the "Delete warning" dialog to be confirmed.
		answer("Delete warning", "OK");
		// node fails with an AssertionError when the path is missing, so this checks that the row
		// is gone.
		onEdt(() -> assertThrows(AssertionError.class, () -> node(tree, "Dam/Gone")));
		// The removed logger's files stay on disk, in a folder renamed with the DEL_ prefix.
		assertTrue(new File(ws.getBasePath(), "P1/DEL_L3/.logger").isFile());
		assertFalse(order("P1").contains("Gone"));
	}
}
