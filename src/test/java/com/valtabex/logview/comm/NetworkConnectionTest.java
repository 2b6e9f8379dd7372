package com.valtabex.logview.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.datalogger.DataLoggerFactory;
import com.valtabex.logview.datalogger.LoggerModel;

import org.junit.jupiter.api.Test;

import standin.LoggerStandIn;

class NetworkConnectionTest {

	/** Connect over TCP (ConnectionManager, ConnectionFactory, LoggerConnection): wake, SV, then ID. */
	@Test
	void loggerOnTheNetworkConnectsAndAnswersSvAndId() throws Throwable {
		LoggerStandIn standIn = new LoggerStandIn("LC2x4", "LC0123456789", false);
		Datalogger config = new Datalogger("LC0123456789");
		config.setModel(LoggerModel.LC2x4);
		config.setConnType(ConnectionType.NETWORK_CONNECTION);
		config.setConnNetworkIp("127.0.0.1");
		config.setConnNetworkPort(standIn.start(0));
		DataLogger logger = DataLoggerFactory.create(config);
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
}
