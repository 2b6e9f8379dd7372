package com.valtabex.logview.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.controler.DataloggerImporter;
import com.valtabex.logview.datalogger.IntPair;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.util.UiTheme;

/**
 * This is a dialog box to display the difference of two datalogger configurations and optionally an Import button.
 * 
 * With a single configuration it gives a read-only presentation of its values.
 */
public final class CompareConfigDialog extends JDialog {
	
	boolean cancelled;
	Datalogger existingConfig;
	Datalogger importedConfig;
	
	private Datalogger singleConfig;
	private int row;
	private Container contentPane;
	ArrayList fieldNames;
	ArrayList checkBoxes;
	private GridBagConstraints constraints;
	int[] diffIndexes;
	
	//updated by the sensor differences listener
	JLabel sensorStatusLabel = null;
	JButton sensorDiffButton = null;
	
	/* Check boxes are shown only when the dialog is built from two configurations to compare.
	 * The dialog created from the three information lines shows no check boxes. */ 
	private boolean showCheckBoxes = true;

	/**
	 * Constructor the Compare configurations Dialog.
	 * Construct the dialog box. Set the comparison rows to show the differences between the existing
	 * configuration and the imported configuration.
	 * @param frame The main application frame
	 * @param existingConfig An existing datalogger configuration
	 * @param importConfig The datalogger configuration being imported.
	 */
	public CompareConfigDialog(Frame frame, Datalogger existingConfig, Datalogger importConfig) {
		super(frame, "Compare Datalogger Configurations", true);
		super.setIconImage(UiUtil.loadIcon("export_16_n.gif").getImage());
		setResizable(false);
		// Centers the 800x700 box on the frame, e.g. frame x=100 width=1200 gives
		// x=100+600-400=300; pack() later replaces the size with the preferred size, so only this
		// position lasts.
		setBounds(frame.getBounds().x + frame.getBounds().width / 2 - 400, frame.getBounds().y + frame.getBounds().height / 2 - 350, 800, 700);

		this.existingConfig = existingConfig;
		this.importedConfig = importConfig;
		addHeaderRows(
			"Import Verification Screen",
			"LogView has detected that the imported datalogger configuration already exists in this project.",
			"<html>" +
			"Differences between the existing configuration and the imported configuration are highlighted below.<br>" +
			"Check the differences you want to keep and click [Import], or else click [Cancel]<br>" +
			"<br>"
		);
		// addHeaderRows has already used rows 0 to 2, so the comparison starts at row 3; the
		// returned value is the next free row.
		row = buildComparisonRows(row);
		// hasDifferences must run before any sensor button click, because SensorDiffListener reads
		// diffIndexes; the status line takes the current row.
		updateSensorStatus(hasDifferences());
		// Moves past the sensor status row so the buttons sit below it.
		row++;

		JButton importButton = new JButton("Import");
		importButton.addActionListener(new ImportListener(this));
		addComponent(importButton, 1, row);

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CompareConfigCancelListener(this));
		addComponent(cancelButton, 2, row);

