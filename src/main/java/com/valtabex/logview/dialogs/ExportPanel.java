/*
 * Collects export options for the export dialog in three stacked sections. These are the output
 * folder, with a read-only path field, a Browse button and a preview of the date/time layout; the
 * file format and separator choices; and three checkboxes for serial dates, headers and meta data.
 * The constructor seeds every control from the Datalogger settings, and the getters read the
 * controls back. FileFormatListener and DateFormatListener call back into updateFormatState or
 * write formatPreviewLabel directly, so those fields and the two pattern strings are
 * package-visible.
 */
package com.valtabex.logview.dialogs;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.valtabex.logview.chart.layout.WeightedGridLayout;
import com.valtabex.logview.config.Datalogger;

/**
 * This JPanel contains the UI for specifying various data export options and parameters.
 */
final class ExportPanel extends JPanel {

	JTextField folderField = null;
	private JCheckBox serialDateBox = null;
	private JCheckBox headerBox = null;
	private JCheckBox metaDataBox = null;
	JComboBox formatCombo = null;
	private JComboBox separatorCombo = null;
	
	private JLabel separatorLabel = null;
	
	private JButton browseButton = null;
	private JLabel formatLabel = null;
	JLabel formatPreviewLabel = null;
	private JLabel folderLabel = null;
	
	String dateFormatPattern =  null;
	String timeFormatPattern = null;
	Datalogger settings = null;
	private JPanel formatPanel = null;
	
	ExportDialog owner = null;
		
