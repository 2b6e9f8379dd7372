package com.valtabex.ui;

/**
 * Kinds of tool bar component made by MainToolBar.createButton. The values start at 1, because
 * ActionTypeMap indexes its table with the value minus 1.
 */
final class ButtonType
{

	static final int BUTTON = 1;

	static final int TOGGLE = 2;

	static final int LABEL = 3;

	private ButtonType()
	{
	}

	static int[] values()
	{
		return new int[] { BUTTON, TOGGLE, LABEL };
	}

}
