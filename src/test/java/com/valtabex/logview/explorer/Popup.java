package com.valtabex.logview.explorer;

import static com.valtabex.logview.Gui.later;
import static com.valtabex.logview.Gui.onEdt;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.valtabex.logview.Gui;
import com.valtabex.logview.comm.ConnectionType;
import com.valtabex.logview.config.*;
import com.valtabex.logview.datalogger.*;

/** Right-clicks a tree node the way Windows reports it and picks an item of the explorer's popup. */
final class Popup {

	private Popup() {
	}

	/** A logger as the settings dialog leaves it, saved under the project or network. */
	static Datalogger logger(TreeItem parent, String id, String name, LoggerModel model) throws Throwable {
		Datalogger d = new Datalogger(id);
		d.setName(name);
		d.setModel(model);
		d.setDataFileMode(DataFileMode.WRITE_NEW);
		d.setConnType(ConnectionType.SERIAL_PORT_CONNECTION);
		d.setUseSingleInterval(true);
		d.setSingleInterval(60);
		if (parent instanceof NetworkGroup)
			((NetworkGroup) parent).addDataLogger(d);
		else
			((Project) parent).addDataLogger(d);
		return d;
	}

	/** An enabled vibrating-wire sensor as the sensor dialog leaves it. */
	static Sensor sensor(Datalogger logger, String id, String name) throws Throwable {
		Sensor s = new Sensor(id);
		s.setName(name);
		s.setIndex(logger.getSensors().size());
		s.setEnabled(true);
		s.setModel(GageModel.GAGE_4000);
		s.setType(SensorType.VIBRATING_WIRE);
		s.setOutputCalcType(OutputCalcMethod.R1_MINUS_R0);
		logger.addSensor(s);
		return s;
	}

	/** The node of the item with the given name; "A/B" is the node B under the node A. */
	static InfoTreeNode node(ProjectExplorer tree, String names) {
		DefaultMutableTreeNode at = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for (String name : names.split("/")) {
			DefaultMutableTreeNode found = null;
			for (Enumeration<?> e = at.preorderEnumeration(); found == null && e.hasMoreElements();) {
				InfoTreeNode n = (InfoTreeNode) e.nextElement();
				if (name.equals(n.getConfig().getName()))
					found = n;
			}
			if (found == null)
				throw new AssertionError("no node " + names);
			at = found;
		}
		return (InfoTreeNode) at;
	}

	/** Right-clicks the node and clicks the item at the end of the menu path. */
	static void pick(ProjectExplorer tree, String nodeText, String... menuPath) throws Exception {
		onEdt(() -> {
			TreePath path = new TreePath(node(tree, nodeText).getPath());
			tree.scrollPathToVisible(path);
			Rectangle r = tree.getPathBounds(path);
			long now = System.currentTimeMillis();
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, now, 0, r.x + 2, r.y + 2, 1, false,
					MouseEvent.BUTTON3));
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, now, 0, r.x + 2, r.y + 2, 1, true,
					MouseEvent.BUTTON3));
		});
		onEdt(() -> { }); // PopupMenuTask
		JMenuItem[] item = new JMenuItem[1];
		onEdt(() -> {
			if (!tree.popupMenu.isVisible())
				throw new AssertionError("popup not shown");
			MenuElement menu = tree.popupMenu;
			for (String label : menuPath) {
				item[0] = null;
				for (Component c : menu instanceof JMenu ? ((JMenu) menu).getMenuComponents()
						: tree.popupMenu.getComponents())
					if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText()))
						item[0] = (JMenuItem) c;
				if (item[0] == null || !item[0].isEnabled())
					throw new AssertionError(label + (item[0] == null ? " missing" : " disabled"));
				menu = item[0];
			}
		});
		later(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			tree.popupMenu.setVisible(false);
			item[0].doClick(0);
		});
		// the click queues the ActionTask; the second no-op runs after it (or inside its modal dialog)
		onEdt(() -> { });
		onEdt(() -> { });
	}

	/** Answers the file chooser of the showing dialog with the file, as a user picking it would. */
	static void choose(String title, java.io.File file) throws Exception {
		JFileChooser chooser = Gui.find(Gui.waitForDialog(title), JFileChooser.class).get(0);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}
}
