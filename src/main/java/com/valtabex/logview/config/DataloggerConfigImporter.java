/*
 * Imports one datalogger and one sensor from a line-based configuration file into the workspace
 * and the explorer tree. importFile asks for the logger model and reads every line. It splits each
 * line at its first '=' into a code and a value and passes them to applyConfigLine, which fills
 * the shared logger, sensor and interval-pair fields one line at a time. Because that state builds
 * up across lines, order matters: CFG2 must create the logger before logger codes, the sensor must
 * exist before CFG7 onward, CFG15 must precede CFG16 and CFG17, and CFG20 must precede the other
 * pair codes. Afterwards a matching unit conversion is applied, the logger is attached to its
 * owner, defaults are set and tree nodes are added.
 */
package com.valtabex.logview.config;

import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.comm.ConnectionType;
import com.valtabex.logview.datalogger.IntPair;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.datalogger.OutputCalcMethod;
import com.valtabex.logview.datalogger.ProbeType;
import com.valtabex.logview.datalogger.GageModel;
import com.valtabex.logview.datalogger.SensorType;
import com.valtabex.logview.datalogger.TransducerType;
import com.valtabex.logview.datalogger.Unit;
import com.valtabex.logview.explorer.InfoTreeNode;
import com.valtabex.logview.explorer.PlainTreeNode;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.util.UnitConversion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.jfree.util.Log;

public final class DataloggerConfigImporter {
	
	/**
	 * Owner that receives the imported logger; it is treated as a NetworkGroup if it is one,
	 * otherwise it is cast to Project.
	 */
	private TreeItem handler = null;
	
	private Datalogger logger = null;
	private Sensor sensor = null;
	/**
	 * Interval pairs built from alternating codes; firstValue holds the first half of a pair until
	 * the matching second-half code arrives.
	 */
	private ArrayList calibrationPoints = null;
	private IntPair currentPoint = null;
	private int firstValue = 0;
	private int secondValue = 0;
	/**
	 * selectedIndex comes from CFG16 and indexMode from CFG15; lookupUnit reads both later, so
	 * they must be set before CFG17.
	 */
	private int selectedIndex = 0;
	private int indexMode = 0;
	/**
	 * Set by CFG47 so the default connection type does not replace the imported one.
	 */
	private boolean connTypeSet = false;
	
	private InfoTreeNode rootNode = null;
	/**
	 * Chosen in importFile before any line is read, and copied onto the logger when CFG2 creates
	 * it.
	 */
	private LoggerModel loggerModel = LoggerModel.INVALID;
	
	/**
	 * CFG16 and CFG17 values index this array directly, so its order fixes which number means
	 * which unit when indexMode is 1.
	 */
	private Unit[] pressureUnits = new Unit[] {
			Unit.PSI,
			Unit.INCHES_H2O,
			Unit.FEET_H2O,
			Unit.MILLIMETERS_H2O,
			Unit.METERS_H2O,
			Unit.INCHES_HG,
			Unit.MBAR
	};
	
	/**
	 * Indexed the same way when indexMode is 2; lookupUnit reorders a copy, never this array.
	 */
	private Unit[] forceUnits = new Unit[] {
			Unit.POUNDS,
			Unit.KILOGRAMS,
			Unit.KIPS,
			Unit.TONS,
			Unit.METRIC_TONS
	};
	
	/**
	 * Indexed the same way when indexMode is 3.
	 */
	private Unit[] lengthUnits = new Unit[] {
			Unit.INCHES,
			Unit.FEET,
			Unit.MILLIMETERS,
			Unit.CENTIMETERS,
			Unit.METERS
	};
	
	public DataloggerConfigImporter(InfoTreeNode treeRoot, TreeItem fileOwner) {
		this.rootNode = treeRoot;
		this.handler = fileOwner;
	}

