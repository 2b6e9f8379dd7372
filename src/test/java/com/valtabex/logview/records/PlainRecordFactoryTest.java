package com.valtabex.logview.records;

import static org.junit.jupiter.api.Assertions.*;

import com.valtabex.logview.config.DateStyle;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.config.TimeFormat;
import com.valtabex.logview.datalogger.LoggerSensor;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

class PlainRecordFactoryTest {

	@Test
	void downloadedLineGetsTemperatureCorrectedReading() {
		Sensor s = new Sensor("G1");
		s.setApplyTempCorrection(true);
		s.setInitialTemp(20.0);
		s.setTempFactor(0.5);
		s.setConversionFactor(2.0);
		ArrayList<LoggerSensor> sensors = new ArrayList<LoggerSensor>();
		sensors.add(new LoggerSensor(s));
		DateFormatter factory = new PlainRecordFactory();

		LogRecord r = factory.parseRecordWithFlag("LC0101,2026,351,1230,15,1,3.6,2850.0,22.5",
				DateStyle.F0, TimeFormat.TF0_HHMM, true, sensors);

		// 2850.0 + (22.5 - 20.0) * 0.5 * 2.0, with three decimals
		assertEquals("LC0101,2026351,12:30:15,1,3.6,2852.500,22.5,000", r.toString());
		assertEquals("2852.500", r.getKey());
	}
}
