package com.valtabex.logview.config;

import static org.junit.jupiter.api.Assertions.*;

import com.valtabex.logview.datalogger.LoggerModel;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TreeItemTest {

	@TempDir
	Path dir;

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

		ArrayList order = new ArrayList(p.getChildren());
		order.add(0, order.remove(2));
		String expected = keys(order);
		p.reorderChildren(order);

		assertEquals(expected, keys(Project.load(p.getBasePath()).getChildren()));
	}

	private static String keys(List items) {
		StringBuilder keys = new StringBuilder();
		for (Object item : items) {
			keys.append(((TreeItem) item).getKey()).append(' ');
		}
		return keys.toString();
	}
}
