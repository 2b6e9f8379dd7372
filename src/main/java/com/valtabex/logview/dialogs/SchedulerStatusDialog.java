package com.valtabex.logview.dialogs;

import java.awt.Container;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Timer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.explorer.MainWindow;
import com.valtabex.logview.explorer.ProjectExplorer;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.util.AppUtils;

/**
 * This class alllows a user to view the status of the scheduled data collection
 * jobs and to stop them.
 */
public final class SchedulerStatusDialog extends JDialog 
{  	
    /** Number of arrays collected */
    int arrayCount = 0;
    
    /** The current time */
    Calendar currentTime;

	/** The datalogger base station */
	DataLogger logger;
	
	/** The main GUI parent */
	MainWindow mainWindow;
	
	/** The table displaying the collection schedule. */
	JTable scheduleTable;
	
	/** The table model. */ 
	ScheduleTableModel tableModel;
	
	/** The project explorer parent */
	ProjectExplorer explorer;
	
	/** The timer for showing the current time. */
	private Timer clockTimer;
	
	/** The top-level timer for controlling the schedule. */
	Timer scheduleTimer; 
	
	/** The current time display. */ 
	JLabel currentTimeLabel;
	
	/** The list of scheduled collection tasks. */ 
	ArrayList tasks;
	
	/** The list of scheduled collections. */ 
	ArrayList entries;
	
	/**
	 * Instantiates a new scheduler status dialog.
	 *
	 * @param fParent the parent window
	 * @param explorer the explorer
	 */
	public SchedulerStatusDialog(MainWindow fParent, ProjectExplorer explorer) 
	{
		// Modal, so the setVisible(true) call at the end of start() blocks its caller until the
		// dialog is hidden or disposed.
		super(fParent, "Scheduler Status", true); 

		setSize(450, 450);
		
		this.explorer = explorer;
		this.mainWindow = fParent;
		
		Container g = getContentPane();
		g.setLayout(new BoxLayout(g, BoxLayout.Y_AXIS));

        JPanel p = new JPanel();
        p.add(new JLabel("Collection Schedule"));
        g.add(p);
        
		scheduleTable = new JTable();
		// Row data is read live from the entries list, which start() fills before the dialog is
		// shown.
		tableModel = new ScheduleTableModel(this);
		scheduleTable.setModel(tableModel);
		g.add(new JScrollPane(scheduleTable));
		
		JPanel nowPanel = new JPanel();
		JLabel nowLabel = new JLabel("Current Time");
		currentTimeLabel = new JLabel("");
		nowPanel.add(nowLabel);
		nowPanel.add(currentTimeLabel);
		g.add(nowPanel);
		
        p = new JPanel();
        JButton button = new JButton("Stop Scheduled Collections");
        button.addActionListener(new StopSchedulesListener(this));
        p.add(button);
        g.add(p);
        
		setLocationRelativeTo(fParent);
		Point location = getLocation();
		// From centred on the parent, moves left by four fifths of the width and up by a third of
		// the height. At 450 x 450 that is 360 px left and 150 px up.
		setLocation(location.x - 4 * getWidth() / 5, location.y - getHeight() / 3);

		// Closing the window cancels every clock and collection task through this listener.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new SchedulerWindowListener(this));
	}

	
	/**
	 * Start timers and tasks for all the scheduled collections.
	 *
	 * @param loggers the loggers with collections scheduled.
	 */
	public final void start(Collection loggers)
	{
		// Get current time.
		currentTime = Calendar.getInstance();
		
		// Create entries for scheduled loggers.
		entries = new ArrayList();
		for(Iterator iter = loggers.iterator(); iter.hasNext();) {
			Datalogger dl = (Datalogger) iter.next();
			if(dl.isScheduleAdded()) {
				// Passing 0 gives stored position 1, so the first run of each logger gets no
				// repeat offset.
				ScheduleEntry e = new ScheduleEntry(0, dl, currentTime);
				entries.add(e);
			}
		}
		// Sorted by scheduled time, so table rows run from earliest to latest.
		Collections.sort(entries, new ScheduleComparator());
		
		// Get rid of any open configuration and disconnect.
		DataLogger config = ConfigurationController.getConfig(); 
		if(config != null) { 
			// The scheduled tasks connect on their own, so any open connection is dropped first.
			// The wait polls every 10 ms with no time limit.
			if(config.isConnected()) config.disconnect(); 
            while(config.isConnected()) AppUtils.sleep(10);
        }
		
		// Turn off the dialogs.
		UiUtil.showDialogs = false;
		
		// Start the tasks.
		tasks = new ArrayList();
		
        clockTimer = new Timer();
		ClockTask cTask = new ClockTask(this);
        // Fires at once and then every 1000 ms. It is kept in tasks so that stopping also cancels
        // the clock.
        clockTimer.schedule(cTask, 0, 1000);
        tasks.add(cTask);
		
		scheduleTimer = new Timer();
		if(entries != null) {
			for(int i = 0; i < entries.size(); ++i) {
				ScheduleEntry e = (ScheduleEntry) entries.get(i);
				CollectionTask t = new CollectionTask(this, e);
				tasks.add(t);
				// The delay is measured from the same currentTime the entries were built from.
				// Past times were moved a day ahead, so the delay is never negative.
				scheduleTimer.schedule(t, e.time - currentTime.getTimeInMillis());
			}
		}
		
		// Must follow the timer setup. The dialog is modal, so this call blocks while both timers
		// run on their own threads; once it returns, both timer threads are ended.
		setVisible(true);
		clockTimer.cancel();
		scheduleTimer.cancel();
	}
}
