/*
 * Runs the scheduler end to end on two LoggerStandIn devices, and checks schedule times and
 * ordering on their own. The first test sets each logger in SchedulerConfigDialog to start at the
 * next whole minute, repeat every quarter hour and export CSV to its own folder, saves, presses
 * the toolbar's Run Scheduler button and waits up to a minute past the first due time until both
 * entries report Finished 1. It then checks that each entry moved 15 minutes on and that the data,
 * history and CSV files exist, and that stopping or closing the status dialog ends its timer
 * tasks. The second test checks entries 25 days apart and ScheduleComparator's order.
 */
package com.valtabex.logview.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import com.valtabex.logview.Gui;
import com.valtabex.logview.MenuCommand;
import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.comm.ConnectionType;
import com.valtabex.logview.config.*;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.datalogger.GageModel;
import com.valtabex.logview.explorer.MainWindow;
import com.valtabex.ui.MainToolBar;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import javax.swing.*;
import org.junit.jupiter.api.Test;
import standin.LoggerStandIn;

/** Two loggers on the stand-in, scheduled in the dialog, run by the Run Scheduler button. */
class SchedulerStandInTest {

	@Test
	void schedulerCollectsExportsAndReschedulesEachLogger() throws Throwable {
		Gui.seedWorkspace("Site");
		Project p = new Project("P1");
		p.setName("Dam");
		WorkspaceManager.getInstance().addProject(p);
		LoggerStandIn[] devices = new LoggerStandIn[2];
		for (int i = 0; i < 2; i++) {
			// Device IDs LC000 and LC001, each on its own free port.
			devices[i] = new LoggerStandIn("LC2x4", "LC00" + i, false);
			int port = devices[i].start(0);
			send(devices[i], "SC1\rST\r");
			Datalogger d = new Datalogger("LC00" + i);
			d.setName("Crest" + i);
			d.setModel(LoggerModel.LC2x4);
			d.setDataFileMode(DataFileMode.WRITE_NEW);
			d.setConnType(ConnectionType.NETWORK_CONNECTION);
			d.setConnNetworkIp("127.0.0.1");
			d.setConnNetworkPort(port);
			p.addDataLogger(d);
			for (int k = 0; k < 4; k++) {
				Sensor s = new Sensor("S" + k);
				s.setIndex(k);
				s.setModel(GageModel.GAGE_4000);
				d.addSensor(s);
			}
		}
		MainWindow main = Gui.start();

		// Configure: the next whole minute, repeat every 0.25 h, export CSV to a folder of its own.
		Calendar at = Calendar.getInstance();
		// Adds one minute when under 50 seconds have passed, else two, and the schedule keeps only
		// hour and minute: at 12:03:49 it is 12:04, 11 s away; at 12:03:55 it is 12:05, 65 s away.
		at.add(Calendar.MINUTE, at.get(Calendar.SECOND) < 50 ? 1 : 2);
		Workspace active = WorkspaceManager.getInstance().getActiveWorkspace();
		List<Datalogger> loggers = new ArrayList<Datalogger>(active.getChannels());
		assertEquals(2, loggers.size());
		Path exports = Files.createTempDirectory("export");
		for (Datalogger d : loggers) {
			// The dialog is built but not shown; its controls are clicked directly, which is why
			// the local button helper is used.
			SchedulerConfigDialog dlg = new SchedulerConfigDialog(main, d);
			List<JComboBox> combos = Gui.find(dlg, JComboBox.class);
			Gui.find(dlg, JCheckBox.class).get(0).doClick();
			// Two-digit strings such as 09 and 05, matching the combo boxes' items.
			combos.get(0).setSelectedItem(String.format("%02d", at.get(Calendar.HOUR_OF_DAY)));
			combos.get(1).setSelectedItem(String.format("%02d", at.get(Calendar.MINUTE)));
			dlg.repeatButton.doClick();
			dlg.exportCheckBox.doClick();
			// One export folder per logger key, so the CSV check below finds each logger's own
			// file.
			File export = Files.createDirectory(exports.resolve(d.getKey())).toFile();
			dlg.exportLocationField.setText(export.getPath());
			dlg.formatCombo.setSelectedItem("CSV");
			button(dlg, "OK").doClick();
		}
		active.save();
		// The parent of the data directory is the logger's folder that Datalogger.load reads.
		Datalogger saved = Datalogger.load(new File(loggers.get(0).getDataDirectory()).getParent());
		assertTrue(saved.isScheduleAdded() && saved.isScheduledExport() && saved.isScheduleRepeat());
		assertEquals(at.get(Calendar.MINUTE), saved.getScheduleMinutes());

		// Run: the toolbar button opens the status dialog (modal, so from the event thread).
		MainToolBar bar = Gui.find(main, MainToolBar.class).get(0);
		SchedulerStatusDialog status = run(bar);
		for (LoggerStandIn d : devices)
			send(d, "SP\r"); // a few arrays logged, seconds before the collections are due
		assertEquals(2, status.entries.size());
		long first = ((ScheduleEntry) status.entries.get(0)).time;
		// A due time within 130 s; one rolled to the next day would be about 24 hours away.
		assertTrue(first - System.currentTimeMillis() < 130000, "due today, not tomorrow");
		// Both runs must finish within one minute after the first due time.
		long deadline = first + 60000;
		while (System.currentTimeMillis() < deadline && !finished(status))
			Thread.sleep(500);
		assertTrue(finished(status), "two runs finished");
		for (Object o : new ArrayList(status.entries)) {
			ScheduleEntry e = (ScheduleEntry) o;
			// the same whole second (entries keep the milliseconds of their creation), 15 min on
			assertEquals(first / 1000 + 15 * 60, e.time / 1000);
			File data = new File(e.datalogger.getDataDirectory());
			String dat = e.datalogger.getDataFileName();
			assertTrue(new File(data, dat).length() > 0);
			assertTrue(new File(data, "history.xml").isFile());
			// The CSV file takes the .dat file's name with the extension swapped, for example
			// x.dat to x.csv.
			File out = new File(e.datalogger.getExportLocation(), dat.replace(".dat", ".csv"));
			assertTrue(out.length() > 0, out.getPath());
		}
		// Stop Scheduled Collections
		Gui.onEdt(() -> button(status, "Stop Scheduled Collections").doClick());
		// The button closes the status dialog straight away.
		assertFalse(status.isShowing());
		for (LoggerStandIn d : devices)
			d.stop();

		// Closing the window stops the schedules too (its clock task is already cancelled).
		SchedulerStatusDialog again = run(bar);
		Gui.onEdt(() -> again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING)));
		// An empty task run on the event thread returns only after the queued close handling has
		// run.
		Gui.onEdt(() -> { });
		// TimerTask.cancel returns false when it prevents no further run, so false shows the close
		// had already cancelled the task.
		assertFalse(((TimerTask) again.tasks.get(0)).cancel());
	}

	@Test
	void dailyRepeatsAndOrderingHoldBeyondTwentyFiveDays() {
		Calendar now = Calendar.getInstance();
		Datalogger d = new Datalogger("LC009");
		// Hour twelve hours on, wrapping past midnight (15 becomes 3), minute 0, repeating every
		// 24.0 hours.
		d.setSchedule((now.get(Calendar.HOUR_OF_DAY) + 12) % 24, 0, 24.0, true, true); // daily
		ScheduleEntry earlier = new ScheduleEntry(0, d, now);
		ScheduleEntry later = new ScheduleEntry(30, d, now);
		// whole seconds: entries keep the milliseconds of their creation
		assertEquals(25L * 24 * 3600, new ScheduleEntry(25, d, now).time / 1000 - earlier.time / 1000);
		List<ScheduleEntry> entries = new ArrayList<ScheduleEntry>(Arrays.asList(later, earlier));
		// The list starts with the 30-day entry, so the sort must move the 0-day entry to the
		// front.
		Collections.sort(entries, new ScheduleComparator());
		assertSame(earlier, entries.get(0), "earlier first");
	}

	private static SchedulerStatusDialog run(MainToolBar bar) throws Exception {
		Gui.later(() -> bar.getButton(MenuCommand.RUN_SCHEDULER).doClick());
		return Gui.waitFor(SchedulerStatusDialog.class);
	}

	private static boolean finished(SchedulerStatusDialog status) {
		// Counts entries whose status is exactly Finished 1; true only when both have it.
		int n = 0;
		for (Object o : new ArrayList(status.entries))
			n += "Finished 1".equals(((ScheduleEntry) o).status) ? 1 : 0;
		return n == 2;
	}

	private static void send(LoggerStandIn d, String cmd) {
		// cmd.length() serves as the byte count because these commands are all ASCII characters.
		d.input(cmd.getBytes(), 0, cmd.length());
	}

	/** Unlike Gui.button, also for dialogs that are built but not shown. */
	private static JButton button(JDialog dialog, String text) {
		for (JButton b : Gui.find(dialog, JButton.class))
			if (text.equals(b.getText()))
				return b;
		// null when no button carries the text, so a click on it throws NullPointerException.
		return null;
	}
}
