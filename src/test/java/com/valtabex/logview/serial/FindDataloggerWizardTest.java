/*
 * Puts a LoggerStandIn model LC2x4 behind a serial line made by SerialLoggerTest.line, starts the
 * main window, and clicks through the Find Datalogger wizard. The test answers each dialog the
 * wizard raises along the way. It then checks which project got the found logger, its port and
 * sensors, and the tree node and selection. The bridge processes live in SerialLoggerTest's list,
 * so hangUp after all tests stops them.
 */
package com.valtabex.logview.serial;

import static com.valtabex.logview.Gui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.Project;
import com.valtabex.logview.config.Workspace;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.dialogs.FindDataloggerWizard;
import com.valtabex.logview.explorer.InfoTreeNode;
import com.valtabex.logview.explorer.MainWindow;

import java.util.Collection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import standin.LoggerStandIn;

/** The Find Datalogger wizard, as the main window opens it, on the stand-in behind a pty. */
class FindDataloggerWizardTest {

	@AfterAll
	static void hangUp() {
		// Destroys every bridge process that line started, including those from other test
		// classes.
		SerialLoggerTest.hangUp();
	}

	@Test
	void wizardFindsTheLoggerOnItsPortAndAddsItToTheProject() throws Throwable {
		// The server runs with SerialLoggerTest.ID and without modem mode.
		String port = SerialLoggerTest.line(new LoggerStandIn("LC2x4", SerialLoggerTest.ID, false));
		runWizard(port, false, "Dam");
		Workspace workspace = WorkspaceManager.getInstance().getActiveWorkspace();
		// The logger is found by the ID that the server reports.
		Datalogger found = workspace.findChannel(SerialLoggerTest.ID);
		assertTrue(workspace.getProject("P1").getChildren().contains(found));
		// The port chosen in the wizard is stored as the logger's direct port.
		assertEquals(port, found.getConnDirectPort());
		// Four sensors, one for each channel the LC2x4 model has.
		assertEquals(4, found.getSensors().size());
	}

	@Test
	void aNewProjectTypedWhileAProjectIsSelectedGoesUnderTheWorkspaceWithTheLogger() throws Throwable {
		String port = SerialLoggerTest.line(new LoggerStandIn("LC2x4", SerialLoggerTest.ID, false));
		// With the project row selected, "Canal" is given as the project name; no project has that
		// name yet.
		MainWindow window = runWizard(port, true, "Canal");
		Workspace workspace = WorkspaceManager.getInstance().getActiveWorkspace();
		Datalogger found = workspace.findChannel(SerialLoggerTest.ID);
		Project canal = null;
		// getProjects is cast from a raw type; the loop keeps the last project named Canal, or
		// null.
		for (Project p : (Collection<Project>) workspace.getProjects()) {
			if ("Canal".equals(p.getName())) {
				canal = p;
			}
		}
		assertTrue(canal != null && canal.getChildren().contains(found));
		InfoTreeNode root = (InfoTreeNode) window.getExplorer().getModel().getRoot();
		boolean listed = false;
		// Only the root's direct children are searched, so the new project must sit under the
		// workspace and not under the selected Dam.
		for (int i = 0; i < root.getChildCount(); i++) {
			listed |= ((InfoTreeNode) root.getChildAt(i)).getConfig() == canal;
		}
		assertTrue(listed, "no tree node under the workspace for the new project");
		// After Create, the tree selects the new logger.
		assertSame(found, window.getExplorer().getSelectedNode().getConfig());
	}

	/** Runs the wizard from the workspace row (or the project row) up to Create, into this project. */
	private static MainWindow runWizard(String port, boolean projectSelected, String projectName) throws Throwable {
		// Each run seeds a new "Serial" workspace with the single project Dam under key P1.
		seedWorkspace("Serial");
		Project project = new Project("P1");
		project.setName("Dam");
		WorkspaceManager.getInstance().addProject(project);
		MainWindow window = start();
		if (projectSelected) {
			select(window.getExplorer(), "P1");
		}
		// A one-element array lets the lambda on the event thread pass the wizard back, since a
		// lambda can only capture final locals.
		FindDataloggerWizard[] wizard = new FindDataloggerWizard[1];
		onEdt(() -> {
			if (!projectSelected) {
				// Row 0 is the workspace row.
				window.getExplorer().setSelectionRow(0);
			}
			wizard[0] = new FindDataloggerWizard(window, window.getExplorer().getSelectedNode());
		});
		// Showing the wizard and every click that leads to a dialog go through later, so that the
		// test thread is free to wait for the window and answer the dialog.
		later(() -> wizard[0].setVisible(true));
		waitFor(FindDataloggerWizard.class);
		// The same first combo box holds the model at the first step, the serial port at the
		// second, and the project name at the third.
		JComboBox combo = find(wizard[0], JComboBox.class).get(0);
		onEdt(() -> {
			combo.setSelectedItem(LoggerModel.LC2x4.toString());
			button(wizard[0], "  Next  ").doClick();
			// step 1 lists the serial ports
			assertTrue(((DefaultComboBoxModel) combo.getModel()).getIndexOf(port) >= 0);
			combo.setSelectedItem(port);
		});
		// Going past the port step raises the "Units Conversion" dialog, which is answered with
		// OK.
		later(() -> button(wizard[0], "  Next  ").doClick());
		answer("Units Conversion", "OK");
		onEdt(() -> {
			// The combo now lists the projects; the name given may be an existing one or a new
			// one.
			combo.setSelectedItem(projectName);
			button(wizard[0], "  Next  ").doClick();
		});
		// step 4 connects, reads the ID and the sensors (asking each one's output calculation)
		// and adds the logger to the project
		later(() -> button(wizard[0], " Create ").doClick());
		// One "Output calculation not set" prompt for each of the four sensors, each answered with
		// Digits Only.
		for (int i = 0; i < 4; i++) {
			answer("Output calculation not set", "Digits Only");
		}
		// An empty task on the event thread, run before the window is handed back.
		onEdt(() -> { });
		return window;
	}
}
