/*
 * Builds the export options form in four bordered sections: folder, file selection, file format
 * and format options. Each control is filled from stored preferences, with values from the first
 * datalogger in the list passed in as fallbacks. FormatChangeListener calls
 * setDelimitedControlsEnabled whenever the format changes, so the separator and option controls
 * are off for VDV. BrowseActionListener and FormatChangeListener reach exportFolder and
 * formatCombo directly. saveSettings writes every control back under the same preference keys the
 * constructor reads.
 */
package com.valtabex.logview.explorer.dialogs;

import com.valtabex.logview.Preferences;
import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.chart.layout.WeightedGridLayout;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * Composite object containing the GUI code for the export options panel.
 */
final class ExportOptionsPanel
  extends JPanel
{
  /**
   * Only the first logger is kept; it supplies defaults for preferences not yet stored.
   */
  private Datalogger logger = null;
  /**
   * The owning dialog; BrowseActionListener uses it as the chooser's parent and to reach the
   * dialog's folder field.
   */
  ExportDialog parent;

  private JPanel formatPanel = null;
  private JComboBox fileSelectionCombo;
  private JComboBox separatorCombo;
  private JLabel separatorLabel;
  
  private JCheckBox serialDateBox = new JCheckBox("Export dates in Serial Date (Y1900) format");
  private JCheckBox columnHeadersBox = new JCheckBox("Add column headers to file");
  private JCheckBox metaDataBox = new JCheckBox("Add meta data to file");
  private JCheckBox sensorSettingsBox = new JCheckBox("Add sensor settings to file");
  private JButton browseButton;

  JTextField folderField;
  JComboBox formatCombo;
  /**
   * Folder from preferences at construction; BrowseActionListener opens its chooser there when it
   * is non-empty.
   */
  String exportFolder = null;

  ExportOptionsPanel(final ExportDialog owner, final ArrayList loggers)
  {
    this.parent = owner;
    Preferences prefs = WorkspaceManager.getInstance().getPreferences();
    WeightedGridLayout layout = null;
    

    // loggers must hold at least one element, since get(0) on an empty ArrayList throws
    // IndexOutOfBoundsException.
    logger = (Datalogger)loggers.get(0);
    
    setBorder(BorderFactory.createEtchedBorder());
    setPreferredSize(new Dimension(550, 360));
    
    layout = new WeightedGridLayout(4, 1, WeightedGridLayout.ALIGN_FILL, 
      WeightedGridLayout.ALIGN_CENTER, 20, 10);
    layout.setInsets(10, 10, 10, 10);
    setLayout(layout);

    // Folder section: a read-only path field beside a Browse button, so the user changes the path
    // only through the chooser.
    JPanel folderPanel = new JPanel();
    folderPanel.setPreferredSize(new Dimension(300, 75));
    layout = new WeightedGridLayout(1, 2, 
      WeightedGridLayout.ALIGN_CENTER, 
      WeightedGridLayout.ALIGN_CENTER, 5, 5);
    layout.setInsets(15, 20, 5, 5);
    folderPanel.setLayout(layout);
    folderPanel.setBorder(BorderFactory.createTitledBorder(
      BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Export Folder Selection"));

    browseButton = new JButton("Browse");
    browseButton.setDisplayedMnemonicIndex(2);
    browseButton.addActionListener(new BrowseActionListener(this));
    layout.setColumnWeight(0, 2.95D);

    this.folderField = new JTextField();
    this.folderField.setPreferredSize(new Dimension(400, 25));
    folderPanel.add(this.folderField);
    this.folderField.setEditable(false);
    this.browseButton.setPreferredSize(new Dimension(70, 25));
    folderPanel.add(this.browseButton);
    folderPanel.setVisible(true);
    add(folderPanel);

    // The logger's export location is the fallback for ExportLocation; a null or empty result
    // leaves the field blank.
    this.exportFolder = prefs.get("ExportLocation", logger.getExportLocation());
    if ((this.exportFolder != null) && (!this.exportFolder.isEmpty())) 
    {
      this.folderField.setText(this.exportFolder);
    }

    JPanel filePanel = new JPanel();
    filePanel.setPreferredSize(new Dimension(300, 75));
    layout = new WeightedGridLayout(1, 2, 
      WeightedGridLayout.ALIGN_CENTER, 
      WeightedGridLayout.ALIGN_CENTER, 5, 5);
    layout.setInsets(15, 20, 5, 5);
    layout.setColumnAlignment(0, WeightedGridLayout.ALIGN_START, WeightedGridLayout.ALIGN_CENTER);
    filePanel.setLayout(layout);
    filePanel.setBorder(BorderFactory.createTitledBorder(
      BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Datalogger File Selection"));

    JLabel fileSelectionLabel = 
      new JLabel("For each selected datalogger, export: ");
    filePanel.add(fileSelectionLabel);
    layout.setColumnAlignment(1, 0, WeightedGridLayout.ALIGN_CENTER);
    this.fileSelectionCombo = new JComboBox();
    this.fileSelectionCombo.addItem("All Data Files");
    this.fileSelectionCombo.addItem("Only Unexported Files");
    filePanel.add(this.fileSelectionCombo);

    add(filePanel);
    // A stored value matching neither item keeps the first item selected, since an uneditable
    // JComboBox ignores items not in its list.
    String export_files = prefs.get("FilesToExport", "All Data Files");
    this.fileSelectionCombo.setSelectedItem(export_files);

    this.formatPanel = new JPanel();
    this.formatPanel.setPreferredSize(new Dimension(300, 75));
    layout = new WeightedGridLayout(1, 4, 
      WeightedGridLayout.ALIGN_CENTER, 
      WeightedGridLayout.ALIGN_CENTER, 5, 10);
    layout.setInsets(20, 20, 20, 5);
    this.formatPanel.setLayout(layout);
    this.formatPanel.setBorder(BorderFactory.createTitledBorder(
      BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Export File Format"));

    JLabel formatLabel = new JLabel("File Format");
    layout.setColumnAlignment(0, WeightedGridLayout.ALIGN_START, WeightedGridLayout.ALIGN_CENTER);
    this.formatPanel.add(formatLabel, layout);
    
    // VDV is added first, so it stays selected until a stored format is applied below.
    this.formatCombo = new JComboBox();
    this.formatCombo.addItem("VDV");
    this.formatCombo.addItem("CSV");
    this.formatCombo.addItem("DAT");
    this.formatCombo.addItem("TXT");
    Dimension formatSize = this.formatCombo.getPreferredSize();
    this.formatCombo.setMaximumSize(formatSize);
    // Registered before the stored format is applied, so choosing a non-VDV format there already
    // fires this listener.
    this.formatCombo.addItemListener(new FormatChangeListener(this));
    layout.setColumnAlignment(1, 0, WeightedGridLayout.ALIGN_CENTER);
    this.formatPanel.add(this.formatCombo, layout);

    this.separatorLabel = new JLabel("Separator Character");
    layout.setColumnAlignment(2, WeightedGridLayout.ALIGN_START, WeightedGridLayout.ALIGN_CENTER);
    this.formatPanel.add(this.separatorLabel, layout);
    
    this.separatorCombo = new JComboBox();
    this.separatorCombo.addItem("Comma");
    this.separatorCombo.addItem("Semicolon");
    this.separatorCombo.addItem("Tab");
    Dimension separatorSize = this.separatorCombo.getPreferredSize();
    this.separatorCombo.setMaximumSize(separatorSize);
    layout.setColumnAlignment(3, 0, WeightedGridLayout.ALIGN_CENTER);
    this.formatPanel.add(this.separatorCombo, layout);
    
    add(this.formatPanel);

    JPanel optionsPanel = new JPanel();
    optionsPanel.setPreferredSize(new Dimension(300, 150));
    layout = new WeightedGridLayout(2, 2, 
      WeightedGridLayout.ALIGN_CENTER, 
      WeightedGridLayout.ALIGN_CENTER, 5, 10);
    layout.setInsets(20, 20, 20, 5);
    optionsPanel.setLayout(layout);
    optionsPanel.setBorder(BorderFactory.createTitledBorder(
      BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Export Format Options"));
    
    // Each option box uses the same pattern: the stored text, or the logger's flag as text, is
    // compared with equalsIgnoreCase("true"), so any other text leaves the box clear.
    boolean ordinalDate = prefs.get("OrdinalDateExport", 
                            String.valueOf(logger.isExportOrdinalDate())).equalsIgnoreCase("true");
    this.serialDateBox.setSelected(ordinalDate);
    layout.setCellAlignment(0, 0, 0, WeightedGridLayout.ALIGN_CENTER);
    optionsPanel.add(this.serialDateBox, layout);
    
    boolean columnHeaders = prefs.get("ColumnHeaderExport", 
                             String.valueOf(this.logger.isUseFileHeaders())).equalsIgnoreCase("true");
    this.columnHeadersBox.setSelected(columnHeaders);
    layout.setCellAlignment(0, 1, 0, WeightedGridLayout.ALIGN_CENTER);
    optionsPanel.add(this.columnHeadersBox, layout);
    
    boolean metaData = prefs.get("MetaDataExport", 
                         String.valueOf(logger.isExportMetaData())).equalsIgnoreCase("true");
    this.metaDataBox.setSelected(metaData);
    layout.setCellAlignment(1, 0, 0, WeightedGridLayout.ALIGN_CENTER);
    optionsPanel.add(this.metaDataBox, layout);
    
    boolean sensorSettings = prefs.get("SensorSettingsExport", 
                              String.valueOf(logger.isExportSensorSettings())).equalsIgnoreCase("true");
    this.sensorSettingsBox.setSelected(sensorSettings);
    layout.setCellAlignment(1, 1, 0, WeightedGridLayout.ALIGN_CENTER);
    optionsPanel.add(this.sensorSettingsBox, layout);
    
    add(optionsPanel);
    
    // A null or empty format falls back to DAT; a name not in the combo leaves VDV selected.
    String fileFormat = prefs.get("ExportFileFormat", logger.getExportFileFormat());
    if ((fileFormat == null) || (fileFormat.length() == 0))
      fileFormat = "DAT";
    this.formatCombo.setSelectedItem(fileFormat);

    // A null or empty separator falls back to Comma; an unknown name leaves Comma, the first item,
    // selected.
    String sepChar = prefs.get("SeparatorChar", logger.getExportSeparatorCharacter());
    if ((sepChar == null) || (sepChar.length() == 0))
      sepChar = "Comma";
    this.separatorCombo.setSelectedItem(sepChar);
    // Needed because no item event fires when the selection stays on VDV, which would leave the
    // delimited controls enabled.
    setDelimitedControlsEnabled(this.formatCombo.getSelectedItem().equals("VDV"));
    setVisible(true);
  }

  /**
   * true disables the four option boxes, the separator combo and its label; false enables them.
   * Callers pass whether VDV is selected.
   */
  final void setDelimitedControlsEnabled(boolean disable)
  {
    this.serialDateBox.setEnabled(!disable);
    this.columnHeadersBox.setEnabled(!disable);
    this.metaDataBox.setEnabled(!disable);
    this.sensorSettingsBox.setEnabled(!disable);
    this.separatorCombo.setEnabled(!disable);
    this.separatorLabel.setEnabled(!disable);
  }

  /**
   * Reads the field rather than exportFolder, so a folder placed in the field after construction
   * is what gets returned.
   */
  public final String getExportFolder()
  {
    return this.folderField.getText();
  }

  public final void saveSettings()
  {
    Preferences prefs = WorkspaceManager.getInstance().getPreferences();
    prefs.set("ExportLocation", this.folderField.getText());
    prefs.set("FilesToExport", this.fileSelectionCombo.getSelectedItem());
    prefs.set("OrdinalDateExport", Boolean.valueOf(this.serialDateBox.isSelected()));
    prefs.set("ColumnHeaderExport", Boolean.valueOf(this.columnHeadersBox.isSelected()));
    prefs.set("MetaDataExport", Boolean.valueOf(this.metaDataBox.isSelected()));
    prefs.set("SensorSettingsExport", Boolean.valueOf(this.sensorSettingsBox.isSelected()));
    prefs.set("ExportFileFormat", (String)this.formatCombo.getSelectedItem());
    // While the separator is disabled, which happens for VDV, Comma is stored instead of the
    // combo's value, the same default the constructor uses.
    prefs.set("SeparatorChar", this.separatorCombo.isEnabled() ? this.separatorCombo.getSelectedItem().toString() : "Comma");
  }
}