		super.pack();
	}
	
	/** Create an empty and hidden comparison dialog with details as to how it will be used */
	public CompareConfigDialog(Frame frame, String header, String line1, String line2) {
		super(frame, "Compare Datalogger Configurations", true);
		super.setIconImage(UiUtil.loadIcon("export_16_n.gif").getImage());
		setResizable(false);
		setBounds(frame.getBounds().x + frame.getBounds().width / 2 - 400, frame.getBounds().y + frame.getBounds().height / 2 - 350, 800, 700);
		// Must come first: it creates the shared constraints and the GridBagLayout that every
		// later add relies on.
		addHeaderRows(header, line1, line2);
		// Rows are built later in setConfigurations, so clearing this here is enough to keep check
		// boxes out of every row.
		showCheckBoxes = false;
	}
	
	/** Initialize the dialog with configurations to compare, and show the dialog */
	public final void setConfigurations(Datalogger existingConfig, Datalogger importConfig) {
		this.existingConfig = existingConfig;
		this.importedConfig = importConfig;
		// A null on either side shows the other configuration alone as read-only value rows; no
		// Import or Cancel button is added on this path.
		if (this.existingConfig == null) {
			this.singleConfig = importConfig;
			row = buildValueRows(row);
		} else if (importedConfig == null) {
			this.singleConfig = existingConfig;
			row = buildValueRows(row);
		} else {
			row = buildComparisonRows(row);
		}
		updateSensorStatus((this.existingConfig != null) && (this.importedConfig != null) && hasDifferences());
		super.pack();
		// The dialog is modal, so this call blocks until the dialog is hidden.
		this.setVisible(true);
	}

	/** Record which enabled sensors differ between the two configurations; true if any do */
	private boolean hasDifferences() {
		// Sensors are paired by position; the imported list must hold at least as many sensors as
		// the existing one.
		ArrayList existSensors = existingConfig.getSensors();
		ArrayList importSensors = importedConfig.getSensors();
		// Entry i is i when sensor i differs, otherwise -1; e.g. a difference at index 2 only
		// gives {-1, -1, 2}.
		diffIndexes = new int[existSensors.size()];
		boolean status = false;
		for (int i = 0; i < existSensors.size(); i++) {	
			if (!Sensor.isSameSettings((Sensor)existSensors.get(i), (Sensor)importSensors.get(i))) {
				// A settings difference counts only when either side is enabled; two disabled
				// sensors never mark the sets as different.
				if ( ((Sensor)existSensors.get(i)).isEnabled() || ((Sensor)importSensors.get(i)).isEnabled() ) {
					diffIndexes[i] = i;
					status = true;
					continue; //skip the (-1)
				}
			}
			diffIndexes[i] = -1;
		}
		return status;
	}
	
	/** Add some description of this comparison box's status */
	private void addHeaderRows(String a, String b, String c) {
		// The constraints object is shared by all later adds and keeps whatever insets were last
		// set.
		constraints = new GridBagConstraints();
		this.contentPane = getContentPane();
		this.contentPane.setLayout(new GridBagLayout());

		JPanel panel1 = new JPanel();
		panel1.setPreferredSize(new Dimension(700, 25));
		panel1.setBackground(Color.WHITE);
		JLabel label1 = new JLabel(a);
		label1.setFont(UiTheme.boldFont);
		panel1.add(label1);
		addRow(panel1, row++);

		JPanel panel2 = new JPanel();
		panel2.setBackground(Color.WHITE);
		JLabel label2 = new JLabel(b);
		label2.setBackground(Color.WHITE);
		panel2.add(label2);
		addRow(panel2, row++);

		JPanel panel3 = new JPanel();
		panel3.setBackground(Color.WHITE);
		JLabel label3 = new JLabel(c);
		label3.setBackground(Color.WHITE);
		label3.setAlignmentX(.5f);
		label3.setAlignmentY(.5f);
		panel3.add(label3);
		addRow(panel3, row++);
	}

	/** Add a component to a GRID cell */
	private void addComponent(Component component, int x, int y) { 
		addToGrid(component, x, y, 1, 1, GridBagConstraints.NONE);
	}
	
	/** Add a component as an expanding full row */
	private void addRow(Component component, int y) { 
		// Width 4 spans the category, existing, imported and check box columns.
		addToGrid(component, 0, y, 1, 4, GridBagConstraints.BOTH);
	}
	
	/** Add a component to a cell or row */
	private void addToGrid(Component component, int x, int y, int height, int width, int orientation) {
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridheight = height;
		constraints.gridwidth = width;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = orientation;
		this.contentPane.add(component, constraints);
	}
	
	public final boolean isCancelled() { return this.cancelled; }

	/* Create a new JLabel of each bit of information from the configurations, and put it in the GRID.
	 * It is set to red if it is different from the other, and they are added to any lists needed for update. */
	private int buildComparisonRows(int row) {
		// The model of the imported configuration alone decides whether the Readings total row
		// appears.
		LoggerModel model = importedConfig.getModel();
		
		//label the title columns
		constraints.insets = new Insets(10, 0, 10, 0); //some space
		JLabel fieldLabel = new JLabel("Category");
		fieldLabel.setFont(UiTheme.boldFont);
		addComponent(fieldLabel, 0, row);
		JLabel existingLabel = new JLabel("Existing configuration");
		existingLabel.setFont(UiTheme.boldFont);
		addComponent(existingLabel, 1, row);
		JLabel newLabel = new JLabel("Imported configuration");
		newLabel.setFont(UiTheme.boldFont);
		addComponent(newLabel, 2, row);
		if (showCheckBoxes) {
			JLabel checkLabel = new JLabel("Check to Import");
			checkLabel.setFont(UiTheme.boldFont);
			addComponent(checkLabel, 3, row);
		}
		row++;
		
		constraints.insets = new Insets(1, 0, 1, 0);//use space separation instead
		// fieldNames and checkBoxes must line up by index, because ImportListener reads both with
		// the same position.
		fieldNames = new ArrayList(); //for later correlation, containing the exact corresponding field
		checkBoxes = new ArrayList(); //one per row; a checked box keeps the imported setting
		
		//label the data columns
		addStringRow("ID", existingConfig.getKey(), importedConfig.getKey(), row++);
		addStringRow("Logger Name", existingConfig.getName(), importedConfig.getName(), row++);
		if ((LoggerModel.LC1 == model) || (LoggerModel.LC2 == model)) {
			addObjectRow("Readings total", existingConfig.getTotalReadings(), importedConfig.getTotalReadings(), row++);
		}
		addBooleanRow("Memory wrapping", existingConfig.isUseMemoryWrapping(), importedConfig.isUseMemoryWrapping(), row++);
		addObjectRow("Date format", existingConfig.getDateFormat(), importedConfig.getDateFormat(), row++);
		addObjectRow("Time format", existingConfig.getTimeFormat(), importedConfig.getTimeFormat(), row++);
		addBooleanRow("Network status", existingConfig.isConnNetworkUseAddress(), importedConfig.isConnNetworkUseAddress(), row++);
		// The address row appears only when both sides use an address; otherwise only the yes/no
		// status row is compared.
		if (existingConfig.isConnNetworkUseAddress() && importedConfig.isConnNetworkUseAddress()) {
			addIntRow("Network address", existingConfig.getConnNetworkAddress(), importedConfig.getConnNetworkAddress(), row++);			
		}
		addBooleanRow("Single interval", existingConfig.isUseSingleInterval(), importedConfig.isUseSingleInterval(), row++);
		if (existingConfig.isUseSingleInterval() && importedConfig.isUseSingleInterval()) {
			addIntRow("Scan Interval", existingConfig.getSingleInterval(), importedConfig.getSingleInterval(), row++);
		}
		if ( (!existingConfig.isUseSingleInterval()) && (!importedConfig.isUseSingleInterval()) ) {
			ArrayList firstList = existingConfig.getLogIntervals();
			ArrayList secondList = importedConfig.getLogIntervals();
			// Equal interval lists produce no rows at all. For unequal lists the shorter one is
			// shown padded with 0/0 pairs. Each interval adds a Length row and then an Iterations
			// row, and ImportListener depends on that order.
			if ( !intervalsEqual(firstList, secondList) ) {
				IntPair first, second;
				for (int i = 0; (i < firstList.size()) || (i < secondList.size()); i++) {
					if (i < firstList.size()) { first = (IntPair)firstList.get(i); } else { first = new IntPair(0,0);}
					if (i < secondList.size()) { second = (IntPair)secondList.get(i); } else { second = new IntPair(0,0);}
					addNamedIntRow("Logarithmic Interval Length", "Interval " + (i+1) + " Length", first.getFirst(), second.getFirst(), row++);
					addNamedIntRow("Logarithmic Interval Iterations", "Interval " + (i+1) + " Iterations", first.getSecond(), second.getSecond(), row++);
				}
			}
		}
		addIntRow("Baud Rate", existingConfig.getConnDirectBaudRate(), importedConfig.getConnDirectBaudRate(), row++);
		addStringRow("COM Port", existingConfig.getConnDirectPort(), importedConfig.getConnDirectPort(), row++);
		addStringRow("Network IP", existingConfig.getConnNetworkIp(), importedConfig.getConnNetworkIp(), row++);
		addIntRow("Network Port", existingConfig.getConnNetworkPort(), importedConfig.getConnNetworkPort(), row++);
		addObjectRow("Connection Type", existingConfig.getConnType(), importedConfig.getConnType(), row++);
		addObjectRow("Collection Type", existingConfig.getDataCollectionType(), importedConfig.getDataCollectionType(), row++);
		addObjectRow("File Mode", existingConfig.getDataFileMode(), importedConfig.getDataFileMode(), row++);
		addStringRow("File Name", existingConfig.getDataFileName(), importedConfig.getDataFileName(), row++);
		addStringRow("Last Collection Date", existingConfig.getLastCollectedDate(), importedConfig.getLastCollectedDate(), row++);
		addObjectRow("Output Date Format", existingConfig.getOutputDateFormat(), importedConfig.getOutputDateFormat(), row++);
		addStringRow("Start Time", existingConfig.getStartTime(), importedConfig.getStartTime(), row++);
		addStringRow("Stop Time", existingConfig.getStopTime(), importedConfig.getStopTime(), row++);
		addIntRow("User Position", existingConfig.getUserPosition(), importedConfig.getUserPosition(), row++);
		// The larger bottom inset separates the last field from the sensor status row that
		// follows.
		constraints.insets = new Insets(1, 0, 10, 0);//use separation & space
		addIntRow("Sensors Defined", DataloggerImporter.countEnabled(existingConfig.getSensors()), DataloggerImporter.countEnabled(importedConfig.getSensors()), row++);
		
		return row;
	}

	/** Show a field on a row as an Object, and specified properties */
	private void addObjectRow(String property, Object a, Object b, int row) {
		// Both values must be non-null, since toString is called on each.
		addComparisonRow(property, property, a.toString(), b.toString(), row);
	}

	/** Show a field on a row as a Boolean, and specified properties */
	private void addBooleanRow(String property, boolean a, boolean b, int row) {
		addComparisonRow(property, property, (a?"yes":"no"), (b?"yes":"no"), row);
	}
	
	/** Show a field on a row as two different Integers and a header */
	private void addNamedIntRow(String property, String caption, int a, int b, int row) {
		addComparisonRow(property, caption, Integer.toString(a), Integer.toString(b), row);
	}

	/** Show a field on a row as a number, and specified properties */
	private void addIntRow(String property, int a, int b, int row) {
		addComparisonRow(property, property, Integer.toString(a), Integer.toString(b), row);
	}

	/** Show a field on a row as a String, and specified properties */
	private void addStringRow(String property, String a, String b, int row) {
		addComparisonRow(property, property, a, b, row);
	}

	/** Set a field on a row as two Strings, and specified properties */
	private void addComparisonRow(String key0, String caption, String a, String b, int row) {
		//top-line field name
		JLabel fieldLabel = new JLabel(caption);
		JLabel existingLabel = new JLabel(a);
		JLabel newLabel = new JLabel(b);
		JCheckBox checkBox = new JCheckBox();
		boolean defaultValueOfCheckbox = false;
		// Two nulls count as equal. A null existing value with a non-null imported value differs,
		// and a non-null existing value differs from a null one because equals(null) is false.
		if ((a == null) && (b != null)) {
			defaultValueOfCheckbox = true;
		} else if ((a != null) && (!a.equals(b))) {
			defaultValueOfCheckbox = true;
		}
		if (defaultValueOfCheckbox) { //(a != b)
			existingLabel.setForeground(Color.RED);
			newLabel.setForeground(Color.RED);
		}
		// Differing rows start checked, so the imported value is kept by default. Equal rows are
		// disabled and unchecked, so Import copies back an identical existing value.
		checkBox.setSelected(defaultValueOfCheckbox);
		checkBox.setEnabled(defaultValueOfCheckbox);//turn off if not different after all
		// key0 is the name ImportListener matches on; the caption is only displayed, e.g. key
		// "Logarithmic Interval Length" with caption "Interval 2 Length".
		fieldNames.add(key0);
		addComponent(fieldLabel, 0, row);
		addComponent(existingLabel, 1, row);
		addComponent(newLabel, 2, row);
		if (showCheckBoxes) {
			addComponent(checkBox, 3, row);
			checkBoxes.add(checkBox);
		}
	}
	
	/* Create a new JLabel of each bit of information from the configurations, and put it in the GRID. */
	private void addStringValueRow(String property, String caption, int row) {
		addValueRow(property, property, caption, row);
	}

	/* Create a new JLabel of each bit of information from the configurations, and put it in the GRID. */
	private void addIntValueRow(String property, int a, int row) {
		addValueRow(property, property, Integer.toString(a), row);
	}

	/** Set a field on a row as a caption and a number */
	private void addNamedIntValueRow(String key0, String caption, int a, int row) {
		addValueRow(key0, caption, Integer.toString(a), row);
	}
	
	/** Set a field on a row as a caption and a value */
	private void addValueRow(String key0, String caption, String a, int row) {
		JLabel fieldLabel = new JLabel(caption);
		JLabel valueLabel = new JLabel(a);
		// Value rows record a field name but never add a check box.
		fieldNames.add(key0);
		addComponent(fieldLabel, 0, row);
		addComponent(valueLabel, 1, row);
	}
	
	/** Generate a JLabel and an (optionally-visible) button to show differences between sensors in question */
	private void updateSensorStatus(boolean different) {
		String labelText = different ?
				"Sensor sets don't match: " :
				"Sensor sets match";
		Color labelColor = different ? Color.RED : Color.BLACK;
		sensorStatusLabel = new JLabel(labelText);
		sensorDiffButton = new JButton("View Sensor Differences");
		sensorDiffButton.addActionListener(new SensorDiffListener(this));
		
		//add these two components
		fieldNames.add("SENSORS");
		sensorStatusLabel.setForeground(labelColor);
		addComponent(sensorStatusLabel, 0, row);
		addComponent(sensorDiffButton, 3, row);
		// The View Sensor Differences button sits in column 3 and is shown only when the sets
		// differ.
		sensorDiffButton.setVisible(different);
	}

	/** Used by CompareConfigDialog - checks two lists of logarithmic interval specifications for equality */
	public static boolean intervalsEqual(ArrayList firstList, ArrayList secondList) {
		// Lists of different sizes are never equal; pairs must match in both the length and the
		// iterations value.
		if (firstList.size() != secondList.size()) { return false; }
		for (int i = 0; i < firstList.size(); i++ ) {
			IntPair first = (IntPair)firstList.get(i);
			IntPair second = (IntPair)secondList.get(i);
			//if either problems with length, or iteration
			if ( (first.getFirst() != second.getFirst()) || (first.getSecond() != second.getSecond()) ) { return false; }
		}
		return true;
	}

	/* Create a new JLabel of each bit of information from the single configuration, and put it in the GRID. */
	private int buildValueRows(int row) {
		LoggerModel model = singleConfig.getModel();
		
		//label the title columns
		constraints.insets = new Insets(10, 0, 10, 0); //some space
		JLabel fieldLabel = new JLabel("Category");
		fieldLabel.setFont(UiTheme.boldFont);
		addComponent(fieldLabel, 0, row);
		JLabel configValueLabel = new JLabel("Configuration value");
		configValueLabel.setFont(UiTheme.boldFont);
		addComponent(configValueLabel, 1, row);
		row++;

		constraints.insets = new Insets(1, 0, 1, 0);//use space separation instead
		// Only fieldNames is reset here; value rows have no check boxes.
		fieldNames = new ArrayList(); //for later correlation, containing the exact corresponding field
		
		//label the data columns
		addStringValueRow("ID", singleConfig.getKey(), row++);
		addStringValueRow("Logger Name", singleConfig.getName(), row++);
		if ((LoggerModel.LC1 == model) || (LoggerModel.LC2 == model)) {
			addStringValueRow("Readings total", singleConfig.getTotalReadings().toString(), row++);
		}
		addStringValueRow("Memory wrapping", (singleConfig.isUseMemoryWrapping()?"yes":"no"), row++);
		addStringValueRow("Date format", singleConfig.getDateFormat().toString(), row++);
		addStringValueRow("Time format", singleConfig.getTimeFormat().toString(), row++);
		addStringValueRow("Network status", (singleConfig.isConnNetworkUseAddress()?"yes":"no"), row++);
		if (singleConfig.isConnNetworkUseAddress()) {
			addIntValueRow("Network address", singleConfig.getConnNetworkAddress(), row++);			
		}
		addStringValueRow("Single interval", (singleConfig.isUseSingleInterval()?"yes":"no"), row++);
		if (singleConfig.isUseSingleInterval()) {
			addIntValueRow("Scan Interval", singleConfig.getSingleInterval(), row++);
		}
		if ( (!singleConfig.isUseSingleInterval())) {
			ArrayList intervals = singleConfig.getLogIntervals();
			for (int i = 0; (i < intervals.size()); i++ ) {
				IntPair intervalSpecs = (IntPair)intervals.get(i);
				addNamedIntValueRow("Logarithmic Interval Length", "Interval " + (i+1) + " Length", intervalSpecs.getFirst(), row++);
				addNamedIntValueRow("Logarithmic Interval Iterations", "Interval " + (i+1) + " Iterations", intervalSpecs.getSecond(), row++);
			}
		}
		addIntValueRow("Baud Rate", singleConfig.getConnDirectBaudRate(), row++);
		addStringValueRow("COM Port", singleConfig.getConnDirectPort(), row++);
		addStringValueRow("Network IP", singleConfig.getConnNetworkIp(), row++);
		addIntValueRow("Network Port", singleConfig.getConnNetworkPort(), row++);
		addStringValueRow("Connection Type", singleConfig.getConnType().toString(), row++);
		addStringValueRow("Collection Type", singleConfig.getDataCollectionType().toString(), row++);
		addStringValueRow("File Mode", singleConfig.getDataFileMode().toString(), row++);
		addStringValueRow("File Name", singleConfig.getDataFileName(), row++);
		addStringValueRow("Last Collection Date", singleConfig.getLastCollectedDate(), row++);
		addStringValueRow("Output Date Format", singleConfig.getOutputDateFormat().toString(), row++);
		addStringValueRow("Start Time", singleConfig.getStartTime(), row++);
		addStringValueRow("Stop Time", singleConfig.getStopTime(), row++);
		addIntValueRow("User Position", singleConfig.getUserPosition(), row++);
		
		constraints.insets = new Insets(1, 0, 10, 0);//use separation & space
		addIntValueRow("Sensors Defined", DataloggerImporter.countEnabled(singleConfig.getSensors()), row++);
		
		return row;
	}
}
