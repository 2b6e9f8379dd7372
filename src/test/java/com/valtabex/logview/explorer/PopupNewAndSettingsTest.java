/*
 * Drives the popup's New and Settings items on the workspace, project, network, logger and sensor
 * nodes in one running GUI, and checks the files that each save writes. The setup seeds two
 * projects, two networks (one with an empty name), three loggers, and two sensors with temperature
 * settings. The tests carry no order annotation and share the tree, so each test uses its own node
 * names and reads generated keys from the tree instead of assuming them. The edit helper types
 * into the field that shows the old text and presses Save, while pick, waitForDialog and answer
 * handle the menus and the other dialogs.
 */
package com.valtabex.logview.explorer;

import static com.valtabex.logview.Gui.*;
import static com.valtabex.logview.explorer.Popup.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.valtabex.logview.Gui;
import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.config.*;
import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.datalogger.*;
import com.valtabex.logview.dialogs.LoggerSettingsDialog;
import com.valtabex.logview.dialogs.SensorSettingsDialog;

/** The popup's New and Settings jobs on each kind of node, in one running program. */
class PopupNewAndSettingsTest {

	static ProjectExplorer tree;
	static Workspace ws;

	@BeforeAll
	static void start() throws Throwable {
		ws = Gui.seedWorkspace("Site");
		Project p = new Project("P1");
		p.setName("Dam");
		WorkspaceManager.getInstance().addProject(p);
		NetworkGroup net = new NetworkGroup("N1");
		net.setName("North");
		p.addNetwork(net);
		NetworkGroup unnamed = new NetworkGroup("N2");
		// The empty name is the tree label that newLoggerOnANetworkIsListedInItsPanel passes to
		// pick in order to reach N2.
		unnamed.setName("");
		p.addNetwork(unnamed);
		logger(p, "L1", "Crest", LoggerModel.LC2x4);
		sensor(logger(p, "L2", "Toe", LoggerModel.LC2), "G1", "Piezo");
		Datalogger sluice = logger(p, "L3", "Sluice", LoggerModel.LC2x4);
		Sensor cold = sensor(sluice, "G2", "Cold");
		Sensor warm = sensor(sluice, "G3", "Warm");
		for (Sensor s : new Sensor[] { cold, warm }) {
			// Both channels share the probe and the correction; they differ only in Fahrenheit
			// conversion and initial temperature, 20 for Cold and 68 for Warm.
			s.thermType = ProbeType.T2;
			s.setApplyTempCorrection(true);
			s.setConvertTempToFahrenheit(s == warm);
			s.setInitialTemp(s == warm ? 68 : 20);
			// Saves the temperature fields that were set after sensor() had already added the
			// sensor.
			s.save();
		}
		Project pond = new Project("P2");
		pond.setName("Pond");
		WorkspaceManager.getInstance().addProject(pond);
		tree = Gui.start().getExplorer();
	}

	/** Types into the dialog's first text field that shows the old text, then presses Save. */
	static void edit(String title, String old, String text) throws Exception {
		JDialog d = waitForDialog(title);
		onEdt(() -> {
			// Only the first showing field whose text equals old is changed; an empty old matches
			// the first showing empty field, so the dialog's field order decides which one is
			// typed into.
			for (JTextField f : find(d, JTextField.class))
				if (f.getText().equals(old) && f.isShowing()) {
					f.setText(text);
					break;
				}
			// Save is pressed even if no field matched, which lets a test submit the dialog
			// unchanged.
			button(d, "Save").doClick();
		});
		onEdt(() -> { }); // a save the dialog queues
	}

	static String read(String path) throws Exception {
		// Paths are relative to the workspace base folder, and the files are read as UTF-8.
		return new String(Files.readAllBytes(new File(ws.getBasePath(), path).toPath()), "UTF-8");
	}

	@Test
	void newProjectOnTheWorkspace() throws Exception {
		pick(tree, "Site", "New", "Project");
		edit("Project Settings", "", "Spillway");
		// The project folder is named by the generated key, so the key is read from the new tree
		// node.
		assertTrue(read(node(tree, "Spillway").getConfig().getKey() + "/.proj").contains("Spillway"));
	}

	@Test
	void newProjectAfterARefusedNameIsCreated() throws Exception {
		pick(tree, "Site", "New", "Project");
		JDialog d = waitForDialog("Project Settings");
		onEdt(() -> find(d, JTextField.class).get(0).setText("P3")); // the generated ID is per second, as another test's
		edit("Project Settings", "", "Dam"); // taken: refused, the dialog stays
		edit("Project Settings", "Dam", "Intake");
		// After the refused Save, the same dialog stays open with Dam in the field, so the second
		// edit finds it by that text.
		assertFalse(d.isShowing(), "Project Settings still open after the second Save");
		assertTrue(read(node(tree, "Intake").getConfig().getKey() + "/.proj").contains("Intake"));
	}

	@Test
	void newNetworkOnAProject() throws Exception {
		pick(tree, "Dam", "New", "Network");
		edit("Network group", "", "South");
		// The .net file is looked up through the network's own base path rather than a path built
		// here.
		assertTrue(new File(node(tree, "South").getConfig().getBasePath(), ".net").isFile());
	}

	@Test
	void newLoggerOnAProjectThenItsSensors() throws Exception {
		pick(tree, "Dam", "New", "Logger");
		JDialog d = waitForDialog("Datalogger Settings");
		onEdt(() -> find(d, JComboBox.class).get(0).setSelectedItem("LC-2x4"));
		edit("Datalogger Settings", "", "Weir");
		// Saving a new logger brings up Sensor Settings, which answer closes with Save.
		answer("Sensor Settings", "Save");
		// The logger folder sits under project folder P1 and is named by the new node's key.
		assertTrue(read("P1/" + node(tree, "Weir").getConfig().getKey() + "/.logger").contains("Weir"));
	}

