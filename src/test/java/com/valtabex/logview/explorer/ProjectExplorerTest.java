/*
 * Builds a workspace in a JUnit temp folder and a ProjectExplorer that is never shown, then runs
 * the explorer's sort action and its project popup straight on the test thread. Each test gets a
 * new workspace and explorer from explorer(). Checks read the workspace the manager holds, or the
 * popup's items by their position.
 */
package com.valtabex.logview.explorer;

import static org.junit.jupiter.api.Assertions.*;

import com.valtabex.logview.MenuCommand;
import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.config.*;
import com.valtabex.logview.datalogger.LoggerModel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.nio.file.*;
import javax.swing.JMenu;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectExplorerTest {

	@TempDir
	Path dir;

	// A workspace with project P1 holding loggers LCB, LCA, LCC, shown in an explorer without the
	// main window (its selection listener would update the main window's panels).
	private ProjectExplorer explorer() throws Throwable {
		// A config and a conversions file that hold only a root element are enough for
		// WorkspaceManager.load.
		Path cfg = Files.write(dir.resolve("logViewConfig.xml"), "<logView/>".getBytes("UTF-8"));
		Path conv = Files.write(dir.resolve("logViewConversions.xml"), "<c/>".getBytes("UTF-8"));
		WorkspaceManager wm = WorkspaceManager.load(cfg.toString(), conv.toString());
		// The workspace is saved to its folder before the manager gets it.
		Workspace ws = new Workspace(null, "Site", "d", dir.resolve("ws").toString());
		ws.saveNew(ws.getBasePath());
		wm.addWorkspace(ws);
		Project p = new Project("P1");
		p.setName("Dam");
		wm.addProject(p);
		// The loggers are added out of name order (LCB, LCA, LCC), so a sort has something to
		// change.
		for (String id : new String[] { "LCB", "LCA", "LCC" }) {
			Datalogger d = new Datalogger(id);
			d.setName(id);
			d.setModel(LoggerModel.LC2);
			d.setDataFileMode(DataFileMode.APPEND);
			p.addDataLogger(d);
		}
		ProjectExplorer tree = new ProjectExplorer();
		for (TreeSelectionListener l : tree.getTreeSelectionListeners())
			tree.removeTreeSelectionListener(l);
		return tree;
	}

	@Test
	void sortByNameZToAOrdersTheProjectsLoggers() throws Throwable {
		ProjectExplorer tree = explorer();
		// Row 0 is the workspace, and row 1 is project Dam.
		tree.setSelectionPath(tree.getPathForRow(1));
		// The command code goes in as the action command of a plain ActionEvent.
		new ActionTask(tree, new ActionEvent(tree, 0, MenuCommand.SORT_BY_NAME_Z_A.getCode())).run();
		StringBuilder keys = new StringBuilder();
		for (Object item : WorkspaceManager.getInstance().getActiveWorkspace().getProject("P1").getChildren())
			keys.append(((TreeItem) item).getKey()).append(' ');
		// From Z to A the keys are LCC, LCB, LCA; the loop leaves a trailing space after the last
		// key.
		assertEquals("LCC LCB LCA ", keys.toString());
	}

	@Test
	void projectPopupOffersNewLoggerSortMoveAndProjectExport() throws Throwable {
		ProjectExplorer tree = explorer();
		Rectangle row = tree.getRowBounds(1);
		// A release with the popup-trigger flag set, 2 pixels inside the project row.
		MouseEvent click = new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, row.x + 2, row.y + 2,
				1, true, MouseEvent.BUTTON3);
		try {
			new PopupMenuTask(tree, click).run();
		} catch (RuntimeException notOnScreen) {
			// showing the menu needs a visible tree; the items are set before that
		}
		// Items are found by their index in the popup, so any added, removed or reordered menu
		// entry means these indexes must change.
		JMenu newMenu = (JMenu) tree.popupMenu.getComponent(7);
		assertTrue(newMenu.getMenuComponent(1).isEnabled());
		assertFalse(newMenu.getMenuComponent(2).isEnabled());
		assertTrue(((JMenu) tree.popupMenu.getComponent(16)).getMenuComponent(0).isEnabled());
		assertTrue(tree.popupMenu.getComponent(14).isEnabled());
		assertTrue(((JMenu) tree.popupMenu.getComponent(4)).getMenuComponent(1).isEnabled());
	}
}