	public final boolean importFile(String fileName) {
		
		int cfgLine = 0;
		// The button index doubles as a LoggerModel ordinal: 0 and 1 pick the first two constants,
		// 2 is Cancel.
		int cfgCode = UiUtil.askOption(
				"Please select which model datalogger this configuration file applies to:",
				"Select datalogger model",
				new String[] {"LC-1 (8001)", "LC-2 (8002)", "   CANCEL  "});
		if (cfgCode == 2 || cfgCode < 0) {
			// User selected 'cancel' (or closed the dialog) instead of logger model
			return false;
		}
		
		// Relies on the first two LoggerModel constants being in the same order as the dialog
		// buttons.
		this.loggerModel = LoggerModel.values()[cfgCode];
		
		ArrayList lines = readLines(fileName);
		
		try {
			Iterator iter = lines.iterator();
			while (iter.hasNext()) {
				String currentLine = (String) iter.next();
				// Counts every line, including those skipped for lacking '=', so the number in the
				// error message is the file's own line number.
				cfgLine++;
				
				int eqIndex = currentLine.indexOf('=');
				if (eqIndex < 0) continue;
				
				// Only the first '=' splits, so "X=1=2" gives code "X" and value "1=2".
				String code = currentLine.substring(0, eqIndex);
				String value = currentLine.substring(eqIndex + 1);
				
				boolean success = this.applyConfigLine(code, value);
				if (!success) {
					// Problem processing configuration line; alert user
					cfgCode = UiUtil.askOption(
							"Problems evaluating line " + cfgLine + " of datalogger configuration file:\n" +
							currentLine + "\n Continue with import?",
							"Datalogger import problem",
							new String[] {"  YES  ", "   NO  "});
					// Only an explicit NO (index 1) stops the import; closing the dialog returns a
					// different index and the import goes on.
					if (cfgCode == 1) {
						return false;
					}
				}
			}

			// Assign appropriate Transducer calibration
			// Look for Transducer based on TransducerType and Units parameters
			TransducerType transducer = sensor.getMeasurementType();
			Unit input = sensor.getInputUnits();
			Unit output = sensor.getOutputUnits();
			
			// The first conversion whose quantity, source unit and target unit all match supplies
			// the factor; with no match the sensor's factor is left as it was.
			ArrayList<UnitConversion> transducers = WorkspaceManager.getInstance().getConversions();
			for (UnitConversion t : transducers) {
				if (t.getQuantity() == transducer && input == t.getFrom() && output == t.getTo()) {
					this.sensor.setConversionFactor(t.getFactor());
					break;
				}
			}
			
			this.sensor.setEnabled(true);
			
			// Add the Datalogger and associated Sensor to the workspace
			try {
				// Anything that is not a NetworkGroup is cast to Project.
				if (this.handler instanceof NetworkGroup) {
					((NetworkGroup)this.handler).addDataLogger(this.logger);
				} else {
					((Project)this.handler).addDataLogger(this.logger);
				}
				
				this.logger.addSensor(this.sensor);
				
			} catch (ConfigParseException cpe) {
				Log.debug("Could not add datalogger or sensor: " + cpe.getMessage());
				return false;
			}
			
			// Set default values
			logger.setDateFormat(DateStyle.F0);
			logger.setTimeFormat(TimeFormat.TF0_HHMM);
			if (!this.connTypeSet) {
				logger.setConnType(ConnectionType.SERIAL_PORT_CONNECTION);
			}
			
			// Add the Datalogger and its Sensor to the explorer tree
			InfoTreeNode loggerNode = new PlainTreeNode(this.logger);
			rootNode.add(loggerNode);
			loggerNode.add(new PlainTreeNode(this.sensor));
			
			return true;
		} catch (RuntimeException cpe) {
			Log.debug("Could not import datalogger configuration file: " + cpe);
			return false;
		}
	}
	
	/**
	 * Reads a file containing Datalogger configuration data and returns its
	 * content as an <tt>ArrayList</tt> of <tt>String</tt>s (one line per
	 * <tt>ArrayList</tt> entry), or <tt>null</tt> if the file cannot be read.
	 */
	
