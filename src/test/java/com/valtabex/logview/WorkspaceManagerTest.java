/*
 * Round-trips a workspace through WorkspaceManager. The first test writes a minimal config file
 * and a conversions file into a JUnit temporary folder and loads a manager from them. It then
 * builds a workspace holding a project, a network, a logger and a sensor, loads a second manager
 * from the same two files and checks every value that comes back. The second test checks that
 * create returns the shared instance and leaves a config file on disk, even though the folder
 * named in its path did not exist beforehand.
 */
package com.valtabex.logview;

import static org.junit.jupiter.api.Assertions.*;

import com.valtabex.logview.comm.ConnectionType;
import com.valtabex.logview.config.*;
import com.valtabex.logview.datalogger.*;
import java.io.File;
import java.nio.file.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorkspaceManagerTest {

	@TempDir
	Path dir;

	/**
	 * Prefixes the XML declaration and writes the text as UTF-8, so each file parses as a complete
	 * document; the path string it returns is what load takes.
	 */
	private String write(String name, String xml) throws Exception {
		Path p = dir.resolve(name);
		Files.write(p, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes("UTF-8"));
		return p.toString();
	}

	@Test
	void savedWorkspaceLoadsBackWithSameValues() throws Throwable {
		String cfg = write("logViewConfig.xml", "<logView/>");
		String conv = write("logViewConversions.xml", "<c><conversions><conversion><type>PRESSURE</type>"
				+ "<from>psi</from><to>kPa</to><factor>6.894757</factor></conversion></conversions></c>");
		WorkspaceManager wm = WorkspaceManager.load(cfg, conv);
		// saveNew writes the workspace under its base path before the manager registers it; the
		// reload below finds it again through the files at cfg and conv.
		Workspace ws = new Workspace(null, "Site", "desc", dir.resolve("ws").toString());
		ws.saveNew(ws.getBasePath());
		wm.addWorkspace(ws);

		// Each enum and number below is set to a specific value, so any field that does not come
		// back from the reload fails its own assertion.
		Project p = new Project("P1");
		p.setName("Dam");
		wm.addProject(p);
		NetworkGroup net = new NetworkGroup("NET1");
		net.setName("North");
		p.addNetwork(net);
		Datalogger d = new Datalogger("LC0101");
		d.setName("Crest");
		d.setModel(LoggerModel.LC2);
		d.setDataFileMode(DataFileMode.WRITE_NEW);
		d.setDateFormat(DateStyle.F1);
		d.setTimeFormat(TimeFormat.TF1_HH_MM);
		d.setConnType(ConnectionType.NETWORK_CONNECTION);
		d.setConnNetworkPort(4001);
		net.addDataLogger(d);
		// None of the sensor values asserted at the end (Piezo, PSI in, kPa out, gage factor 0.25,
		// probe T2) is set here; all of them come from Gui.sensor.
		d.addSensor(Gui.sensor("G1"));

		// load runs again on the same two files, and the instance it returns must be the one
		// getInstance hands out.
		WorkspaceManager again = WorkspaceManager.load(cfg, conv);
		assertSame(again, WorkspaceManager.getInstance());
		// Exactly one conversion is expected, the psi to kPa entry written into conv above.
		assertEquals(1, again.getConversions().size());
		Workspace w2 = again.getActiveWorkspace();
		assertEquals("Site", w2.getName());
		Project p2 = w2.getProject("P1");
		assertEquals("Dam", p2.getName());
		assertEquals("North", p2.getNetwork("NET1").getName());
		Datalogger d2 = p2.findNode("LC0101");
		assertEquals("Crest", d2.getName());
		assertEquals(LoggerModel.LC2, d2.getModel());
		assertEquals(DataFileMode.WRITE_NEW, d2.getDataFileMode());
		assertEquals(DateStyle.F1, d2.getDateFormat());
		assertEquals(TimeFormat.TF1_HH_MM, d2.getTimeFormat());
		assertEquals(ConnectionType.NETWORK_CONNECTION, d2.getConnType());
		assertEquals(4001, d2.getConnNetworkPort());
		Sensor s2 = d2.getSensor(0);
		assertEquals("Piezo", s2.getName());
		assertEquals(GageModel.GAGE_45XX, s2.getModel());
		assertEquals(SensorType.VIBRATING_WIRE, s2.getType());
		assertEquals(TransducerType.PRESSURE, s2.getMeasurementType());
		assertEquals(Unit.PSI, s2.getInputUnits());
		assertEquals(Unit.KPA, s2.getOutputUnits());
		assertEquals(OutputCalcMethod.R1_MINUS_R0, s2.getOutputCalcType());
		assertEquals(0.25, s2.getGageFactor());
		assertEquals(ProbeType.T2, s2.thermType);
	}

	@Test
	void createdManagerIsTheSharedOne() {
		String cfg = dir.resolve("new/logViewConfig.xml").toString();
		String conv = dir.resolve("new/logViewConversions.xml").toString();
		WorkspaceManager wm = WorkspaceManager.create(cfg, conv);
		assertSame(wm, WorkspaceManager.getInstance());
		assertNotNull(WorkspaceManager.getInstance().getPreferences());
		// The config file exists right after create, with no explicit save call in between.
		assertTrue(new File(cfg).isFile());
	}
}
