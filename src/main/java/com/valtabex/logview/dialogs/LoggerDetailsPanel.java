/*
 * General tab of the settings dialog: a two-column form for the ID, name, model, description and
 * creation date, with the inherited status label as its last row. Initial values come from the
 * dialog's datalogger, or from defaults and a generated ID when it is null, so the dialog must
 * assign that field before it builds this panel. The dialog's save and TabChangeListener read the
 * entries back through the getters, and ModelChangeListener reacts to changes in the model combo.
 */
package com.valtabex.logview.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.datalogger.LoggerModel;

final class LoggerDetailsPanel extends LoggedPanel {

	// fields
	private JTextField idField;
	private JTextField nameField;
	private JTextArea descriptionArea;
	private JLabel dateCreatedLabel;
	private String[] modelNames;
	/**
	 * Package-visible so ModelChangeListener can read the selection; it starts on the first entry,
	 * Unknown, which save and TabChangeListener both reject.
	 */
	JComboBox modelCombo;

	/**
	 * Next GridBag row. addRowWithSize places one label and component pair per row and then
	 * advances it, so the rows run ID 0, name 1, model 2, description 3, date 4, status 5.
	 */
	private int row;
	final LoggerSettingsDialog dialog;

	LoggerDetailsPanel(LoggerSettingsDialog dialog) {
		this.dialog = dialog;
		// A new datalogger gets a freshly generated ID; an existing one shows its key.
		this.idField = new JTextField(
				(dialog.datalogger == null ? Datalogger.generateId() : dialog.datalogger.getKey()));
		this.nameField = new JTextField((dialog.datalogger == null ? "" : dialog.datalogger
				.getName()));
		new JTextField((dialog.datalogger == null ? LoggerModel.LC2.name()
				: dialog.datalogger.getModel().name()));
		this.descriptionArea = new JTextArea();
		this.dateCreatedLabel = new JLabel(
				(dialog.datalogger == null ? "" : dialog.datalogger.getDateCreated()));

		// model combo box initialization
		modelNames = new String[] { "Unknown", "LC-1", "LC-2", "LC-3", "LC-2x4", "LC-2x16" };
		// These strings are what getModel returns, so they must parse with LoggerModel.fromString
		// and must keep the literal Unknown that the checks compare against.
		modelCombo = new JComboBox(modelNames);

		row = 0;

		this.setBorder(BorderFactory.createEtchedBorder());
		this.setPreferredSize(new Dimension(530, 200));
		this.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.ipadx = 10;
		constraints.ipady = 10;

		descriptionArea.setRows(2);
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setLineWrap(true);
		descriptionArea.setFont(nameField.getFont());

		JScrollPane scrollPane = new JScrollPane(descriptionArea);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setPreferredSize(new Dimension(200, 35));

		UiUtil.limitFieldLength(nameField, 20);
		UiUtil.limitAreaLength(descriptionArea, 100);

		// The description is loaded only here; the name was already set when the field was
		// created.
		if (null != dialog.datalogger) {
			nameField.setText(dialog.datalogger.getName());
			descriptionArea.setText(dialog.datalogger.getDescription());
		}

		addRow(constraints, "Datalogger ID:", idField, 200);
		addRow(constraints, "Datalogger name:", nameField, 200);
		addRow(constraints, "Model: ", modelCombo, 200);
		addRowWithSize(constraints, "Description: ", scrollPane, 200, 40);
		addRow(constraints, "Date created: ", dateCreatedLabel, 150);
		addRow(constraints, null, errorLabel, 300);
		// The ID is never user-editable, for new and existing loggers alike.
		idField.setEditable(false);
		this.setVisible(true);

		// Registered last, so setting up the combo in this constructor fires no model change; the
		// dialog's later setModel call can still reach the listener.
		modelCombo.addActionListener(new ModelChangeListener(this));
	}

	// set focus on the name field
	protected final void focusNameField() {
		nameField.requestFocusInWindow();
	}

	public final void setStatusMessage(String message) {
		errorLabel.setText(message);
	}

	private void addRow(GridBagConstraints gbc, String title, JComponent component, int width) {
		// Default row height of 12 pixels; only the description row asks for more.
		addRowWithSize(gbc, title, component, width, 12);
	}

	private void addRowWithSize(GridBagConstraints gbc, String title, JComponent component, int width, int height) {
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.EAST;
		this.add(new JLabel(title), gbc);
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.WEST;
		// The preferred size is forced on each component, and with fill NONE GridBag lays it out
		// at exactly width by height.
		component.setPreferredSize(new Dimension(width, height));
		this.add(component, gbc);
		row++;
	}

	// getters/setters
	public final String getId() {
		return idField.getText();
	}

	public final String getLoggerName() {
		return nameField.getText();
	}

	public final String getModel() {
		return (String) modelCombo.getSelectedItem();
	}

	/**
	 * A null model, as for a new logger, leaves the combo enabled. A known model is selected by
	 * its toString text and the combo is locked, so an existing logger's model cannot change.
	 */
	public final void setModel(LoggerModel model) {
		if (model != null) {
			String modelName = model.toString();
			modelCombo.getModel().setSelectedItem(modelName);
			modelCombo.setEditable(false);
			modelCombo.setEnabled(false);
		}

	}

	public final String getDescription() {
		return descriptionArea.getText();
	}

	public final void lockId() {
		idField.setEditable(false);
	}
}
