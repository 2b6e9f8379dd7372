/*
 * Checks the array pointer command and its replies. The command text is P, and the three labelled
 * fields of the reply become the three pointers. A missing field reads as -1, and the status
 * reply's monitor flag follows its monitor mode line.
 */
package com.valtabex.logview.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.valtabex.logview.command.device.response.ArrayPointerResponse;
import com.valtabex.logview.request.response.DataloggerStatusResponse;
import java.util.ArrayList;
import java.util.Arrays;

class ArrayPointerCommandTest {

	@Test
	void pointerCommandSendsPAndParsesTheThreePointers() {
		GetArrayPointerCommand command = new GetArrayPointerCommand();
		assertEquals("P", command.toString());
		// Leading zeros are dropped: 00120 gives 120 and 00017 gives 17.
		command.setResponseText("MP:00120  OP:00121  UP:00017");
		ArrayPointerResponse response = command.createResponse();
		assertEquals(120, response.getFirstPointer());
		assertEquals(121, response.getSecondPointer());
		assertEquals(17, response.getThirdPointer());
	}

	@Test
	void aMissingPointerFieldGivesMinusOne() {
		// The reply has only MP and OP, so the second pointer still parses as 4 and the absent UP
		// field gives -1.
		ArrayPointerResponse response = new ArrayPointerResponse("MP:00003  OP:00004");
		assertEquals(4, response.getSecondPointer());
		assertEquals(-1, response.getThirdPointer());
	}

	@Test
	void statusReplyReadsTheMonitorModeLine() {
		// Both versions of the line are run, so the flag has to follow the text and cannot pass on
		// a fixed default.
		for (String monitor : new String[] { "Monitor mode enabled.", "Monitor mode disabled." }) {
			DataloggerStatusResponse status = new DataloggerStatusResponse(new ArrayList<String>(Arrays.asList(
					"MP:00003  OP:00004  UP:00001", "Send <ESC> now to abort.", "Scan interval: 30",
					"Logging stopped.", "Log intervals disabled.", monitor)));
			// The third argument names the line under test when the assertion fails.
			assertEquals(monitor.endsWith("enabled."), status.isMonitorMode(), monitor);
		}
	}
}
