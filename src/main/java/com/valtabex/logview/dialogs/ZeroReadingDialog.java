/*
 * Modal dialog that lists the datalogger's channels, takes new zero readings in the background and
 * saves the chosen ones into the sensor configuration. The constructor builds the
 * ChannelSettingsPanel from the datalogger's sensors and adds Cancel, Perform and Save buttons
 * wired to their listeners. It closes at once when no channel is enabled. Perform fills the
 * proposed fields through ZeroReadingWorker, and Save calls saveZeroReadings, which parses those
 * fields by the same indexes.
 */
package com.valtabex.logview.dialogs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.chart.layout.UiUtil;

public class ZeroReadingDialog extends JDialog {

   DataLogger datalogger = null;
   ChannelSettingsPanel channelPanel = null;
   private int height = 0;

   /**
    * Dialog for taking and saving zero readings of the datalogger's channels.
    *
    * @param parent frame the dialog is centered on
    * @param loggerInput datalogger whose sensors are shown
    */
   public ZeroReadingDialog(JFrame parent, DataLogger loggerInput) {

      super(parent, "Zero reading utility", true);

      super.setIconImage(UiUtil.loadIcon("rulers_16_n.gif").getImage());
      // Must be assigned before the panel is built, because the panel's constructor reads it from
      // this dialog.
      datalogger = loggerInput;
      channelPanel = new ChannelSettingsPanel(this);

      height = 300 + channelPanel.getTotalHeight();

      // Places the dialog around the parent's middle with a fixed 270-pixel offset each way. A
      // parent at x 0 with width 1000 puts the dialog's left edge at 230.
      this.setBounds(parent.getBounds().x + parent.getBounds().width / 2 - 270,
            parent.getBounds().y + parent.getBounds().height / 2 - 270,
            560,
            height);
      this.setResizable(false);

      Container con = super.getContentPane();
      con.setLayout(new BorderLayout());
      con.add(channelPanel);

      JButton cancel = new JButton("Cancel");
      cancel.addActionListener(new ZeroReadingCancelListener(this));
      JButton perform = new JButton("Perform Zero Reading");
      perform.addActionListener(new PerformZeroReadingListener(this));
      JButton save = new JButton("Save");
      save.addActionListener(new ZeroReadingSaveListener(this));

      JPanel jpan = new JPanel();
      jpan.add(cancel);
      jpan.add(perform);
      jpan.add(save);

      con.add(jpan, BorderLayout.SOUTH);
      
     // Check to make sure at least one channel is enabled. If not, tell user.
      boolean channelFlag = false;
      // Stops at the first enabled row. If none is found, the dialog is disposed before it is ever
      // shown and no glass pane is set.
      for (Iterator i = channelPanel.channels.iterator(); i.hasNext();) {
         ChannelRow row = (ChannelRow) i.next();
         if (row.isEnabled()) {
            channelFlag = true;
            break;
         }
      }
      if (!channelFlag) {
         UiUtil.showWarning(
               "All channels of this datalogger are either disabled or set to "
               + "\"DIGITS ONLY\".\nNo zero readings to take!",
               "No channels available");
         dispose();
         return;
      }
      // Registered under this class name so the Perform listener and the worker can show and hide
      // it by the same key.
      super.setGlassPane(UiUtil.getLoadingPanel(this.getClass().getName()));

      super.pack();
      // Because the dialog is modal, this call blocks until the dialog is disposed.
      super.setVisible(true);

   }

   /**
    * Called by save button
    */
   protected final void saveZeroReadings() {
      try {
         // Index i addresses both the panel row and the sensor, and the rows were built in
         // getSensors() order.
         int n = datalogger.getSensorCount();
         double initTemp = 0.0;
         for (int i = 0; i < n; ++i) {
            if (channelPanel.isChannelSelected(i)) {
               Sensor sensor = datalogger.getConfig().getSensor(i);
               sensor.setZeroReading(
                     channelPanel.getZeroReading(i));
               // The last channel of an LC3 reuses the previous temperature.
               if (i < n - 1 || datalogger.getModel() != LoggerModel.LC3) {
                  initTemp = channelPanel.getInitialTemperature(i);
               }
               sensor.setInitialTemp(initTemp);
            }
         }
         datalogger.getConfig().save();
      } catch (InvalidReadingException e) {
         return;
      } catch (ConfigParseException e) {
         UiUtil.showWarning(
               "Sensor configuration not saved due to errors: " + e.getMessage(),
               "Zero reading save error");
      }
      dispose();
   }




}
