package com.valtabex.logview.dialogs;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import com.valtabex.logview.config.Project;

/**
 * One row of DeletedProjectList: a selection checkbox plus three labels filled once from the project.
 */
final class ProjectEntry {
  JLabel idLabel;
  JLabel nameLabel;
  JLabel dateLabel;
  JCheckBox selectBox = new JCheckBox();

	ProjectEntry(Project project) {
    idLabel = new JLabel(project.getName());
    nameLabel = new JLabel(project.getKey());
    dateLabel = new JLabel(project.getDateCreated());
	}
}
