/*
 * Exercises the TCP path to a logger. The first test connects a DataLogger to a LoggerStandIn and
 * reads back its firmware version and its id. The second opens a LoggerConnection to a bare local
 * server socket that closes its end at once, then expects the onError callback and a closed
 * connection.
 */
package com.valtabex.logview.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtabex.logview.Gui;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.net.ConnectionSettings;
import com.valtabex.logview.net.LoggerConnection;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import standin.LoggerStandIn;

class NetworkConnectionTest {

	/** Connect over TCP (ConnectionManager, ConnectionFactory, LoggerConnection): wake, SV, then ID. */
	@Test
	void loggerOnTheNetworkConnectsAndAnswersSvAndId() throws Throwable {
		// The first two arguments are the model and the id that queryLoggerId must later return.
		LoggerStandIn standIn = new LoggerStandIn("LC2x4", "LC0123456789", false);
		DataLogger logger = Gui.networkLogger(standIn, "LC0123456789", LoggerModel.LC2x4);
		try {
			assertTrue(logger.connect());
			assertEquals(3, logger.getFirmwareVersion().getMajor());
			assertEquals(7, logger.getFirmwareVersion().getMinor());
			assertEquals("LC0123456789", logger.queryLoggerId());
		} finally {
			logger.disconnect();
			standIn.stop();
		}
	}

	/** A connection that the logger's side closes is closed here too, and its listener is told. */
	@Test
	void connectionClosedByTheServerIsReported() throws Throwable {
		// Port 0 lets the system choose a free port, and a backlog of 1 is enough for the single
		// client; try-with-resources closes the server socket.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			LoggerConnection connection = new LoggerConnection(new ConnectionSettings("127.0.0.1", server.getLocalPort()));
			CountDownLatch error = new CountDownLatch(1);
			connection.setListener(new ConnectionListener() {
				public void onMessage(String msg) { }
				public void onError(String msg) { error.countDown(); }
				public void onStatus(String msg) { }
			});
			assertTrue(connection.open());
			// The accepted socket is closed without sending anything; the latch then waits at most
			// five seconds for onError to count down.
			server.accept().close();
			assertTrue(error.await(5, TimeUnit.SECONDS));
			assertTrue(connection.isClosed());
		}
	}
}