	@Test
	void newLoggerRefusedThenClosedIsNotSaved() throws Exception {
		pick(tree, "Dam", "New", "Logger");
		LoggerSettingsDialog d = (LoggerSettingsDialog) waitForDialog("Datalogger Settings");
		edit("Datalogger Settings", "", ""); // no name: refused, the dialog stays
		// Closes the dialog through a window-closing event, as the window's close control would.
		onEdt(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		assertFalse(d.isSaved());
	}

	@Test
	void newLoggerOnANetworkIsListedInItsPanel() throws Exception {
		pick(tree, "", "New", "Logger");
		JDialog d = waitForDialog("Datalogger Settings");
		onEdt(() -> {
			find(d, JComboBox.class).get(0).setSelectedItem("LC-2x4");
			// The address box is found by its first item rather than by its index among the combo
			// boxes.
			for (JComboBox<?> c : find(d, JComboBox.class))
				if ("Select address".equals(c.getItemAt(0)))
					c.setSelectedItem("3");
		});
		edit("Datalogger Settings", "", "Gate");
		answer("Sensor Settings", "Save");
		// select shows N2's info panel, whose labels must then list the address chosen for the new
		// logger.
		select(tree, "P1", "N2");
		onEdt(() -> assertTrue(labels(NetworkGroupPanel.class).contains("Address: 3")));
		select(tree, "P1", "N2", node(tree, "Gate").getConfig().getKey());
		onEdt(() -> assertTrue(labels(LoggerInfoPanel.class).contains("Network group:")));
	}

	/** The label texts of the main window's info panel of this kind. */
	static List<String> labels(Class<? extends Container> panel) {
		Container shown = find(ApplicationController.getMainWindow(), panel).get(0);
		return find(shown, JLabel.class).stream().map(JLabel::getText).collect(Collectors.toList());
	}

	@Test
	void newSensorsOnALogger() throws Exception {
		pick(tree, "Crest", "New", "Sensor");
		answer("Sensor Settings", "Save");
		onEdt(() -> { });
		// Crest had no sensors, so the first new sensor gets the name Channel1 without any typing.
		String key = node(tree, "Crest/Channel1").getConfig().getKey();
		assertTrue(read("P1/L1/" + key + "/.gage").contains("Channel1"));
	}

	@Test
	void sensorSettingsShowEachChannelsOwnInitialTemperature() throws Exception {
		pick(tree, "Cold", "Settings...");
		JDialog d = waitForDialog("Sensor Settings");
		// Switches to channel 2, the Warm sensor, whose initial temperature 68 must show instead
		// of Cold's 20.
		onEdt(() -> button(d, "2").doClick());
		onEdt(() -> {
			JLabel label = find(d, JLabel.class).stream().filter(l -> l.getText().startsWith("Initial temp"))
					.findFirst().get();
			// The value field is found inside the same container as its label.
			assertEquals("68.0", find(label.getParent(), JTextField.class).get(0).getText());
			button(d, "Cancel").doClick();
		});
	}

	@Test
	void singleSensorSettingsOpenWithoutAModelAndShowTheSensorsType() throws Exception {
		// A system sensor that no logger holds and that has no model set.
		Sensor system = new Sensor("G9");
		system.setType(SensorType.SYSTEM);
		onEdt(() -> {
			// The dialog is built directly, without the popup, and is disposed inside the same
			// event-thread task.
			SensorSettingsDialog d = new SensorSettingsDialog(ApplicationController.getMainWindow(), system, (Datalogger) node(tree, "Crest").getConfig());
			assertEquals("System", find(d, JComboBox.class).get(0).getSelectedItem());
			d.dispose();
		});
	}

	@Test
	void workspaceSettings() throws Exception {
		pick(tree, "Site", "Settings...");
		edit("Workspace Settings", "", "dam monitoring");
		// The workspace file .wkspc sits directly in the workspace base folder.
		assertTrue(read(".wkspc").contains("dam monitoring"));
	}

	@Test
	void projectSettings() throws Exception {
		pick(tree, "Pond", "Settings...");
		JDialog d = waitForDialog("Project Settings");
		// The description is set before edit renames the project, so one Save stores both changes.
		onEdt(() -> find(d, JTextArea.class).get(0).setText("Main dam, north river"));
		edit("Project Settings", "Pond", "Pond A");
		assertTrue(read("P2/.proj").contains("Pond A"));
		// Reloads the project from disk, so the description is checked as written to the file and
		// not only as held in memory.
		assertEquals("Main dam, north river", Project.load(new File(ws.getBasePath(), "P2").getPath()).getDescription());
	}

	@Test
	void networkSettings() throws Exception {
		pick(tree, "North", "Settings...");
		edit("Network group", "North", "North A");
		assertTrue(read("P1/N1/.net").contains("North A"));
	}

	@Test
	void loggerSettings() throws Exception {
		pick(tree, "Toe", "Settings...");
		edit("Datalogger Settings", "Toe", "Toe2");
		assertTrue(read("P1/L2/.logger").contains("Toe2"));
	}

	@Test
	void sensorSettings() throws Exception {
		pick(tree, "Piezo", "Settings...");
		edit("Sensor Settings", "Piezo", "Inlet");
		// The sensor file lives in the sensor's id folder G1, inside the folder of its logger L2.
		assertTrue(read("P1/L2/G1/.gage").contains("Inlet"));
	}
}