	private static ArrayList readLines(String fileName) {
		
		File inputFile = new File(fileName);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(inputFile));
		} catch (FileNotFoundException fnf) {
			fnf.printStackTrace();
			return null;
		}
		String line = null;
		ArrayList lines = new ArrayList();
		try {	
			try {
				while((line = reader.readLine()) != null) {
					lines.add(line);
				}
			} finally {
				// Closing in finally releases the file even if readLine throws; the outer catch
				// also covers a failing close.
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return lines;
	}

	/**
	 * Returns false when a value is rejected (CFG1 other than "1") or any exception is thrown
	 * while applying it; codes with no case here are accepted and ignored.
	 */
	private boolean applyConfigLine(String code, String value) {
		
		try {
		
			switch(ConfigItem.fromLabel(code)) {
			
			// DATALOGGER INFO
			case CFG1:
				if (value.equals("1")) {
					return true;
				} else {
					return false;
				}
			case CFG2:
				// The ID is "LC" plus ten digits, two each for month, day, hour, minute and second
				// of the current time.
				SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss");
				String strLoggerID = "LC" + sdf.format(new Date());
				this.logger = new Datalogger(strLoggerID);
				this.logger.setModel(this.loggerModel);
				// A blank or whitespace-only name becomes "Logger-" plus the same timestamp
				// digits.
				if (value.trim().isEmpty()) {
					value = "Logger-" + sdf.format(new Date());
				}
				this.logger.setName(value);
				break;
				
			// SENSOR
			case CFG4:
				// The first CFG4 creates the sensor and uses the value as its name; a later CFG4
				// only renames it, replacing just an empty value, not a whitespace-only one.
				if (this.sensor == null) {
					this.createSensor(value);
					break;
				}
				if(value.isEmpty()) value = "Sensor-" + new SimpleDateFormat("MMddHHmmss").format(new Date());
				this.sensor.setName(value);
				break;
			case CFG5:
				if (this.sensor == null) this.createSensor("");
				this.sensor.setDescription(value);
				break;
			case CFG6:
				if (this.sensor == null) this.createSensor("");
				// Only the exact text "Vibrating Wire" maps to VIBRATING_WIRE; anything else
				// becomes INVALID.
				this.sensor.setType((value.equals("Vibrating Wire") ? SensorType.VIBRATING_WIRE : SensorType.INVALID));
				break;
			case CFG7:
				this.sensor.setModel(GageModel.fromLabel(value));
				break;
			case CFG8:
				this.sensor.setLinear(value.equalsIgnoreCase("true") ? true : false);
				break;
			case CFG9:
				this.sensor.setZeroReading(Double.parseDouble(value));
				break;
			case CFG10:
				double gf = Double.parseDouble(value);
				OutputCalcMethod method = OutputCalcMethod.UNKNOWN;
				
				// Only exactly 1.0 or -1.0 asks; OK sets DIGITS_ONLY, Cancel leaves the method
				// UNKNOWN so a linear sensor is still asked below.
				if (-1.0 == gf || 1.0 == gf) {
					// Gage factor set to either +/-1 which suggests sensor/datalogger is set up
					// to read digits rather than engineering units.  Alert user and respond accordingly.
					if (UiUtil.confirm("The gage factor is set for " + value + ". Click OK to confirm that this logger should be set up " +
							"to read digits or click Cancel to use gage factor as is.", "Confirm digits")) {
						method = OutputCalcMethod.DIGITS_ONLY;
						this.sensor.setOutputCalcType(method);
					}
					
				}
				
				// Linear sensors without a chosen method: ask the user for one
				if (this.sensor.isLinear() && method == OutputCalcMethod.UNKNOWN) {
					int output = UiUtil.askOption(
							"The sensor output calculation method must be selected before the current operation can continue!\n\n" +
							"Please consult your calibration sheet and select a method below.",
							"Output calculation method",
							new String[] {"G(R0 - R1)", "G(R1 - R0)", "Digits Only", "  Cancel  "});
					// Button indexes map in order to the three methods; Cancel (3) or a closed
					// dialog (-1) leaves the method UNKNOWN and shows a warning.
					if (output == 0) {
						method = OutputCalcMethod.R0_MINUS_R1;
						this.sensor.setOutputCalcType(method);
					} else if (output == 1) {
						method = OutputCalcMethod.R1_MINUS_R0;
						this.sensor.setOutputCalcType(method);
					} else if (output == 2) {
						method = OutputCalcMethod.DIGITS_ONLY;
						this.sensor.setOutputCalcType(method);
					} else if (output == 3 || output == -1) {
						// 3 = Button index for 'Cancel'
						// -1 = Dialog closed without a choice
						method = OutputCalcMethod.UNKNOWN;
						this.sensor.setOutputCalcType(method);
						UiUtil.showWarning("<HTML><b>NOTE:</b>&nbsp;&nbsp;Output calulation method remains unset!<br>" +
								"This may adversely effect the sign of the sensor output.<br><br>" +
								"Please refer to the online help section, \"Measurements->Linear Coefficients\", for more information.",
								"Output calculation method not set");
					}
				}
				// The gage factor is stored whatever the user chose, including 1.0 or -1.0.
				this.sensor.setGageFactor(gf);
				break;
			case CFG11:
				this.sensor.setOffset(Double.parseDouble(value));
				break;
			case CFG12:
				// The value is divided by 1,000,000 before storing, so "2.5" becomes 0.0000025.
				this.sensor.setPolynomialCoefficientA(Double.parseDouble(value) / 1000000);
				break;
			case CFG13:
				// Divided by 1000, so "3" becomes 0.003.
				this.sensor.setPolynomialCoefficientB(Double.parseDouble(value) / 1000);
				break;
			case CFG14:
				this.sensor.setPolynomialCoefficientC(Double.parseDouble(value));
				break;
			case CFG15:
				// An unparseable value falls back to 0, which matches none of the unit modes 1 to
				// 3.
				this.indexMode = parseIntOrDefault(value, 0);
				this.sensor.setMeasurementType(TransducerType.fromCode(this.indexMode));
				break;
			case CFG16:
				this.selectedIndex = parseIntOrDefault(value, 0);
				Unit in = Unit.NONE;
				// Modes other than 1, 2 or 3 leave the input unit NONE; an index outside the
				// chosen array throws and the line is reported as failed.
				switch (this.indexMode) {
				case 1:
					in = this.pressureUnits[this.selectedIndex];
					break;
				case 2:
					in = this.forceUnits[this.selectedIndex];
					break;
				case 3:
					in = this.lengthUnits[this.selectedIndex];
					break;
				}
				this.sensor.setInputUnits(in);
				break;
			case CFG17:
				int output = parseIntOrDefault(value, 0);
				this.sensor.setOutputUnits(this.lookupUnit(output));
				break;
			
			// LOG INTERVAL
			case CFG18:
				this.logger.setUseSingleInterval(value.equalsIgnoreCase("true") ? true : false);
				break;
			case CFG19:
				// An unparseable interval falls back to 3 rather than 0.
				this.logger.setSingleInterval(parseIntOrDefault(value, 3)); // special default value
				break;
				
			// LOG INTERVAL PAIRS
			case CFG20:
				// Starting a new list discards any pairs collected before; the later pair codes
				// add to this list and fail if it was never created.
				this.calibrationPoints = new ArrayList();
				this.firstValue = parseIntOrDefault(value, 0);
				break;
			case CFG21:
				this.secondValue = parseIntOrDefault(value, 0);
				// Example: CFG20=10 followed by CFG21=60 adds IntPair(10, 60).
				this.currentPoint = new IntPair(this.firstValue, this.secondValue);
				this.calibrationPoints.add(this.currentPoint);
				break;
			case CFG22:
				this.firstValue = parseIntOrDefault(value, 0);
				break;
			case CFG23:
				this.secondValue = parseIntOrDefault(value, 0);
				this.currentPoint = new IntPair(this.firstValue, this.secondValue);
				this.calibrationPoints.add(this.currentPoint);
				break;
			case CFG24:
				this.firstValue = parseIntOrDefault(value, 0);
				break;
			case CFG25:
				this.secondValue = parseIntOrDefault(value, 0);
				this.currentPoint = new IntPair(this.firstValue, this.secondValue);
				this.calibrationPoints.add(this.currentPoint);
				break;
			case CFG26:
				this.firstValue = parseIntOrDefault(value, 0);
				break;
			case CFG27:
				this.secondValue = parseIntOrDefault(value, 0);
				this.currentPoint = new IntPair(this.firstValue, this.secondValue);
				this.calibrationPoints.add(this.currentPoint);
				break;
			case CFG28:
				this.firstValue = parseIntOrDefault(value, 0);
				break;
			case CFG29:
				this.secondValue = parseIntOrDefault(value, 0);
				this.currentPoint = new IntPair(this.firstValue, this.secondValue);
				this.calibrationPoints.add(this.currentPoint);
				break;
			case CFG30:
				this.firstValue = parseIntOrDefault(value, 0);
				break;
			case CFG31:
				this.secondValue = parseIntOrDefault(value, 0);
				this.currentPoint = new IntPair(this.firstValue, this.secondValue);
				this.calibrationPoints.add(this.currentPoint);
				// Only the last pair code hands the list to the logger, so without CFG31 the
				// collected intervals are never set.
				this.logger.setLogIntervals(this.calibrationPoints);
				break;
			case CFG32:
				this.logger.setUseStartTime(value.equalsIgnoreCase("true") ? true : false);
				break;
			case CFG33:
				this.logger.setStartTime(value);
				break;
			case CFG34:
				this.logger.setUseStopTime(value.equalsIgnoreCase("true") ? true : false);
				break;
			case CFG35:
				this.logger.setStopTime(value);
				break;
				
			// CONNECTION VALUES
			case CFG36:
				this.logger.setConnNetworkUseAddress(value.equalsIgnoreCase("true") ? true : false);
				break;
			case CFG37:
				this.logger.setConnNetworkAddress(Integer.parseInt(value));
				break;
			case CFG38:
				// Same port is used for both direct and modem connections
				this.logger.setConnDirectPort("COM" + value); 
				this.logger.setConnModemPort("COM" + value);
				break;
			case CFG39:
				// Same baud rate is used for both direct and modem connections
				this.logger.setConnDirectBaudRate(Integer.parseInt(value));
				// Integer.parseInt throws on bad input, so an unparseable baud rate fails the
				// whole line.
				this.logger.setConnModemBaudRate(Integer.parseInt(value));
				break;
			case CFG40:
				this.logger.setConnModemNumber(value);
				break;
			case CFG42:
				this.logger.setConnNetworkIp(value);
				break;
			case CFG43:
				int port = parseIntOrDefault(value, 0);
				this.logger.setConnNetworkPort(port);
				break;
			case CFG47:
				int connType = parseIntOrDefault(value, 0);
				// The value is a ConnectionType ordinal; connTypeSet is set only after setConnType
				// succeeds, so an out-of-range value leaves the default to apply.
				this.logger.setConnType(ConnectionType.values()[connType]);
				this.connTypeSet = true;
				break;
				
			// DATALOGGER 'LAST COLLECTED DATE & TIME'
			case CFG48:
				this.logger.setLastCollectedDate(toJulianDate(value));
				break;
				
			// LOGGER ORIENTATION
			case CFG51:
				this.logger.setUserPosition(parseIntOrDefault(value, 1));
				break;
			
			// DATA FORMAT
			case CFG52:
				// Converts the 1-based file value to an ordinal, with 3 sharing slot 1: 1→0, 2→1,
				// 3→1, 4→3; unparseable input gives 0.
				int dataFormatValue = parseIntOrDefault(value, 1) - 1;
				if (dataFormatValue == 2) {
					dataFormatValue -= 1;
				}
				this.logger.setDataCollectionType(DataCollectionType.values()[dataFormatValue]);
				break;
				
			// DATAFILE MODE
			case CFG54:
				// 0 or unparseable input gives ordinal 0; otherwise the ordinal is |value - 3|, so
				// 1→2, 2→1, 3→0, 4→1.
				int val = 0;
				int value54 = parseIntOrDefault(value, 0);
				if (value54 != 0) {
					val = value54 - 3;
					val = Math.abs(val);
				}
				this.logger.setDataFileMode(DataFileMode.values()[val]);
				break;
				
			// MISCELLANEOUS
			case CFG56:
				// Only the exact text "2" turns ordinal export on.
				if (value.equals("2")) {
					this.logger.setExportOrdinalDate(true);
				} else {
					this.logger.setExportOrdinalDate(false);
				}
				break;
				
			// TEMPERATURE PREFERENCES
			case CFG61:
				// Only "1" enables correction; any other text disables it.
				this.sensor.setApplyTempCorrection(value.equals("1") ? true : false);
				break;
			case CFG62:
				this.sensor.setInitialTemp(Double.parseDouble(value));
				break;
			case CFG63:
				this.sensor.setTempFactor(Double.parseDouble(value));
				break;
			case CFG64:
				this.sensor.setConvertTempToFahrenheit(value.equals("1") ? true : false);
				break;
				
			case CFG69:
			case CFG70:
				// Both codes ignore the value and always store the first ProbeType constant.
				ProbeType type = ProbeType.values()[0];
				this.sensor.thermType = type;
				break;
			}
			
		} catch (Exception e) {
			e.getMessage();
			return false;
		}
		
		return true;
	}
	
	/**
	 * The ID is "G" plus ten timestamp digits; a blank or whitespace-only name becomes "Sensor-"
	 * plus the same digits.
	 */
	private void createSensor(String name) {
		SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss");
		String strSensorID = "G" + sdf.format(new Date());
		this.sensor = new Sensor(strSensorID);
		if(name.trim().isEmpty()) {
			name = "Sensor-" + sdf.format(new Date());
		}
		this.sensor.setName(name);
	}
	
	/**
	 * Pressure values index pressureUnits as they stand; for force and length the unit picked by
	 * CFG16 is moved to the front of a fresh copy before indexing. Example: indexMode 2,
	 * selectedIndex 2 gives KIPS, POUNDS, KILOGRAMS, TONS, METRIC_TONS, so index 0 is KIPS and
	 * index 1 is POUNDS.
	 */
	private Unit lookupUnit(int index) {
		Unit units = Unit.NONE;
		
		// Allows for altered copies of force and length units to
		// be sorted according to selected index value
		ArrayList forceList = new ArrayList();
		ArrayList lengthList = new ArrayList();
		for (int i = 0; i < this.forceUnits.length; i++) {
			forceList.add(this.forceUnits[i]);
		}
		for (int i = 0; i < this.lengthUnits.length; i++) {
			lengthList.add(this.lengthUnits[i]);
		}
		
		switch (this.indexMode) {
		case 1:
			units = this.pressureUnits[index];
			break;
		case 2:
			// Need to move selected unit to index [0] of force units list
			Unit f = (Unit) forceList.get(this.selectedIndex);
			forceList.remove(this.selectedIndex);
			forceList.add(0, f);
			units = (Unit) forceList.get(index);
			break;
		case 3:
			// Need to move selected unit to index [0] of length units list
			Unit l = (Unit) lengthList.get(this.selectedIndex);
			lengthList.remove(this.selectedIndex);
			lengthList.add(0, l);
			units = (Unit) lengthList.get(index);
			break;
		}
		
		return units;
	}
	
	private static String toJulianDate(String inDate) {
		
		// Null or empty input yields null, which setLastCollectedDate receives unchanged.
		if (inDate == null || inDate.length() == 0) {
			return null;
		}
		
		// Domain assumption:  If no colon exists, no time is given
		if (inDate.indexOf(':') < 0) {
			// Add blank time to date so that SimpleDateFormat can process it
			inDate += " 12:00:00 AM";
		}
		
		// Commas become spaces, so the text must still fit the "MM/dd/yyyy hh:mm:ss a" pattern
		// after replacement.
		if (inDate.indexOf(',') >= 0) {
			// Replace commas with spaces
			inDate = inDate.replace(',', ' ');
		}
		
		// Output is year, three-digit day of year and 24-hour time, so day 67 at midnight is
		// written "067 00:00:00" after the year.
		SimpleDateFormat f7 = new SimpleDateFormat("yyyyDDD HH:mm:ss");
		SimpleDateFormat f0 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

		Date date = null;
		try {
			date = f0.parse(inDate);
		} catch (ParseException pe) {
			pe.printStackTrace();
		}
		
		return f7.format(date);
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for null, empty, decimal or out-of-range text,
	 * so "12" gives 12 while "", "3.5" or null give the default.
	 */
	private static int parseIntOrDefault(String s, int defaultValue) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException nfe) {
			return defaultValue;
		}
	}

}
