package com.valtabex.logview.dialogs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog that compares the shown sensor's saved configuration with what the logger reports
 * for its channel. The package-private fields hold the logger-side values that SensorSettingsPanel
 * reads after getSensorSettings fills them.
 */
public class SensorDialog extends JDialog {
  private com.valtabex.logview.config.Datalogger datalogger;
  private com.valtabex.logview.datalogger.DataLogger channelSource;
  private org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(SensorDialog.class);
  /** The sensor whose saved values are shown; Previous and Next step through the logger's sensors. */
  com.valtabex.logview.config.Sensor sensor;
  private JPanel panel;
  /**
   * These start at zero, so a field the logger never fills still shows 0.0. They hold the shown
   * sensor's channel.
   */
  java.lang.Double zeroReading = Double.valueOf(0.0D);
  java.lang.Double gageFactor = Double.valueOf(0.0D);
  java.lang.Double offset = Double.valueOf(0.0D);
  java.lang.Double polynomialA = Double.valueOf(0.0D);
  java.lang.Double polynomialB = Double.valueOf(0.0D);
  java.lang.Double polynomialC = Double.valueOf(0.0D);
  /**
   * Has no default and stays null until getSensorSettings processes at least one channel.
   */
  java.lang.Boolean enabled;
  java.lang.String thermistorType = "";
  java.lang.String gageType = "";

  public SensorDialog(Frame frame, String title, com.valtabex.logview.datalogger.DataLogger dataLogger) {
    this(frame, title, dataLogger, (byte)0);
  }

