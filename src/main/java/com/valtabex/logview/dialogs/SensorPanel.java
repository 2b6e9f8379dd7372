/*
 * Builds the form for one channel's general data and keeps its two combos in step. modelListModel
 * holds the GageModel values allowed for the chosen type and logger, and modelNames holds tip
 * strings. modelCombo shows one ModelItem per model, made by pairing the two lists by index, so
 * getSelectedModel and ComboChangeListener map a combo index straight back to a model. Changing
 * the type reruns loadModelsForType and then refreshModelList. The lock object is shared with
 * ComboChangeListener while combo items are rebuilt or read.
 */
package com.valtabex.logview.dialogs;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.datalogger.SensorType;
import com.valtabex.logview.datalogger.GageModel;

/**
 * General information of one sensor: ID, name, description, type, model and
 * creation date.
 */
final class SensorPanel extends LoggedPanel implements ActionListener {

  private JTextField sensorIdField;

  private JTextField nameField;

  private JTextArea descriptionArea;

  private JTextField sensorInfoField;

  private JComboBox typeCombo;

  /**
   * Holds the GageModel values in the same order as the ModelItem entries of modelCombo, so an
   * index into the combo is used directly on this model.
   */
  DefaultComboBoxModel modelListModel;

  JComboBox modelCombo;

  JLabel dateCreatedLabel;

  private ArrayList modelNames;

  /**
   * Grid row for the next addRow call; each call uses it and then advances it.
   */
  private int rowIndex;

  Object lock;

  final SensorSettingsDialog2 dialog;

