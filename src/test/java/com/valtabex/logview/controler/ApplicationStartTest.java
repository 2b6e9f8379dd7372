package com.valtabex.logview.controler;

import static com.valtabex.logview.Gui.answer;
import static com.valtabex.logview.Gui.button;
import static com.valtabex.logview.Gui.find;
import static com.valtabex.logview.Gui.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import javax.swing.JComboBox;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.valtabex.logview.dialogs.WorkspaceLauncher;
import com.valtabex.logview.explorer.MainWindow;
import com.valtabex.logview.util.AppUtils;

/**
 * The start as the README runs it (the registry stand-in on the PATH, LOGVIEW_HOME set by the
 * build): the first start opens the workspace launcher, the workspace made there is saved, and
 * the next start opens the main window on it.
 */
class ApplicationStartTest {

	/** The launcher ends by restarting the program; the exit is caught here instead. */
	static final class ExitTrap extends SecurityManager {
		volatile boolean armed, exited;
		@Override public void checkPermission(Permission perm) { }
		@Override public void checkExit(int status) {
			if (armed) { exited = true; throw new SecurityException("exit"); }
		}
	}

	@Test
	void firstStartMakesAWorkspaceAndTheNextStartOpensIt() throws Exception {
		File home = new File(System.getenv("LOGVIEW_HOME"));
		AppUtils.deleteRecursively(home);
		ExitTrap trap = new ExitTrap();
		System.setSecurityManager(trap);
		try {
			ApplicationController.main(new String[0]);
			WorkspaceLauncher launcher = waitFor(WorkspaceLauncher.class);
			trap.armed = true;
			SwingUtilities.invokeAndWait(() -> {
				JComboBox name = find(launcher, JComboBox.class).get(0);
				name.getEditor().setItem("Site A");
				button(launcher, "Ok").doClick();
			});
			// a folder where the workspace file goes: the save fails and the launcher stays
			File blocked = new File(home, "documents/Valtabex/LogView/Workspaces/Site A/.wkspc");
			blocked.mkdirs();
			SwingUtilities.invokeLater(() -> button(launcher, "Ok").doClick());
			answer("Workspace not saved!", "OK");
			assertFalse(trap.exited, "the launcher restarts without a workspace file");
			blocked.delete();
			SwingUtilities.invokeAndWait(() -> {
				try {
					button(launcher, "Ok").doClick();
				} catch (SecurityException exit) {
					// the restart's exit
				}
			});
			assertTrue(trap.exited, "the launcher restarts the program");
		} finally {
			System.setSecurityManager(null);
		}
		File config = new File(home, "appdata/Valtabex/LogView/logViewConfig.xml");
		assertTrue(new String(Files.readAllBytes(config.toPath()), "UTF-8").contains("<name>Site A</name>"));
		assertTrue(new File(home, "documents/Valtabex/LogView/Workspaces/Site A/.wkspc").isFile());

		ApplicationController.main(new String[0]);
		MainWindow window = waitFor(MainWindow.class);
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = find(window, JTree.class).get(0);
			assertEquals("Site A", tree.getModel().getRoot().toString());
			assertTrue(window.getJMenuBar().getMenuCount() >= 4);
		});
	}

}
