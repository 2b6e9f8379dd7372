/*
 * Base class for device commands and their parsed replies. It holds the command text fixed at
 * construction and a reply text set later through setResponseText; subclasses supply toString.
 */
package com.valtabex.logview.command;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class Command {

	/**
	 * Logger named after the runtime subclass, so the logs of each subclass carry that subclass's
	 * name.
	 */
	protected Log log = LogFactory.getLog(this.getClass());

	private String commandText;
	
    private String responseText;
    
	protected Command(String commandText) {
		this.commandText = commandText;
	}

	public final String getCommandText() {
		return commandText;
	}

	@Override
	public abstract String toString();

	public final String getResponseText() {
		return responseText;
	}

	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}
}
