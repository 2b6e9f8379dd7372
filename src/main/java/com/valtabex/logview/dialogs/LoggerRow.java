/*
 * One cleanup-list entry: a checkbox plus name, key and creation-date labels taken from the loaded
 * node.
 */
package com.valtabex.logview.dialogs;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

final class LoggerRow
{
	JLabel	nameLabel, idLabel, dateLabel;
	JCheckBox	selectBox=new JCheckBox();

	LoggerRow (com.valtabex.logview.config.OrderedNode logger)
	{
		nameLabel = new JLabel(logger.getName());
		idLabel = new JLabel(logger.getKey());				//logger ID
		dateLabel = new JLabel(logger.getDateCreated());	//logger dateCreated
	}
}
