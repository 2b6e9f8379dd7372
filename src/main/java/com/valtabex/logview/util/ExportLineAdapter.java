/*
 * Adapts ExportWriter to LineHandler, forwarding each handled line to its processRecord method.
 */
package com.valtabex.logview.util;

final class ExportLineAdapter implements LineHandler {
	
	private ExportWriter writer;
	ExportLineAdapter(ExportWriter writer){
		this.writer = writer;
	}
	
	@Override
	public final void handleLine(String line) {
		writer.processRecord(line);
	}

}