	/**
	 * Constructor.
	 */
	ExportPanel(ExportDialog owner, Datalogger settings) {
		
		super();
		
		this.owner = owner;
		
		this.folderField = new JTextField();

		
		this.serialDateBox = new JCheckBox("Export dates in Serial Date (Y1900) format");
		this.headerBox = new JCheckBox("Add column headers to file");
		this.metaDataBox = new JCheckBox("Add meta data to file");
		
		this.formatLabel = null;
		
		this.dateFormatPattern = null;
		this.timeFormatPattern = null;
		
		this.settings = settings;
		
		this.formatPanel = null;
		
		// set this panel's properties
		this.setBorder(BorderFactory.createEtchedBorder());
		this.setPreferredSize(new Dimension(550, 230));
		WeightedGridLayout dialogOuterLayout = new WeightedGridLayout(3, 1, WeightedGridLayout.ALIGN_FILL, WeightedGridLayout.ALIGN_CENTER, 20, 10);
		dialogOuterLayout.setInsets(20, 20, 20, 20);
		this.setLayout(dialogOuterLayout);		

        // The pattern strings are built only for display in formatPreviewLabel. For example, F1
        // with TF1_HH_MM gives "yyyy,mm,dd" and "HH,mm,ss", previewed as "yyyy,mm,dd,HH,mm,ss".
        // Any other enum value shows "UNKNOWN".
        final String F = ",";
        
        switch(this.settings.getDateFormat()){
        case F0: dateFormatPattern = "yyyy"+F+"DDD"; break;
        case F1: dateFormatPattern = "yyyy"+F+"mm"+F+"dd"; break;
        case EURO: dateFormatPattern = "dd"+F+"mm"+F+"yyyy"; break;
        default: dateFormatPattern = "UNKNOWN"; break;
        }
        
        switch(this.settings.getTimeFormat()){
        case TF0_HHMM: timeFormatPattern = "HHmm"+F+"ss"; break;
        case TF1_HH_MM: timeFormatPattern = "HH"+F+"mm"+F+"ss"; break;
        case TF2_HH_MM: timeFormatPattern = "HH:mm:ss"; break;
        default: timeFormatPattern = "UNKNOWN"; break;
        }


		JPanel folderPanel = new JPanel();
		folderPanel.setPreferredSize(new Dimension(300, 100));
		
		// Six components are added to this panel in order: label, path field, Browse button,
		// format label, preview label, and an empty JLabel that takes the sixth position.
		WeightedGridLayout pickerLayout = new WeightedGridLayout(2, 3, 0, WeightedGridLayout.ALIGN_CENTER, 5, 5);
		pickerLayout.setInsets(5,5,5,5);
		pickerLayout.setColumnWeight(0, 0.75);
		folderPanel.setLayout(pickerLayout);
		
		folderPanel.setBorder(BorderFactory.createEmptyBorder());
		
		folderPanel.setVisible(true);
		
		this.folderLabel = new JLabel("Export folder:");
		folderPanel.add(this.folderLabel);
		
		this.browseButton = new JButton("Browse");
		// Index 2 underlines the 'o' of "Browse".
		this.browseButton.setDisplayedMnemonicIndex(2);
		this.browseButton.addActionListener(new ExportBrowseListener(this));
		
		pickerLayout.setColumnWeight(1, 2.45);
		this.folderField = new JTextField();
		this.folderField.setPreferredSize(new Dimension(400, 25));
		folderPanel.add(this.folderField);
		
		this.browseButton.setPreferredSize(new Dimension(70, 30));
		folderPanel.add(this.browseButton);

		this.formatLabel =  new JLabel("Export data format: ");
		this.formatPreviewLabel =  new JLabel(this.dateFormatPattern+","+this.timeFormatPattern);
        folderPanel.add(this.formatLabel);
		this.formatLabel.setVisible(true);
		folderPanel.add(this.formatPreviewLabel);
		folderPanel.add(new JLabel(""));
		this.add(folderPanel);
		
		
		folderPanel.setMinimumSize( new Dimension(275, 90));
		
		// The path can only change through the Browse listener or the saved export location below,
		// so it is either empty or a chosen folder path.
		this.folderField.setEditable(false);
		if(null != this.settings.getExportLocation() && this.settings.getExportLocation().length() > 0) {
			this.folderField.setText(this.settings.getExportLocation());
		}
                
        // Registered before the saved serial-date value is applied further down, so applying a
        // checked value already fires it and updates the preview.
        this.serialDateBox.addItemListener(new DateFormatListener(this));
		
		this.formatPanel = new JPanel();
		// Axis 0 is BoxLayout.X_AXIS; glue between the groups spreads the format and separator
		// controls across the row.
		this.formatPanel.setLayout(new BoxLayout(this.formatPanel, 0));
		// Etched type 1 is EtchedBorder.LOWERED.
		this.formatPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(1), "Export File Format"));
		this.formatPanel.add(Box.createGlue());
		final JLabel l = new JLabel("File Format");
		this.formatPanel.add(l);
		this.formatPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		(this.formatCombo = new JComboBox()).addItem("VDV");
		this.formatCombo.addItem("CSV");
		this.formatCombo.addItem("DAT");
		this.formatCombo.addItem("TXT");
		final Dimension d = this.formatCombo.getPreferredSize();
		// Capping the maximum at the preferred size stops BoxLayout from stretching the combo to
		// fill the row.
		this.formatCombo.setMaximumSize(d);
		// The listener is attached before any selection is applied. It only fires once
		// setSelectedItem runs below, by which time separatorLabel and the other controls that
		// updateFormatState touches exist.
		this.formatCombo.addItemListener(new FileFormatListener(this));
		this.formatPanel.add(this.formatCombo);
		this.formatPanel.add(Box.createGlue());
		this.separatorLabel = new JLabel("Separator Character");
		this.formatPanel.add(this.separatorLabel);
		// This strut keeps the row at least the combo height plus 10 pixels tall.
		this.formatPanel.add(Box.createRigidArea(new Dimension(5, d.height + 10)));
		(this.separatorCombo = new JComboBox()).addItem("Comma");
		this.separatorCombo.addItem("Semicolon");
		this.separatorCombo.addItem("Tab");
		this.separatorCombo.setMaximumSize(this.separatorCombo.getPreferredSize());
		this.formatPanel.add(this.separatorCombo);
		this.formatPanel.add(Box.createGlue());
		this.add(this.formatPanel);
		final JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(300, 100));
		p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(1), "Export File Format Options"));
		p.setLayout(new BoxLayout(p, 0));
		this.serialDateBox.setSelected(this.settings.isExportOrdinalDate());
		p.add(this.serialDateBox);
		p.add(Box.createGlue());
		this.headerBox.setSelected(this.settings.isUseFileHeaders());
		p.add(this.headerBox);
		p.add(Box.createGlue());
		this.metaDataBox.setSelected(this.settings.isExportMetaData());
		p.add(this.metaDataBox);
		this.add(p);
		// An unset format defaults to DAT; a value not among the four items leaves the
		// non-editable combo on its first item, VDV.
		String ff = this.settings.getExportFileFormat();
		if (ff == null || ff.length() == 0) {
			ff = "DAT";
		}
		this.formatCombo.setSelectedItem(ff);
		String sc = this.settings.getExportSeparatorCharacter();
		if (sc == null || sc.length() == 0) {
			sc = "Comma";
		}
		this.separatorCombo.setSelectedItem(sc);
		// Called explicitly because setSelectedItem fires no event when the value is already
		// selected: a saved format of VDV, the first item, would otherwise leave the options
		// enabled.
		this.updateFormatState(this.formatCombo.getSelectedItem().equals("VDV"));
		this.setVisible(true);
	}
	
	
	/**
     * Set the state (enabled/disabled) of the checkbox and combobox fields in this panel
     * to match the file format and user selections.
     */
	final void updateFormatState(final boolean isVdv) {
        // VDV disables every option control and fixes the preview at "yyyy,DDD,HHmm,ss"; otherwise
        // the serial-date box picks between the ordinal-date text and the patterns from the
        // settings.
        this.serialDateBox.setEnabled(!isVdv);
        this.headerBox.setEnabled(!isVdv);
        this.metaDataBox.setEnabled(!isVdv);
        this.separatorCombo.setEnabled(!isVdv);
        this.separatorLabel.setEnabled(!isVdv);
        if (isVdv) {
            this.formatPreviewLabel.setText("yyyy,DDD,HHmm,ss");
        }
        else if (this.serialDateBox.isSelected()) {
            this.formatPreviewLabel.setText("yyyy, ordinal date (Y1900)");
        }
        else {
            this.formatPreviewLabel.setText(String.valueOf(this.dateFormatPattern) + "," + this.timeFormatPattern);
        }
    }
	
	/**
	 * Get the value in the text field.
	 * 
	 * @return String - the target output folder name.
	 */
	public final String getFolder() {
		return this.folderField.getText();
	}
	
	/**
	 * Method to determine the selection in the dates required box.
	 * 
	 * @return boolean - true if serial dates are required.
	 */
	public final boolean isSerialDate() {
		// Reports the checkbox even while VDV has disabled it, unlike getSeparator.
		return this.serialDateBox.isSelected();
	}
	
	/**
	 * Method to determine the chosen file format.
	 * 
	 * @return String - the user chosen value of format : 'VDV', 'CSV', 'DAT' or 'TXT'
	 */
	public final String getFileFormat() {
		// The combo selects its first item when populated, so a selection is always present here.
		return this.formatCombo.getSelectedItem().toString();
	}
	
	/**
	 * Method to determine the user selected character used to delimit items in a row.
	 * 
	 * @return String - the user selected separator : 'Tab', 'Comma' or 'Semicolon'
	 */
	public final String getSeparator() {
		// A disabled separator, which happens only when VDV is chosen, is reported as "Comma"
		// whatever the combo shows.
		if (this.separatorCombo.isEnabled()) {
			return this.separatorCombo.getSelectedItem().toString();
		}
		return "Comma";
	}
	
	/**
	 * Method to determine if a header row is required.
	 * 
	 * @return boolean - true if headers are required.
	 */
	public final boolean isColumnHeaders() {
		return this.headerBox.isSelected();
	}
	
	/**
	 * Method to determine if meta-data is required.
	 * 
	 * @return boolean - true if the user want meta data included in exported data file.
	 */
	public final boolean isMetaData() {
		return this.metaDataBox.isSelected();
	}
	
}