  @SuppressWarnings("unchecked")
  SensorPanel(
          final SensorSettingsDialog2 sensorSettingsDialog,
          final String typeNames[],
          final JTextField tipField) {
    dialog = sensorSettingsDialog;
    // Without a channel list a new ID is generated, and name and description start empty.
    sensorIdField = new JTextField(dialog.channels == null ? Sensor
            .generateId() : dialog.currentChannel.getKey());
    nameField = new JTextField(dialog.channels == null ? "" : dialog.currentChannel
            .getName());
    descriptionArea = new JTextArea(dialog.channels == null ? "" : dialog.currentChannel
            .getDescription());
    sensorInfoField = new JTextField(dialog.currentChannel == null ? ""
            : dialog.currentChannel.getModel() == null ? ""
                    : dialog.currentChannel.getModel().getDisplayName());
    typeCombo = null;
    modelListModel = new DefaultComboBoxModel();
    modelCombo = new JComboBox();
    dateCreatedLabel = new JLabel(dialog.currentChannel == null ? ""
            : dialog.currentChannel.getDateCreated() == null ? "" : dialog.currentChannel
                    .getDateCreated());
    modelNames = new ArrayList();
    rowIndex = 0;
    lock = new Object();

    // Without type names the type combo offers a single "Vibrating wire" entry.
    if (typeNames == null) {
      typeCombo = new JComboBox(new String[] { "Vibrating wire" });
    } else {
      typeCombo = new JComboBox(typeNames);
    }

    setPreferredSize(new Dimension(270, 180));
    setLayout(new FlowLayout());

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.ipadx = 10; // # pixels to pad horizontally
    gridBagConstraints.ipady = 10; // # pixels to pad vertically

    JPanel sensorPanel = new JPanel();
    sensorPanel.setLayout(new GridBagLayout());
    sensorPanel.setBorder(BorderFactory
            .createTitledBorder(BorderFactory.createEtchedBorder(
                    javax.swing.border.EtchedBorder.LOWERED),
                    "General sensor information"));
    sensorPanel.setPreferredSize(new Dimension(335, 190));
    sensorPanel.setMinimumSize(new Dimension(335, 190));

    // Loads models for the channel's type, or for VIBRATING_WIRE when there is no channel list or
    // no type.
    loadModelsForType(dialog.channels == null ? SensorType.VIBRATING_WIRE
            : dialog.currentChannel.getType() == null ? SensorType.VIBRATING_WIRE
                    : dialog.currentChannel.getType());
    if (null == dialog.currentChannel || null == dialog.currentChannel.getType()) {
      typeCombo.setSelectedIndex(0);
      loadModelsForType(SensorType.VIBRATING_WIRE);
      // Vibrating-wire tips come from GageModel.descriptions, which must hold at least as many
      // entries as the models loaded, because the items below take tip i for model i.
      for (String description : GageModel.descriptions)
        modelNames.add(description);

    } else
      switch (dialog.currentChannel.getType()) {
        case VIBRATING_WIRE:
          typeCombo.setSelectedIndex(0);
          for (String description : GageModel.descriptions)
            modelNames.add(description);
          break;

        case SYSTEM:
          typeCombo.setSelectedIndex(1);
          for (String shortDescription : GageModel.shortDescriptions)
            modelNames.add(shortDescription);
          break;

        case MEMS:
        case MEMS_INT:
        case MEMS_EXT_UNI:
        case MEMS_EXT_BI:
          // MEMS types select combo index code - 3, clamped at 0, and take tips from that row of
          // channelNotes: the note at the channel's index, plus the one two places later if it
          // exists. Example: code 5 with channel index 1 gives combo index 2 and notes 1 and 3.
          int base = dialog.currentChannel.getType().getCode() - 3;
          if (base < 0)
            base = 0;
          typeCombo.setSelectedIndex(base);
          String[] notes = GageModel.channelNotes[base];
          int code = dialog.currentChannel.getIndex();
          modelNames.add(notes[code]);
          code = code + 2;
          if (code < notes.length)
            modelNames.add(notes[code]);
          loadModelsForType(dialog.currentChannel.getType());
          break;
      }

    addRow(sensorPanel, gridBagConstraints, "Sensor ID: ", sensorIdField, 100,
            10);
    sensorIdField.setEnabled(false);
    addRow(sensorPanel, gridBagConstraints, "Sensor name: ", nameField, 100,
            10);
    descriptionArea.setRows(2);
    descriptionArea.setWrapStyleWord(true);
    descriptionArea.setLineWrap(true);
    descriptionArea.setFont(new java.awt.Font("Tahoma", 0, 11));
    final JScrollPane jsp = new JScrollPane(descriptionArea);
    jsp
            .setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    jsp.setPreferredSize(new Dimension(200, 20));

    gridBagConstraints.fill = GridBagConstraints.BOTH;
    addRow(sensorPanel, gridBagConstraints, "Description: ", jsp, 200, 20);

    // Skips one grid row, leaving a gap after the description.
    rowIndex++;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    addRow(sensorPanel, gridBagConstraints, "Type: ", typeCombo, 150, 10);

    addRow(sensorPanel, gridBagConstraints, "Model: ", modelCombo, 150, 10);
    addRow(sensorPanel, gridBagConstraints, "Date created: ", dateCreatedLabel,
            60, 10);

    add(sensorPanel);

    modelCombo.removeAllItems();

    // The type listener is attached after the selections made above, so setting the initial type
    // does not trigger a reload.
    typeCombo.addActionListener(this);

    for (int i = 0; i < modelListModel.getSize(); i++) {
      GageModel model = (GageModel)modelListModel
              .getElementAt(i);
      // Each item shows the model's text with the tip at the same index; if modelNames is shorter
      // than the model list, get throws.
      modelCombo.addItem(new ModelItem(model.toString(),
              (String)modelNames.get(i)));
    }
    // The default selection is GAGE_4000's position, which is -1 if that model was filtered out;
    // -1 leaves the combo with no selection.
    int selectedModel = modelListModel
            .getIndexOf(GageModel.GAGE_4000);

    if (dialog.channels != null)
      if (dialog.currentChannel.getModel() != null) {
        GageModel model = dialog.currentChannel
                .getModel();
        selectedModel = modelListModel.getIndexOf(model);
      }
    modelCombo.setSelectedIndex(selectedModel);

    // Added after the initial selection, so opening the panel does not push a model to the output
    // panel.
    modelCombo.addActionListener(new ComboChangeListener(this));
    final ToolTipCellRenderer renderer = new ToolTipCellRenderer();
    modelCombo.setRenderer(renderer);

    // The tip listener keeps this same modelNames list, so later changes made by refreshModelList
    // reach it.
    modelCombo.addMouseListener(new ComboTipListener(modelCombo, tipField, modelNames));
    setVisible(true);
  }

  // This listener is invoked when the Type combo is changed
  @Override
  public final void actionPerformed(final ActionEvent e) {
    // Reads the type combo back as a SensorType, reloads the allowed models and rebuilds the combo
    // items.
    loadModelsForType(getSensorType());
    refreshModelList();
  }

  protected final void focusName() {
    nameField.requestFocusInWindow();
  }

  void loadModelsForType(final SensorType type) {
    try {
      // Remember the currently-selected item so it can be restored
      final Object item = modelListModel.getSelectedItem();
      modelListModel.removeAllElements();

      for (final GageModel model : GageModel
              .values()) {
        // A model qualifies when its category is the type. For SYSTEM, the logger model must also
        // support it. For other types any non-LC3 logger accepts it, while an LC3 logger needs the
        // model code's last digit to equal the channel index; e.g. code 12 fits channel index 2.
        if ((type.equals(model.getCategory()))
                && ((type == SensorType.SYSTEM ?
                        model.isSupported(dialog.logger.getModel())
                        : (dialog.logger.getModel() != LoggerModel.LC3)
                                || ((dialog.currentChannel.getIndex() == (model
                                        .getCode() % 10)))))) {
          modelListModel.addElement(model);
        }
      }
      if (item != null) {
        if (modelListModel.getIndexOf(item) >= 0) {
          modelListModel.setSelectedItem(item);
        }
      }
    } catch (Exception ex) {
      // Any exception is caught and dropped, leaving the list as far as it was filled.
      ex.getMessage();
    }
  }

