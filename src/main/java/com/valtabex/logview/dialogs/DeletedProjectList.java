/*
 * Builds the list panel of the data cleanup dialog from workspace folders marked for deletion. The
 * constructor scans the workspace base path, loads a Project for each entry whose name starts with
 * DEL_, wraps it in a ProjectEntry row and grows the preferred height per row. It then lays out a
 * header row and one grid row per entry. When nothing matches, it shows a message and disables the
 * parent's delete button instead. The rows stay reachable through getProjectRows.
 */
package com.valtabex.logview.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import com.valtabex.logview.config.Project;
import com.valtabex.logview.util.UiTheme;

/**
 * Panel prikazuje samo one projekte koji imaju oznacen zahtjev za obrisati
 */
final class DeletedProjectList extends LoggedPanel
{

  /**
   * Next grid row for a project; row 0 holds the headers, and after the loop it is the row where
   * the bottom filler goes.
   */
  private int gridRow = 1;
  ArrayList projectRows = new ArrayList();
  /**
   * Base height before any rows; each project adds 30, and the preferred size uses this minus 10,
   * so two projects give 50+60-10 = 100 pixels.
   */
  private int panelHeight = 50;

  DeletedProjectList(DataCleanupDialog parent)
  {
	  this.setBorder(BorderFactory.createEtchedBorder());
		this.setLayout(new GridBagLayout());
		
		// projects marked for deletion carry the DEL_ prefix in the workspace folder
		String sWrkSpcPath = parent.workspace.getBasePath();
		
    // A missing or non-directory base path leaves the list empty, which leads to the no-projects
    // branch below.
    if (new File(sWrkSpcPath).isDirectory()) {
      String[] arList = new File(sWrkSpcPath).list();
      for (String s : arList) {
        File f = new File(new File(sWrkSpcPath), s);
        if (!f.getName().startsWith("DEL_")) {
          continue;
        }

        Project p = Project.load(sWrkSpcPath+s);
        ProjectEntry pe = new ProjectEntry(p);
        projectRows.add(pe);
        panelHeight += 30;
      }
    }
    
		setPreferredSize(new Dimension(390, panelHeight-10));

    GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill=GridBagConstraints.NONE;
		gbc.anchor=GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.ipadx = 10;
		gbc.ipady = 5;
		gbc.insets = new Insets(1,1,1,1);
		
		// The header row sits at grid row 0 in columns 0 to 3. Column 1 gets idLabel, which
		// ProjectEntry fills from getName, matching the "Project name" header.
		if (projectRows.size() > 0) 
		{
			// headeri
			JLabel jlSelect = new JLabel("<html><u>Select</u>");
			jlSelect.setFont(UiTheme.boldFont);
			this.add(jlSelect, gbc);
			gbc.gridx = 1;
			JLabel jlId = new JLabel("<html><u>Project&nbsp;name</u>");
			jlId.setFont(UiTheme.boldFont);
			this.add(jlId, gbc);
			gbc.gridx = 2;
			JLabel jlName = new JLabel("<html><u>Project&nbsp;ID</u>");
			jlName.setFont(UiTheme.boldFont);
			this.add(jlName, gbc);
			gbc.gridx = 3;
			JLabel jlDate = new JLabel("<html><u>Date&nbsp;created</u>");
			jlDate.setFont(UiTheme.boldFont);
			this.add(jlDate, gbc);

			// read existing projects
			for (Object o : projectRows) {
				ProjectEntry pe = (ProjectEntry)o;
				gbc.gridx = 0;
				gbc.gridy = gridRow;
				// Only the checkbox column gets a 10-pixel left inset; the other cells in the row
				// go back to 1-pixel insets.
				gbc.insets = new Insets(1,10,1,1);
				// Fixed preferred widths per column (50, 115, 120, 100) keep every row aligned
				// under the headers.
				pe.selectBox.setPreferredSize(new Dimension(50, 12));
				this.add(pe.selectBox, gbc);
				gbc.gridx = 1;
				gbc.gridy = gridRow;
				gbc.insets = new Insets(1,1,1,1);
				pe.idLabel.setPreferredSize(new Dimension(115, 12));
				this.add(pe.idLabel, gbc);
				gbc.gridx = 2;
				pe.nameLabel.setPreferredSize(new Dimension(120, 12));
				this.add(pe.nameLabel, gbc);
				gbc.gridx = 3;
				pe.dateLabel.setPreferredSize(new Dimension(100, 12));
				this.add(pe.dateLabel, gbc);
				gbc.gridx = 4;
				this.gridRow++;
			}
		}else {
			// no projects exist
			parent.deleteButton.setEnabled(false);
			// The message takes row 0, column 0, where the header would otherwise sit.
			this.add(new JLabel(" No projects eligible for deletion were found in the workspace."), gbc);
			gbc.gridx = 1;
		}
		// filler
		gbc.weighty = 0.99;
		// The filler gets nearly all the extra vertical space and sits below the last row, so the
		// rows stay packed at the top; with no projects gridRow is still 1.
		gbc.gridx = 0;
		gbc.gridy = gridRow;
		this.add(new JLabel(""), gbc);
  }
  
  /**
	 * Rows of the projects found for deletion.
	 */
	final ArrayList getProjectRows()
	{
		// Returns the live list, not a copy; it is raw-typed and holds ProjectEntry objects, so
		// callers must cast.
		return projectRows;
	}

}