  private SensorDialog(Frame frame, String title, com.valtabex.logview.datalogger.DataLogger dataLogger, byte ignored) {
    // True makes the dialog modal, so setVisible at the end blocks until the dialog is disposed.
    super(frame, title, true);
    new ArrayList();
    super.setIconImage(com.valtabex.logview.chart.layout.UiUtil.loadIcon("export_16_n.gif").getImage());
    // Places the top-left corner 270 left of and 200 above the owner's centre. For example, a
    // frame at x=0 and width 1000 gives x=230. pack later replaces the 400x650 size.
    this.setBounds(frame.getBounds().x + frame.getBounds().width / 2 - 270, frame.getBounds().y + frame.getBounds().height / 2 - 200, 400, 650);
    this.setResizable(false);
    this.channelSource = dataLogger;
    this.datalogger = dataLogger.getConfig();
    this.channelSource.getModelInfo();
    this.sensor = dataLogger.getModelInfo().getRecord();
    Container contentPane = this.getContentPane();
    contentPane.setLayout(new BorderLayout());
    TitledBorder border = new TitledBorder("Sensor");
    // 2 is CENTER for justification and TOP for position.
    border.setTitleJustification(2);
    border.setTitlePosition(2);
    panel = new JPanel();
    panel.setBorder(border);
    panel.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = 2;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.ipadx = 10;
    constraints.ipady = 10;
    // The panel's constructor calls getSensorSettings, so the logger is queried here, before the
    // dialog is shown.
    panel.add(new SensorSettingsPanel(this, this.channelSource));
    constraints.fill = 2;
    contentPane.add(panel);
    JButton previousButton = new JButton("Previous sensor");
    previousButton.addActionListener(new PreviousSensorListener(this));
    JButton nextButton = new JButton("Next sensor");
    nextButton.addActionListener(new NextSensorListener(this));
    JButton okButton = new JButton("Ok");
    okButton.addActionListener(new CloseSensorListener(this));
    TitledBorder buttonBorder = new TitledBorder("");
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridBagLayout());
    GridBagConstraints buttonConstraints = new GridBagConstraints();
    buttonPanel.setBorder(buttonBorder);
    buttonConstraints.fill = 1;
    buttonConstraints.weightx = 1.0D;
    buttonConstraints.insets = new Insets(5, 5, 5, 5);
    buttonPanel.add(previousButton, buttonConstraints);
    // 0 is REMAINDER, so Next ends the first row and Ok lands on its own row.
    buttonConstraints.gridwidth = 0;
    buttonPanel.add(nextButton, buttonConstraints);
    buttonConstraints.fill = -1;
    buttonPanel.add(okButton, buttonConstraints);
    contentPane.add(buttonPanel, "South");
    super.pack();
    // Returns only after Ok disposes the dialog.
    super.setVisible(true);
  }

  /**
   * Shows the logger's sensor whose index is this many after the shown one's (before it when
   * negative), with both sides read again. With no such sensor the shown one stays.
   */
  final void showSensor(int step) {
    for (Object next : this.datalogger.getSensors()) {
      if (((com.valtabex.logview.config.Sensor) next).getIndex() == this.sensor.getIndex() + step) {
        this.sensor = (com.valtabex.logview.config.Sensor) next;
        SensorSettingsPanel shown = new SensorSettingsPanel(this, this.channelSource);
        panel.removeAll();
        panel.add(shown);
        super.pack();
        return;
      }
    }
  }

  /**
   * Queries the logger's sensor info and copies the factors, enabled flag and type of the shown
   * sensor's channel into this dialog's fields. Returns the logger's sensor list with one null
   * appended per channel. For a model not listed below, channelCount stays -1, the loop runs zero
   * times and the fields keep their previous values.
   */
  public final java.util.ArrayList getSensorSettings() {
    byte channelCount = -1;
    this.log.debug(" getting sensor settings from logger ");
    // number of channels for the logger model
    switch(this.datalogger.getModel()) {
      case LC2:
        channelCount = 1;
        break;
      case LC2x4:
        channelCount = 4;
        break;
      case LC2x16:
        channelCount = 16;
        break;
      case LC1:
        channelCount = 1;
        break;
      case LC3:
        channelCount = 2;
    }

    java.util.ArrayList sensors = this.channelSource.getSensors();
    this.channelSource.getModelInfo().refresh();
    // With no selection, the first configured sensor becomes the selection and is saved. With no
    // configured sensors, nothing is selected or saved.
    if(null == com.valtabex.logview.controler.ConfigurationController.getSelection()) {
      if(this.channelSource.getConfig().getSensors().size() > 0) {
        com.valtabex.logview.config.Sensor firstSensor = (com.valtabex.logview.config.Sensor)this.channelSource.getConfig().getSensors().get(0);
        com.valtabex.logview.controler.ConfigurationController.setSelection(firstSensor);
        com.valtabex.logview.controler.ConfigurationController.getSelection().save();
      }
    } else {
      com.valtabex.logview.controler.ConfigurationController.getSelection().save();
    }

    com.valtabex.logview.request.SetSensorInfoRequest request = new com.valtabex.logview.request.SetSensorInfoRequest();
    // The multiplexers (4 and 16 channels) answer the sensor info as their MXS reply.
    com.valtabex.logview.command.datalogger.MultiChannelSensorInfoCommand muxRequest = new com.valtabex.logview.command.datalogger.MultiChannelSensorInfoCommand();
    if(com.valtabex.logview.datalogger.LoggerModel.LC2 != this.channelSource.getModel() && com.valtabex.logview.datalogger.LoggerModel.LC1 != this.channelSource.getModel()) {
      // The third argument grows by three per channel plus one, e.g. 3*16+1 = 49 for LC2x16 and 13
      // for LC2x4.
      this.channelSource.sendRequestAndWaitLatch(channelCount > 2 ? muxRequest : request, 20, 3 * channelCount + 1);
    } else {
      this.channelSource.sendRequestAndWaitLatch(request, 20, 1);
      this.log.debug("Response(singleChannel): " + request.getResponseText());
    }

    // Runs for single-channel models too, so those log the response twice.
    this.log.debug("Response(multiChannel): " + request.getResponseText());
    com.valtabex.logview.response.AbstractSensorInfo sensorInfo = channelCount > 2 ? muxRequest.toSensorInfo() : request.createResponse();

    for(int channel = 0; channel < channelCount; channel++) {
        // one placeholder entry per channel
        sensors.add(null);
        if (channel != this.sensor.getIndex()) {
          continue;
        }
        this.log.debug("BUILDING SENSOR TO VERIFY");
        this.enabled = sensorInfo.isPresent(channel);
        // Only one trio is updated per channel: D-F when enabled, A-C otherwise. The other trio
        // keeps whatever it last held.
        if(sensorInfo.isEnabled(channel)) {
          this.polynomialA = sensorInfo.getFactorD(channel);
          this.polynomialB = sensorInfo.getFactorE(channel);
          this.polynomialC = sensorInfo.getFactorF(channel);
        } else {
          this.zeroReading = sensorInfo.getFactorA(channel);
          this.gageFactor = sensorInfo.getFactorB(channel);
          this.offset = sensorInfo.getFactorC(channel);
        }

        // An id other than 0-5, 999 or -1 leaves gageType as it was.
        if(sensorInfo.getChannelId(channel) == 0) {
          this.gageType = com.valtabex.logview.datalogger.SensorType.VIBRATING_WIRE.toString();
        } else if(sensorInfo.getChannelId(channel) == 1) {
          this.gageType = com.valtabex.logview.datalogger.SensorType.SYSTEM.toString();
        } else if(sensorInfo.getChannelId(channel) == 2) {
          this.gageType = com.valtabex.logview.datalogger.SensorType.MEMS.toString();
        } else if(sensorInfo.getChannelId(channel) == 3) {
          this.gageType = com.valtabex.logview.datalogger.SensorType.MEMS_INT.toString();
        } else if(sensorInfo.getChannelId(channel) == 4) {
          this.gageType = com.valtabex.logview.datalogger.SensorType.MEMS_EXT_UNI.toString();
        } else if(sensorInfo.getChannelId(channel) == 5) {
          this.gageType = com.valtabex.logview.datalogger.SensorType.MEMS_EXT_BI.toString();
        } else if(sensorInfo.getChannelId(channel) == 999) {
          this.gageType = com.valtabex.logview.datalogger.SensorType.INVALID.toString();
        } else if(sensorInfo.getChannelId(channel) == -1) {
          this.gageType = "not a type";
        }
    }

    // This is the list from getSensors, now longer by channelCount nulls.
    return sensors;
  }

}
