/*
 * Obtains a commons-logging Log for its own class and discards it.
 */
package com.valtabex.logview.controler;

import org.apache.commons.logging.LogFactory;

public class LogHolder 
{
	protected LogHolder()
	{
		LogFactory.getLog(LogHolder.class);
	}
}
