/*
 * Separator styles, each pairing a label returned by toString with its symbol character; INVALID
 * holds "9" as its symbol.
 */
package com.valtabex.logview.config;

public enum SeparatorType {
	SLASH("slash", "/"),
	DASH("dash", "-"),
	DOT("dot", "."),
	INVALID("INVALID", "9");
	
	private String label;
	private String symbol;
	
	private SeparatorType(String l, String s) {
		this.label = l;
		this.symbol = s;
	}
	
	@Override
	public final String toString() {
		return label;
	}
	
	public final String getSymbol() {
		return symbol;
	}
}
