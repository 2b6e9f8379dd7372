/*
 * Builds the two fixed panels shown above the datalogger table. The no-argument constructor lays
 * out a two-row, six-column header whose columns line up with the rows ComparisonPanel adds. The
 * other constructor shows project-level fields side by side under Category, Existing and Imported
 * headings, and colours both values red where they differ. Its rows are placed through the
 * inherited addTripleRow.
 */
package com.valtabex.logview.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.valtabex.logview.explorer.FormPanel;
import com.valtabex.logview.chart.layout.WeightedGridLayout;

/**
 * Either the column headers of the datalogger table, or a side-by-side
 * summary of the existing and the imported project.
 */
class HeaderPanel extends FormPanel {

	public HeaderPanel() {
		setPreferredSize(new Dimension(670, 50));

		WeightedGridLayout localWeightedGridLayout = 
			new WeightedGridLayout(2, 6, 
			WeightedGridLayout.ALIGN_CENTER, WeightedGridLayout.ALIGN_CENTER, 2, 3);
	    localWeightedGridLayout.setInsets(10, 5, 0, 5);
	    
	    setLayout(localWeightedGridLayout);
	    
	    add(createLabel("Select for"));
	    add(createLabel("Datalogger"));
	    add(createLabel("Datalogger"));
	    add(createLabel("In existing"));
	    add(createLabel("In project"));
	    // The blank sixth header sits above the View Changes / View Settings button column.
	    add(createLabel("          "));
	    
	    add(createLabel("Import"));
	    add(createLabel("ID"));
	    add(createLabel("Name"));
	    add(createLabel("project?"));
	    add(createLabel("to import?"));
	    add(createLabel("          "));
	}

	
	public HeaderPanel(ProjectCompareDialog paramImportDialog)
	{
		setPreferredSize(new Dimension(700, 150));

		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx=0;
		constraints.gridy=0;
		constraints.ipadx = 10;
		constraints.anchor = GridBagConstraints.EAST;

		add(createLabel("Category"), constraints);

		constraints.gridx++;
		constraints.anchor = GridBagConstraints.CENTER;
		add(createLabel("Existing configuration"), constraints);

		constraints.gridx++;
		add(createLabel("Imported Configuration"), constraints);

		JLabel aLbl = null;
		JLabel bLbl = null;

		rowIndex++;
		rowIndex++;
		rowIndex++;

		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.CENTER;
		addRow(constraints, this, "ID: ",
				paramImportDialog.existingProject.getKey(),
				paramImportDialog.importedProject.getKey());

		addRow(constraints, this, "Name: ",
				paramImportDialog.existingProject.getName(),
				paramImportDialog.importedProject.getName());
		
		addRow(constraints, this, "Description: ",
				paramImportDialog.existingProject.getDescription(),
				paramImportDialog.importedProject.getDescription());
		
		addRow(constraints, this, "Date Created: ",
				paramImportDialog.existingProject.getDateCreated(),
				paramImportDialog.importedProject.getDateCreated());

		// The counts are boxed, so they are compared with equals rather than ==, which would
		// compare references outside the small cached Integer range.
		Integer aInt = paramImportDialog.existingProject.getDataLoggers().size();
		Integer bInt = paramImportDialog.importedProject.getDataLoggers().size();
		aLbl = new JLabel(String.valueOf(aInt));
		bLbl = new JLabel(String.valueOf(bInt));
		if (!aInt.equals(bInt))
		{
			aLbl.setForeground(Color.RED);
			bLbl.setForeground(Color.RED);

		}
		addTripleRow(constraints, this, "# of Dataloggers: ", aLbl,bLbl);
	}
	
	/**
	 * Makes one labelled row, where code is the category text. Both values turn red when the
	 * strings differ; for example, "North" and "north" are flagged because equals is
	 * case-sensitive. The existing value must be non-null, since equals is called on it.
	 */
	private void addRow(GridBagConstraints paramGridBagConstraints, JPanel paramJPanel, String code, String paramString2, String paramString3)
	{
		JLabel aLbl = new JLabel(paramString2);
		JLabel bLbl = new JLabel(paramString3);

		if (!paramString2.equals(paramString3))
		{
			aLbl.setForeground(Color.RED);
			bLbl.setForeground(Color.RED);
		}
		addTripleRow(paramGridBagConstraints, paramJPanel, code, aLbl, bLbl);
	}
	
}
