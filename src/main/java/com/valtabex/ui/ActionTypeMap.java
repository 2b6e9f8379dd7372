/*
 * Builds a table that turns a button type, offset by one, into the case number 1, 2 or 3 that
 * createButton switches on.
 */
package com.valtabex.ui;

final class ActionTypeMap
{

	static final int indexMap[];

	static
	{
		indexMap = new int[ButtonType.values().length];

		try
		{
			indexMap[ButtonType.BUTTON - 1] = 1;
		}
		catch (NoSuchFieldError nosuchfielderror)
		{
		}
		try
		{
			indexMap[ButtonType.TOGGLE - 1] = 2;
		}
		catch (NoSuchFieldError nosuchfielderror1)
		{
		}
		try
		{
			indexMap[ButtonType.LABEL - 1] = 3;
		}
		catch (NoSuchFieldError nosuchfielderror2)
		{
		}
	}
}
