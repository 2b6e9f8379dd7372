/*
 * Builds the General tab of the sensor settings dialog, filled from the dialog's sensor or with
 * defaults when that sensor is null, and exposes the edited values through getters the dialog
 * reads on save. The constructor fills the model list for the current type before selecting a
 * model. It registers both combo listeners last, so the initial selections reach no listener.
 * Afterwards, changing the type refilters the model list through populateModels, and choosing a
 * model is passed on by ModelSelectListener to the temperature tab.
 */
package com.valtabex.logview.dialogs;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.datalogger.SensorType;
import com.valtabex.logview.datalogger.GageModel;

/**
 * General tab of sensor settings dialog
 */
final class GeneralSettingsPanel extends BasePanel implements ActionListener {
	
	private JTextField sensorIdField, sensorNameField;
	private JTextArea descriptionArea;
	private String[] typeNames;
	private JComboBox typeCombo;
	JComboBox modelCombo;
	private DefaultComboBoxModel modelItems;
	private JLabel createdLabel;
	private int row;
	final SensorSettingsDialog dialog;
	
	GeneralSettingsPanel(SensorSettingsDialog d) {
		dialog = d;
		// A new sensor gets a freshly generated id, while an existing one keeps its key; the field
		// is disabled further down, so the id is never typed by hand.
		sensorIdField = new JTextField(dialog.sensor == null ? Sensor.generateId() : dialog.sensor.getKey());
		sensorNameField = new JTextField();
		descriptionArea = new JTextArea(dialog.sensor == null ? "" : dialog.sensor.getDescription());
		JTextField gageIdField = new JTextField(dialog.sensor == null || dialog.sensor.getModel() == null ? "" : dialog.sensor.getModel().getDisplayName());
		// The order matters: indexes 0, 1 and 2 are what the constructor's switch selects for
		// VIBRATING_WIRE, SYSTEM and MEMS, and getSensorType turns the selected index back into a
		// type through SensorType.fromCode.
		typeNames = new String[] {"Vibrating wire", "System", "MEMS"};
		typeCombo = new JComboBox(typeNames);
		modelItems = new DefaultComboBoxModel();
		modelCombo = new JComboBox(modelItems);
		createdLabel = new JLabel(dialog.sensor == null ? "" : dialog.sensor.getDateCreated());
		row = 0;

		// layout
		this.setBorder(BorderFactory.createEtchedBorder());
		this.setPreferredSize(new Dimension(335, 130));
		this.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.ipadx = 10;
		constraints.ipady = 10;
		// The list must hold the models for the sensor's type before the model is selected below,
		// so that the selection can match an entry; new sensors start as vibrating wire.
		if(null != dialog.sensor) { populateModels(dialog.sensor.getType()); }
		else { populateModels(SensorType.VIBRATING_WIRE);	}
		// Falls back to GAGE_4000 when there is no sensor or it has no model; a non-editable
		// JComboBox ignores an item that is not in its list.
		modelCombo.setSelectedItem(dialog.sensor == null ? GageModel.GAGE_4000 : (dialog.sensor.getModel() == null ? GageModel.GAGE_4000 : dialog.sensor.getModel()));
		if(null == dialog.sensor) { typeCombo.setSelectedIndex(0); }
		else {
			switch(dialog.sensor.getType()) {
			case SYSTEM:
				typeCombo.setSelectedIndex(1);
				break;
			case VIBRATING_WIRE:
				typeCombo.setSelectedIndex(0);
				break;
			case MEMS:
				typeCombo.setSelectedIndex(2);
				break;
			}
		}
		
		UiUtil.limitFieldLength(sensorNameField, 15);
		if(null != dialog.sensor) { sensorNameField.setText(dialog.sensor.getName()); }
		// Each addRow call takes the next grid row, so the order of these calls sets the order of
		// the rows on screen.
		addRow(constraints, "Sensor Id: ", sensorIdField, 100, 12); 
		sensorIdField.setEnabled(false);
		addRow(constraints, "Sensor Name: ", sensorNameField, 100, 12);
		descriptionArea.setRows(2);
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setLineWrap(true);
		descriptionArea.setFont(new Font("Tahoma", Font.PLAIN, 11));
		JScrollPane descrScroll = new JScrollPane(descriptionArea);
		descrScroll.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
		descrScroll.setPreferredSize(new Dimension(200, 24));
		addRow(constraints, "Description: ", descrScroll, 200, 25);
		addRow(constraints, "Type: ", typeCombo,  150, 12);
		addRow(constraints, "Model: ", modelCombo, 150, 12);
		addRow(constraints, "Date created: ", createdLabel, 100, 10); 
		// errorLabel comes from BasePanel; a null label text leaves the left cell of the notice
		// row empty.
		addRow(constraints, null, errorLabel, 300, 14); 
		typeCombo.addActionListener(this);
		modelCombo.addActionListener(new ModelSelectListener(this));
		setVisible(true);
	}

	protected final void requestNameFocus() {
		sensorNameField.requestFocusInWindow();
	}

	/**
	 * Keeps every GageModel whose category equals t. SYSTEM models are kept only when isSupported
	 * accepts the registry's model, and other categories are not filtered further. Removing all
	 * elements first makes a repeated call replace the list instead of appending to it.
	 */
	private void populateModels(SensorType t) {
		modelItems.removeAllElements();
		GageModel[] modelItemsArr = GageModel.values();
		for(GageModel g : modelItemsArr) {
			if(t.equals(g.getCategory()))
				if(t != SensorType.SYSTEM || g.isSupported(dialog.sensorRegistry.getModel())) {
					modelItems.addElement(g); 
				}
		}
	}

	/**
	 * Puts a right-aligned label in column 0 and the content in column 1 of the current row, sets
	 * the content's preferred size to w by h pixels, then advances row. The same constraints
	 * object is changed and reused across calls.
	 */
	private void addRow(GridBagConstraints constraints, String label, JComponent content, int w, int h) {
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.anchor = GridBagConstraints.EAST;
		this.add(new JLabel(label), constraints);
		constraints.gridx = 1;
		constraints.gridy = row;
		constraints.anchor = GridBagConstraints.WEST;
		content.setPreferredSize(new Dimension(w, h));
		this.add(content, constraints);
		row++;
	}
	
	/**
	 * The dialog clears this with an empty string at the start of every save attempt.
	 */
	public final void setNotice(String s) {
		errorLabel.setText(s);
	}
	
	public final String getSensorId() {
		return sensorIdField.getText();
	}
	
	public final String getSensorName() {
		return sensorNameField.getText();
	}

	public final SensorType getSensorType() {
		// Any value outside the three handled cases is returned as INVALID.
		switch(SensorType.fromCode(typeCombo.getSelectedIndex())) {
		case VIBRATING_WIRE: return SensorType.VIBRATING_WIRE;
		case MEMS: return SensorType.MEMS;
		case SYSTEM: return SensorType.SYSTEM;
		default: return SensorType.INVALID;
		}
	}
	
	public final GageModel getModel() {
		// The cast relies on populateModels adding only GageModel values; the result is null when
		// no model matched the type and the list is empty.
		return (GageModel)modelCombo.getSelectedItem();
	}
	
	public final String getDescription() {
		return descriptionArea.getText();
	}
	
	/**
	 * Called by the dialog for existing sensors, on top of the field being disabled in the
	 * constructor.
	 */
	public final void lockSensorId() {
		sensorIdField.setEditable(false);
	}
	
	/**
	 * Fires when the type combo changes and refills the model list for the newly chosen type.
	 */
	public final void actionPerformed(ActionEvent e) {
		populateModels(this.getSensorType());
	}

}
