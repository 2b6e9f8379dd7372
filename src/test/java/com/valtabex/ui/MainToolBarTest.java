/*
 * Builds a MainToolBar whose handler records each command it receives, enables and presses four
 * buttons, and checks that the handler got the commands in the order pressed.
 */
package com.valtabex.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.valtabex.logview.MenuCommand;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class MainToolBarTest {

	@Test
	void pressedButtonsReachTheHandlerWithTheirCommand() {
		List<MenuCommand> got = new ArrayList<MenuCommand>();
		MainToolBar bar = new MainToolBar((mc, button) -> got.add(mc));
		MenuCommand[] sent = { MenuCommand.MONITOR, MenuCommand.PROPERTIES,
				MenuCommand.ZERO_READING, MenuCommand.RUN_SCHEDULER };
		for (MenuCommand mc : sent) {
			bar.enableButton(mc);
			bar.pressButton(mc);
		}
		// Each press reaches the handler exactly once, in press order.
		assertEquals(Arrays.asList(sent), got);
		// MONITOR is built as a toggle, so pressing it leaves it selected
		assertTrue(bar.isButtonSelected(MenuCommand.MONITOR));
	}
}
