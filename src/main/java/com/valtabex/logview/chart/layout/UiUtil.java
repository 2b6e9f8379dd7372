/*
 * Static helpers for dialogs, icons, frame centring, settings dispatch and loading overlays.
 * Loading panels are cached by id in a shared table. getLoadingPanel must create a panel before
 * showLoadingPanel or hideLoadingPanel can find it, and both of those queue the visibility change
 * on the event dispatch thread. The showDialogs flag sends warnings and errors to the log instead
 * of to message boxes.
 */
package com.valtabex.logview.chart.layout;

import com.valtabex.logview.config.TreeItem;
import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.datalogger.DataLoggerFactory;
import com.valtabex.logview.explorer.InfoTreeNode;
import com.valtabex.logview.util.CountingProgressMonitor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides useful methods for displaying UI elements.
 */
public class UiUtil {
    /**
     * Maps a panel id to its LoadingPanel.
     */
    private static Hashtable loadingPanels = new Hashtable();
    /**
     * When false, showWarning and showError log the message at error level instead of opening a
     * dialog; confirm and askOption ignore this flag.
     */
    public static boolean showDialogs = true;
    
    public static void centerFrame(JFrame frame) {
        Dimension winSize = Toolkit.getDefaultToolkit().getScreenSize();
        Point centerPoint = new Point();
        // Half the screen size minus half the frame size; a 1920x1080 screen and an 800x600 frame
        // give the location 560,240.
        centerPoint.setLocation(winSize.getWidth() / 2d - frame.getWidth() / 2, winSize.getHeight() / 2d - frame.getHeight() / 2);
        frame.setLocation(centerPoint);
        frame.validate();
    }

    public static void dispatchAction(TreeItem select, InfoTreeNode node) {
        // A sensor node opens the multi-sensor settings of its parent logger node when the logger
        // model is LC1, LC2, LC2x4, LC2x16 or LC3, and does nothing for other models; every other
        // node type opens its own settings.
        switch (select.getNodeType()) {
            case SENSOR:
                //check logger type
                DataLogger dataLogger = null;
                // Uses the logger from ConfigurationController.getConfig() and otherwise builds
                // one from the parent node's configuration, so a sensor node's parent must hold a
                // Datalogger.
                if ((dataLogger = ConfigurationController.getConfig()) == null)
                    dataLogger = DataLoggerFactory.create((com.valtabex.logview.config.Datalogger)((InfoTreeNode)node.getParent()).getConfig());
                if (dataLogger != null) {
                    switch (dataLogger.getModel()) {
                        case LC1:
                        case LC2:
                        case LC2x4:
                        case LC2x16:
                        case LC3:
                            ConfigurationController.showMultiSensorSettings(select, (InfoTreeNode)node.getParent());
                            break;
                    	 default:
                            break;
                    }
                }
                break;
            default:
                ConfigurationController.showSettings(select);
                break;
        }
    }

    public static final ImageIcon loadIcon(String name) {
        ImageIcon icon = null;
        URL resource;
        // The leading slash resolves the name from the classpath root rather than from this
        // package; a missing resource returns null.
        if((resource = UiUtil.class.getResource((new StringBuilder("/")).append(name).toString())) != null)
            icon = new ImageIcon(resource);
        return icon;
    }

    public static final void showWarning(String message, String title) {
        // Message type 2 is JOptionPane.WARNING_MESSAGE.
        if(showDialogs)
        	JOptionPane.showMessageDialog(ApplicationController.getMainWindow(), message, title, 2);
        else
        {
        	Log logger = LogFactory.getLog(UiUtil.class);
            logger.error(message);
        }
    }

    public static final void showError(String message, String title) {
        if(showDialogs)
        	JOptionPane.showMessageDialog(ApplicationController.getMainWindow(), message, title, 1);
        else
        {
        	Log logger = LogFactory.getLog(UiUtil.class);
            logger.error(message);
        }
    }
    
    public static final boolean confirm(String message, String title) {    
    	// Option type 2 is OK_CANCEL_OPTION; only OK (0) returns true, so Cancel or closing the
    	// dialog returns false.
    	int selection = JOptionPane.showConfirmDialog(ApplicationController.getMainWindow(), message, title, 2);
    	if (selection == 0)
    		return true;
    	else
    		return false;
    }
    
    /**
     * Returns the index of the chosen entry in optionDesc, or -1 if the dialog is closed;
     * optionDesc[0] is the default, so the array must not be empty.
     */
    public static final int askOption(String message, String title,String[] optionDesc) {
    	return JOptionPane.showOptionDialog(ApplicationController.getMainWindow(), message, title, JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE, null,
            optionDesc, optionDesc[0]);
    }

    public static final CountingProgressMonitor createProgressMonitor(String title, int registries) {
        // The monitor's range runs from 0 to registries.
        return new CountingProgressMonitor(ApplicationController.getMainWindow(), title, 0, registries);
    }

    /**
     * Synchronized so that two threads asking for the same new id share one panel instead of each
     * creating and storing its own.
     */
    public static final synchronized LoadingPanel getLoadingPanel(String id) {
        LoadingPanel panel;
        if((panel = (LoadingPanel) loadingPanels.get(id)) == null) {
            panel = new LoadingPanel();
            loadingPanels.put(id, panel);
        }
        return panel;
    }

    /**
     * Ids never passed to getLoadingPanel are ignored.
     */
    public static final void showLoadingPanel(String id) {
        LoadingPanel panel;
        if((panel = (LoadingPanel) loadingPanels.get(id)) != null)
            SwingUtilities.invokeLater(new ShowLoadingRunnable(panel));
    }

    /**
     * Queued like showLoadingPanel, so a hide never runs before a show queued ahead of it.
     */
    public static final void hideLoadingPanel(String id) {
        // Final so that the anonymous Runnable can capture it.
        final LoadingPanel panel;
        if((panel = (LoadingPanel) loadingPanels.get(id)) != null)
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    panel.setVisible(false);
                }
            });
    }

    public static void limitFieldLength(JTextField field, int maxLength) {
        // A null component is ignored; otherwise its document is replaced by a
        // LengthLimitedDocument built with maxLength.
        if(field != null)
            field.setDocument(new LengthLimitedDocument(maxLength));
    }

    public static void limitAreaLength(JTextArea area, int maxLength) {
        if(area != null)
            area.setDocument(new LengthLimitedDocument(maxLength));
    }
    
}
