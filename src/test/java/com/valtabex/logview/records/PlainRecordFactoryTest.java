/*
 * Feeds raw download lines to PlainRecordFactory and ScaledRecordFactory and compares the string
 * form of the records they return. The first test traces a temperature-corrected reading; the
 * second checks that a time given in a single field leaves the later fields in place.
 */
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

		// Year 2026 and day 351 come out as 2026351, and 1230 with 15 comes out as 12:30:15; the
		// last two fields are the reading and the temperature.
		LogRecord r = factory.parseRecordWithFlag("LC0101,2026,351,1230,15,1,3.6,2850.0,22.5",
				DateStyle.F0, TimeFormat.TF0_HHMM, true, sensors);

		// 2850.0 + (22.5 - 20.0) * 0.5 * 2.0, with three decimals
		assertEquals("LC0101,2026351,12:30:15,1,3.6,2852.500,22.5,000", r.toString());
		// The record's key is the corrected reading in the same text form.
		assertEquals("2852.500", r.getKey());
	}

	@Test
	void timeInOneFieldKeepsTheReadingsInTheirColumns() {
		ArrayList<LoggerSensor> sensors = new ArrayList<LoggerSensor>();
		sensors.add(new LoggerSensor(new Sensor("G1")));
		sensors.add(new LoggerSensor(new Sensor("G2")));

		// The time arrives as a single "12:30:15" field. The expected strings pin each reading
		// after it to its own column, with the time written as 00:00.
		LogRecord plain = new PlainRecordFactory().parseRecordWithFlag("LC0101,2026,351,12:30:15,1,3.6,2850.0,22.5",
				DateStyle.F0, TimeFormat.TF2_HH_MM, true, sensors);
		LogRecord scaled = new ScaledRecordFactory().parseRecordFull("LC0101,2026,351,14:05:07,3.60,22.5,100,200,21,22,5",
				DateStyle.F0, TimeFormat.TF2_HH_MM, DateStyle.F0, TimeFormat.TF2_HH_MM, true, sensors, 2);

		assertEquals("LC0101,2026351,00:00,1,3.6,2850.000,22.5,000", plain.toString());
		assertEquals("LC0101,2026351,00:00,3.60,22.5,100,200,21,22,5", scaled.toString());
		// parseRecordWithFlag on the scaled factory must give the same record as the
		// parseRecordFull call above.
		assertEquals(scaled.toString(), new ScaledRecordFactory().parseRecordWithFlag("LC0101,2026,351,14:05:07,3.60,22.5,100,200,21,22,5",
				DateStyle.F0, TimeFormat.TF2_HH_MM, true, sensors).toString());
	}
}
