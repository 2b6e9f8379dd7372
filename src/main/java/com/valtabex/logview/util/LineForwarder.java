package com.valtabex.logview.util;

/**
 Line handler that forwards each read line to the copier, which writes it to the target data file
 */
final class LineForwarder implements LineHandler {

	/**
	 * The copier whose writeLine receives every line read from the source.
	 */
	private DataFileCopier owner;

	LineForwarder(DataFileCopier forwardToObject) {
		owner = forwardToObject;
	}

	@Override
	public final void handleLine(String line) {
		owner.writeLine(line);
	}
}
