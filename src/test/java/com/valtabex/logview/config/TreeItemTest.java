/*
 * Checks how a project keeps its children across saves and reloads. A reordering survives a fresh
 * load from the base path, and a second network with an existing id is refused. Repeated saves
 * keep the project's and the network's positions. A logger whose history entry has no export date
 * shows the pending icon in DataTreeCellRenderer. Each test first gives its project a folder with
 * saveAs before adding anything.
 */
package com.valtabex.logview.config;

import static org.junit.jupiter.api.Assertions.*;

import com.valtabex.logview.chart.layout.DataTreeCellRenderer;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.explorer.PlainTreeNode;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;

class TreeItemTest {

	@TempDir
	Path dir;

	/**
	 * Builds a minimal LC1 logger in append mode whose name equals its id.
	 */
	private Datalogger logger(String id) {
		Datalogger d = new Datalogger(id);
		d.setName(id);
		d.setModel(LoggerModel.LC1);
		d.setDataFileMode(DataFileMode.APPEND);
		return d;
	}

	@Test
	void reorderChildrenKeepsTheNewOrderAfterReload() throws Throwable {
		Project p = new Project("P1");
		p.setName("Dam");
		p.saveAs(dir.resolve("P1").toString());
		p.addDataLogger(logger("LCA"));
		p.addDataLogger(logger("LCB"));
		p.addDataLogger(logger("LCC"));

		// Moves the child at index 2 to the front, so with the add order LCA, LCB, LCC the list
		// becomes LCC, LCA, LCB.
		ArrayList order = new ArrayList(p.getChildren());
		order.add(0, order.remove(2));
		// The expected keys are taken from the requested order before reorderChildren runs.
		String expected = keys(order);
		p.reorderChildren(order);

		// The project is loaded again from disk, so the check is on the saved order and not on the
		// in-memory list.
		assertEquals(expected, keys(Project.load(p.getBasePath()).getChildren()));
	}

	@Test
	void secondNetworkWithSameIdIsRefused() throws Throwable {
		Project p = new Project("P1");
		p.setName("Dam");
		p.saveAs(dir.resolve("P1").toString());
		p.addNetwork(new NetworkGroup("NET1"));
		// The duplicate id is refused by addNetwork itself, which throws ConfigParseException.
		assertThrows(ConfigParseException.class, () -> p.addNetwork(new NetworkGroup("NET1")));
	}

	@Test
	void savingTwiceKeepsProjectAndNetworkPositions() throws Throwable {
		Project p = new Project("P1");
		p.setName("Dam");
		p.saveAs(dir.resolve("P1").toString());
		NetworkGroup net = new NetworkGroup("NET1");
		p.addNetwork(net);
		net.addDataLogger(logger("LCA"));
		net.addDataLogger(logger("LCB"));
		p.addDataLogger(logger("LCC"));
		p.save();
		// The network's index is read after the first save; the project and network saves that
		// follow must not move it.
		int netPos = p.getChildren().indexOf(net);
		p.save();
		net.save();
		net.save();
		// Each assertion loads the project afresh from disk; the project's own position must stay
		// 0 after the extra saves.
		assertEquals(0, Project.load(p.getBasePath()).getOrdinalPosition());
		assertEquals(netPos, Project.load(p.getBasePath()).getNetwork("NET1").getOrdinalPosition());
	}

	@Test
	void historyEntryWithoutExportDateShowsPending() throws Throwable {
		Project p = new Project("P1");
		p.setName("Dam");
		p.saveAs(dir.resolve("P1").toString());
		Datalogger d = logger("LCA");
		p.addDataLogger(d);
		// The data folder is created first, since the data file and history.xml are written
		// straight into it.
		File data = new File(d.getDataDirectory());
		data.mkdirs();
		Files.write(new File(data, "A_20240101_120000.dat").toPath(), "L,1\r\n".getBytes());
		// The single history entry has a FileName and a CollectDate but no ExportDate, which is
		// the case this test covers.
		Files.write(new File(data, "history.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><configuration>"
				+ "<Files><File><FileName>A_20240101_120000.dat</FileName><CollectDate>2024001 12:00:00</CollectDate></File></Files></configuration>").getBytes("UTF-8"));
		// The two separate one-pixel icons let assertSame tell the pending icon apart; it is the
		// seventh of the renderer's eight icon arguments.
		Icon pending = new ImageIcon(new BufferedImage(1, 1, 1));
		Icon other = new ImageIcon(new BufferedImage(1, 1, 1));
		DataTreeCellRenderer r = new DataTreeCellRenderer(other, other, other, other, other, other, pending, other);
		r.getTreeCellRendererComponent(new JTree(), new PlainTreeNode(d), false, false, true, 0, false);
		assertSame(pending, r.getIcon());
	}

	/**
	 * Joins the keys, each followed by a space, for example "LCC LCA LCB ", so two lists compare
	 * as one string.
	 */
	private static String keys(List items) {
		StringBuilder keys = new StringBuilder();
		for (Object item : items) {
			keys.append(((TreeItem) item).getKey()).append(' ');
		}
		return keys.toString();
	}
}
