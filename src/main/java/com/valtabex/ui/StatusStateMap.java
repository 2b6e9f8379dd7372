/*
 * Builds a table that turns a connection state, offset by one, into case 1, 2 or 3 for
 * StatusPanel.setConnectionState; a constant missing at run time leaves its slot at 0, which no
 * case matches.
 */
package com.valtabex.ui;

import com.valtabex.logview.ConnectionState;

final class StatusStateMap
{

	static final int stateIndexMap[];

	static
	{
		stateIndexMap = new int[ConnectionState.values().length];
		try
		{
			stateIndexMap[com.valtabex.logview.ConnectionState.DISCONNECTED - 1] = 1;
		}
		catch (NoSuchFieldError nosuchfielderror)
		{
		}
		try
		{
			stateIndexMap[com.valtabex.logview.ConnectionState.CONNECTING - 1] = 2;
		}
		catch (NoSuchFieldError nosuchfielderror1)
		{
		}
		try
		{
			stateIndexMap[com.valtabex.logview.ConnectionState.CONNECTED - 1] = 3;
		}
		catch (NoSuchFieldError nosuchfielderror2)
		{
		}
	}
}
