package com.valtabex.logview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.config.Workspace;
import com.valtabex.logview.datalogger.*;
import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.explorer.MainWindow;
import com.valtabex.logview.util.AppUtils;

/**
 * Test helper for the jobs run from the main window: starts the program as the README does (the
 * build sets LOGVIEW_HOME and puts the registry stand-in on the PATH) and finds and presses its
 * components the way a user would.
 */
public final class Gui {

	private Gui() {
	}

	/** A logger of this model and id, reached over TCP on the stand-in, which this starts. */
	public static DataLogger networkLogger(standin.LoggerStandIn standIn, String id, LoggerModel model)
			throws java.io.IOException {
		com.valtabex.logview.config.Datalogger config = new com.valtabex.logview.config.Datalogger(id);
		config.setModel(model);
		config.setConnType(com.valtabex.logview.comm.ConnectionType.NETWORK_CONNECTION);
		config.setConnNetworkIp("127.0.0.1");
		config.setConnNetworkPort(standIn.start(0));
		return DataLoggerFactory.create(config);
	}

	/** An enabled vibrating-wire pressure sensor, as the jobs' loggers are seeded with. */
	public static Sensor sensor(String key) {
		Sensor s = new Sensor(key);
		s.setName("Piezo");
		s.setModel(GageModel.GAGE_45XX);
		s.setType(SensorType.VIBRATING_WIRE);
		s.setMeasurementType(TransducerType.PRESSURE);
		s.setInputUnits(Unit.PSI);
		s.setOutputUnits(Unit.KPA);
		s.setOutputCalcType(OutputCalcMethod.R1_MINUS_R0);
		s.setGageFactor(0.25);
		s.thermType = ProbeType.T2;
		s.setEnabled(true);
		return s;
	}

	/** A clean per-user folder holding the shipped conversions and one workspace, saved by the code. */
	public static Workspace seedWorkspace(String name) throws Throwable {
		File home = new File(System.getenv("LOGVIEW_HOME"));
		AppUtils.deleteRecursively(home);
		File user = new File(home, "appdata/Valtabex/LogView");
		user.mkdirs();
		File conversions = new File(user, "logViewConversions.xml");
		Files.copy(new File("src/main/install/logViewConversions.xml").toPath(), conversions.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		WorkspaceManager manager = WorkspaceManager.create(new File(user, "logViewConfig.xml").getPath(),
				conversions.getPath());
		Workspace workspace = new Workspace(null, name, "", new File(home, "documents/" + name).getPath());
		workspace.saveNew(workspace.getBasePath());
		manager.addWorkspace(workspace);
		return workspace;
	}

	/** Starts the program and waits for its main window. */
	public static MainWindow start() throws Exception {
		ApplicationController.main(new String[0]);
		return waitFor(MainWindow.class);
	}

	public static <T extends Window> T waitFor(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError(type.getSimpleName() + " never showed");
	}

	/** Waits for a showing dialog whose title contains the text (message boxes included). */
	public static JDialog waitForDialog(String title) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle() != null
						&& ((JDialog) w).getTitle().contains(title)) {
					return (JDialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Presses a button of a showing dialog, e.g. a message box's "OK" or "Yes". */
	public static void answer(String title, String buttonText) throws Exception {
		JDialog dialog = waitForDialog(title);
		onEdt(() -> button(dialog, buttonText).doClick());
	}

	/** Runs on the event thread and waits; failures are rethrown here. */
	public static void onEdt(Runnable task) throws Exception {
		SwingUtilities.invokeAndWait(task);
	}

	/** Runs on the event thread without waiting, for actions that open a modal dialog. */
	public static void later(Runnable task) {
		SwingUtilities.invokeLater(task);
	}

	public static AbstractButton button(Container root, String text) {
		for (AbstractButton b : find(root, AbstractButton.class)) {
			if (text.equals(b.getText()) && b.isShowing()) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Selects the tree node reached by these keys from the root, as a click on it does. */
	public static void select(javax.swing.JTree tree, String... keys) throws Exception {
		onEdt(() -> {
			com.valtabex.logview.explorer.InfoTreeNode node = (com.valtabex.logview.explorer.InfoTreeNode) tree.getModel().getRoot();
			for (String key : keys) {
				for (int i = 0; i < node.getChildCount(); i++) {
					if (key.equals(((com.valtabex.logview.explorer.InfoTreeNode) node.getChildAt(i)).getConfig().getKey())) {
						node = (com.valtabex.logview.explorer.InfoTreeNode) node.getChildAt(i);
						break;
					}
				}
			}
			tree.setSelectionPath(new javax.swing.tree.TreePath(node.getPath()));
		});
	}

	/** The menu bar item with this text, found through the menus and their submenus. */
	public static javax.swing.JMenuItem menuItem(javax.swing.JFrame window, String text) {
		List<javax.swing.MenuElement> todo = new ArrayList<javax.swing.MenuElement>();
		todo.add(window.getJMenuBar());
		while (!todo.isEmpty()) {
			javax.swing.MenuElement e = todo.remove(0);
			if (e instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) e).getText())) {
				return (javax.swing.JMenuItem) e;
			}
			todo.addAll(java.util.Arrays.asList(e.getSubElements()));
		}
		throw new AssertionError("no menu item " + text);
	}

	public static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}
}
