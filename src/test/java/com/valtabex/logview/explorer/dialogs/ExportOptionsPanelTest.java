/*
 * Loads preferences from a temp config that stores the CSV format with a Semicolon separator, then
 * saves an export options panel twice. The first save must keep Semicolon. After VDV is chosen,
 * the save must store VDV and Comma.
 */
package com.valtabex.logview.explorer.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.valtabex.logview.Preferences;
import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.config.Datalogger;

class ExportOptionsPanelTest {

	@TempDir
	Path dir;

	@Test
	void vdvFormatDisablesSeparatorAndStoresComma() throws Exception {
		Path config = dir.resolve("logView.xml");
		Files.write(config, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><logView><preferences>"
				+ "<pref name=\"ExportFileFormat\" value=\"CSV\"/><pref name=\"SeparatorChar\" value=\"Semicolon\"/>"
				+ "</preferences></logView>").getBytes("UTF-8"));
		Path conversions = dir.resolve("conversions.xml");
		Files.write(conversions, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><conversions/>".getBytes("UTF-8"));
		// The panel reads and writes the preferences of the manager installed here, the same ones
		// checked below.
		WorkspaceManager.create(config.toString(), conversions.toString());
		Preferences prefs = WorkspaceManager.getInstance().getPreferences();
		ArrayList loggers = new ArrayList();
		loggers.add(new Datalogger("L1"));

		// A null parent and one new logger are enough to build the panel.
		ExportOptionsPanel panel = new ExportOptionsPanel(null, loggers);
		panel.saveSettings();
		// A save with nothing changed keeps the stored separator.
		assertEquals("Semicolon", prefs.get("SeparatorChar", null));

		panel.formatCombo.setSelectedItem("VDV");
		panel.saveSettings();
		assertEquals("VDV", prefs.get("ExportFileFormat", null));
		// Comma is stored although Semicolon was in the preferences and no separator was picked.
		assertEquals("Comma", prefs.get("SeparatorChar", null));
	}
}