  final void refreshModelList() {
    synchronized (lock) {
      if (modelCombo != null && null != modelCombo.getModel()) {
        if (modelCombo.getItemCount() > 0)
          modelCombo.removeAllItems();
      }
      // For LC3 loggers the tips are rebuilt from channelNotes as in the constructor, except that
      // an empty note at the channel's own index is skipped. Other loggers keep the tips already
      // in modelNames.
      if (dialog.logger.getModel() == LoggerModel.LC3) {
        modelNames.clear();
        int base = dialog.currentChannel.getType().getCode() - 3;
        if (base < 0)
          base = 0;
        String[] notes = GageModel.channelNotes[base];
        int code = dialog.currentChannel.getIndex();
        if (notes[code].length() != 0)
          modelNames.add(notes[code]);
        code = code + 2;
        if (code < notes.length)
          modelNames.add(notes[code]);
      }

      for (int i = 0; i < modelListModel.getSize(); i++) {
        GageModel model = (GageModel)modelListModel
                .getElementAt(i);
        modelCombo.addItem(new ModelItem(model.toString(),
                (String)modelNames.get(i)));
      }

    }
  }

  private void addRow(
          final JPanel panel,
          final GridBagConstraints cons,
          final String text,
          final JComponent comp,
          final int w,
          final int h) {
    // Label goes in column 0 aligned right and the component in column 1 aligned left, both on the
    // current row.
    cons.gridx = 0;
    cons.gridy = rowIndex;
    cons.anchor = GridBagConstraints.EAST;
    JLabel left = new JLabel(text);
    panel.add(left, cons);
    cons.gridx = 1;
    cons.gridy = rowIndex;
    cons.anchor = GridBagConstraints.WEST;
    comp.setPreferredSize(new Dimension(w, h));
    panel.add(comp, cons);
    rowIndex++;
  }

  public final void setCaption(final String partName) {
    this.errorLabel.setText(partName);
  }

  public final String getSensorName() {
    return nameField.getText();
  }

  public final SensorType getSensorType() {
    int index = typeCombo.getSelectedIndex();
    // LC3 loggers list types from code 3, so combo index i means code i + 3, the reverse of the
    // code - 3 used when selecting; e.g. index 1 gives code 4.
    if (LoggerModel.LC3 == dialog.parentLogger.getModel())
      index = index + 3;
    switch (SensorType.fromCode(index)) {
      case MEMS:
        return SensorType.MEMS;
      case MEMS_INT:
        return SensorType.MEMS_INT;
      case MEMS_EXT_BI:
        return SensorType.MEMS_EXT_BI;
      case MEMS_EXT_UNI:
        return SensorType.MEMS_EXT_UNI;
      case SYSTEM:
        return SensorType.SYSTEM;
      case VIBRATING_WIRE:
        return SensorType.VIBRATING_WIRE;
    }
    // shouldn't happen:
    return SensorType.INVALID;
  }

  protected final void loadFrom(final Sensor sensor) {
    sensorIdField.setText(sensor.getKey());
    nameField.setText(sensor.getName());
    descriptionArea.setText(sensor.getDescription());
    sensorInfoField
            .setText(sensor.getModel() == null ? ""
                    : dialog.currentChannel.getModel().getDisplayName());
    dateCreatedLabel.setText(sensor == null ? ""
            : dialog.currentChannel.getDateCreated() == null ? "" : dialog.currentChannel
                    .getDateCreated());
    int selectedIndex;
    // Selects the sensor's model in the list, or GAGE_4000 when it has none; a model absent from
    // the list gives -1 and clears the selection.
    if (null == sensor.getModel())
      selectedIndex = modelListModel
              .getIndexOf(GageModel.GAGE_4000);
    else
      selectedIndex = modelListModel.getIndexOf(sensor.getModel());

    modelCombo.setSelectedIndex(selectedIndex);
  }

  public final GageModel getSelectedModel() {
    GageModel model = null;
    // With nothing selected GAGE_4000 is returned; otherwise the combo index is looked up in
    // modelListModel, which relies on both lists sharing the same order.
    if (modelCombo.getSelectedItem() == null)
      model = GageModel.GAGE_4000;
    else {
      final int index = modelCombo.getSelectedIndex();
      model = (GageModel)modelListModel
              .getElementAt(index);
    }
    return model;
  }

  public final String getDescription() {
    return descriptionArea.getText();
  }

  public final void lockSensorId() {
    // Only blocks editing; the field is also disabled during construction.
    sensorIdField.setEditable(false);
  }
}
