/*
 * Holds one gage channel's settings: identity, model, units, conversion and polynomial
 * coefficients, temperature correction and channel index. load reads a ".gage" XML configuration
 * into these fields through the private constructor, and save and saveAs both write them back
 * through writeProperties. save needs a configuration object, which exists only after load or
 * saveAs, so a sensor made by the public constructor must go through saveAs first. copy duplicates
 * every setting under a new id, and isSameSettings compares two sensors field by field.
 */
package com.valtabex.logview.config;

import com.valtabex.logview.datalogger.OutputCalcMethod;
import com.valtabex.logview.datalogger.ProbeType;
import com.valtabex.logview.datalogger.SensorType;
import com.valtabex.logview.datalogger.GageModel;
import com.valtabex.logview.datalogger.TransducerType;
import com.valtabex.logview.datalogger.Unit;
import com.valtabex.logview.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Sensor extends TreeItem {

	/**
	 * Shared by every Sensor instance; load and the save methods log configuration failures here.
	 */
	private static Log log3 = LogFactory.getLog(Sensor.class);

	// class members
	private String id = null;
	private String name = null;
	/**
	 * Null for a sensor made by the public constructor until setModel runs, while a loaded sensor
	 * always gets a model, GAGE_4000 when the key is missing.
	 */
	private GageModel model = null;
	private String description = null;
	private SensorType type = SensorType.INVALID;
	private boolean enabled = false;
	/**
	 * Zero-based channel index; getDisplayName and getChannelNumber add one to it for display.
	 */
	private int index = 0;
	private TransducerType measurementType = TransducerType.DEFAULT;
	private Unit inputUnits = Unit.KILOGRAMS;
	private Unit outputUnits = Unit.KILOGRAMS;
	private OutputCalcMethod outputCalcType = OutputCalcMethod.UNKNOWN;
	private double conversionFactor = 1.0;
	private double zeroReading = 0;
	/**
	 * A sensor made by the public constructor keeps 1.0, but one loaded from a file with no
	 * gageFactor key gets -1.0 from the constructor.
	 */
	private double gageFactor = 1.0;
	private double offset = 0.0;
	private boolean linear = true;	
	private double polynomialCoefficientA = 0.0;
	private double polynomialCoefficientB = 0.0;
	private double polynomialCoefficientC = 0.0;
	private boolean applyTempCorrection = false;
	private double initialTemp = 0.0;
	private double tempFactor = 1.0;
	private boolean convertTempToFahrenheit = false;
	/**
	 * Public, unlike the other fields, so other code can read or replace it without going through
	 * an accessor.
	 */
	public ProbeType thermType = ProbeType.T0;
	// configuration handler
	private XMLConfiguration configuration = null;



	/**
	 * Sets only the node type and the id, with no check of the id, so null or empty is kept as
	 * given; configuration stays null until saveAs creates one.
	 */
	public Sensor(String sensor_id) {

		super(NodeType.SENSOR);

		// store the sensor id
		id = sensor_id;
	}

	private Sensor(XMLConfiguration config) {

		// The chained constructor sets the SENSOR node type and the id; the same key is read again
		// just below.
		this(config.getString("id"));


		configuration = config;

		id = config.getString("id");
		name = config.getString("name");
		description = config.getString("description");
		// Each key is first tested with getString, so a missing element takes the default on the
		// left instead of being handed to the label or number parser.
		model = (config.getString("model") == null) ? GageModel.GAGE_4000 : GageModel.fromLabel(config.getString("model"));
		dateCreated = (String) config.getString("dateCreated");
		type = (config.getString("type") == null) ? SensorType.INVALID : SensorType.fromString(config.getString("type"));
		measurementType = (config.getString("measurementType") == null) ? TransducerType.DEFAULT : 
			TransducerType.fromString(config.getString("measurementType"));
		inputUnits = (config.getString("inputUnits") == null) ? Unit.KILOGRAMS : Unit.fromLabel(config.getString("inputUnits"));
		outputUnits = (config.getString("outputUnits") == null) ? Unit.KILOGRAMS : Unit.fromLabel(config.getString("outputUnits"));
		outputCalcType = (config.getString("outputCalcType") == null) ? OutputCalcMethod.UNKNOWN : OutputCalcMethod.fromLabel(config.getString("outputCalcType"));
		// Numbers are parsed only when the key is present, so a file without conversionFactor gets
		// 1.0 and one without zeroReading gets 0.
		conversionFactor = (config.getString("conversionFactor") == null) ? 1.0 : config.getDouble("conversionFactor");
		zeroReading = (config.getString("zeroReading") == null) ? 0 : config.getDouble("zeroReading");
		gageFactor = (config.getString("gageFactor") == null) ? -1.0 : config.getDouble("gageFactor");
		offset = (config.getString("offset") == null) ? 0.0 : config.getDouble("offset");
		linear = (config.getString("isLinear") == null) ? true : config.getBoolean("isLinear");
		polynomialCoefficientA = (config.getString("polynomialCoefficientA") == null) ? 0.0 : config.getDouble("polynomialCoefficientA");
		polynomialCoefficientB = (config.getString("polynomialCoefficientB") == null) ? 0.0 : config.getDouble("polynomialCoefficientB");
		polynomialCoefficientC = (config.getString("polynomialCoefficientC") == null) ? 0.0 : config.getDouble("polynomialCoefficientC");
		applyTempCorrection = (config.getString("applyTempCorrection") == null) ? false : config.getBoolean("applyTempCorrection");
		initialTemp = (config.getString("initialTemp") == null) ? 0.0 : config.getDouble("initialTemp");
		tempFactor = (config.getString("tempFactor") == null) ? 1.0 : config.getDouble("tempFactor");
		// These two use getBoolean with a default argument directly, so a missing key gives false
		// with no separate presence test.
		convertTempToFahrenheit = config.getBoolean("convertTempToFahrenheit", false);
		enabled = config.getBoolean("sensorEnabled", false);
		// get the sensor index, defaulting to 0
		index = config.getInt("sensorIndex", 0);
		thermType = (config.getString("thermType") == null) ? ProbeType.T0 :
			ProbeType.fromLabel(config.getString("thermType"));

	}

	/**
	 * A sensor has no child nodes, so this changes nothing and always reports success.
	 */
	@Override
	public final boolean delete(TreeItem child) {
		return (true);
	}

	@Override
	public final String getName() {	 
		return name;
	}	

	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public final String getDisplayName() {	 
		// Shows the one-based channel; for example index 2 and name "Load" give "CH3: Load".
		return "CH" + (index+1) + ": " + name;
	}	

	public final GageModel getModel() {
		return model;
	}

	public final void setModel(GageModel state) {
		this.model = state;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	@Override
	public final String getKey() {
		return id;
	}

	@Override
	public String toString(){
		return id;
	}

	public final double getConversionFactor() {
		return conversionFactor;
	}

	public final void setConversionFactor(double conversionFactor) {
		this.conversionFactor = conversionFactor;
	}



	/**
	 * Returns null when the configuration cannot be loaded, after logging it, so callers must
	 * check for null before using the result.
	 */
	public static Sensor load(String basePath) {

		XMLConfiguration config = null;
		if ((config = (XMLConfiguration) AppUtils.loadConfig(basePath, ".gage")) == null) {
			log3.error("ERROR Sensor load failure due to invalid sensor configuration. ");
			return (null);
		}
		return new Sensor(config);

	}


	/**
	 * Every property is rewritten from the fields. A failed file save throws ConfigParseException.
	 */
	@Override
	public final void save() throws ConfigParseException {

		// A sensor from the public constructor has no configuration until saveAs runs, so save is
		// refused here.
		if (configuration == null) {
			throw new ConfigParseException("Invalid save operation.  Configuration does not exist for this sensor.");
		}
		// wipe it out and start from scratch
		configuration.clear();
		// Clearing first means any key not written by writeProperties is dropped from the file.
		writeProperties(configuration);

		try {
			configuration.setEncoding("UTF-8");
			configuration.save();
		} catch (ConfigurationException ce) {
			log3.error("ERROR saving existing sensor configuration: " + ce);
			// Unlike saveAs, a failed file write here is passed to the caller as
			// ConfigParseException.
			throw new ConfigParseException("Unable to save sensor configuration: " + ce);
		}
	}

	// save the sensor under a new key
	public final void saveAs(String newName) {

		// if an existing configuration object exists, use the existing, otherwise create a new one
		if (configuration == null) {
			// A new file is made from newName only when no configuration exists; otherwise newName
			// is unused and the existing configuration is rewritten.
			configuration = AppUtils.createConfig(newName, ".gage");
		} else {
			configuration.clear();
		}
		// Each saveAs stamps the current date, replacing any earlier creation date.
		dateCreated = formatCurrentDate();
		writeProperties(configuration);

		try {
			configuration.setEncoding("UTF-8");
			configuration.save();
		} catch (ConfigurationException ce) {
			// The failure is only logged, so the caller cannot tell that nothing was written.
			log3.error("ERROR saving new sensor configuration: " + ce);
		}
	}


	/**
	 * Enum fields are stored as strings that the private constructor reads back with the matching
	 * fromLabel or fromString, so a change to one side must be matched on the other; model must be
	 * non-null here because getLabel is called on it.
	 */
	private void writeProperties(XMLConfiguration config){
		// write out the configuration properties
		config.setProperty("id", id);
		config.setProperty("name", name);
		config.setProperty("description", description);
		config.setProperty("model", model.getLabel());
		config.setProperty("dateCreated", dateCreated);
		config.setProperty("type", type.getCodeString());
		config.setProperty("measurementType", measurementType.getCode());
		config.setProperty("conversionFactor", conversionFactor);
		config.setProperty("inputUnits", inputUnits.getName());
		config.setProperty("outputUnits", outputUnits.getName());
		// Stored through toString and read back with OutputCalcMethod.fromLabel in the
		// constructor.
		config.setProperty("outputCalcType", outputCalcType.toString());
		config.setProperty("zeroReading", zeroReading);
		config.setProperty("gageFactor", gageFactor);
		config.setProperty("offset", offset);
		config.setProperty("isLinear", linear);
		config.setProperty("polynomialCoefficientA", polynomialCoefficientA);
		config.setProperty("polynomialCoefficientB", polynomialCoefficientB);
		config.setProperty("polynomialCoefficientC", polynomialCoefficientC);
		config.setProperty("applyTempCorrection", applyTempCorrection);
		config.setProperty("initialTemp", initialTemp);
		config.setProperty("tempFactor", tempFactor);
		config.setProperty("convertTempToFahrenheit", convertTempToFahrenheit);
		config.setProperty("sensorEnabled", enabled);
		config.setProperty("sensorIndex", index);
		config.setProperty("thermType", thermType.getLabel());

	}


	// getters
	public final SensorType getType() {
		return type;
	}

	// setters
	public final void setType(SensorType type) {
		this.type = type;
	}


	public final void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}


	/**
	 * Sensors are leaf nodes, so the given list is ignored.
	 */
	@Override
	public final void populate(List children) {
		// sensors have no children
	}



	public final TransducerType getMeasurementType() {
		return measurementType;
	}
	public final void setMeasurementType(TransducerType measurementType) {
		this.measurementType = measurementType;
	}

	public final double getZeroReading() {
		return zeroReading;
	}
	public final void setZeroReading(double zeroReading) {
		this.zeroReading = zeroReading;
	}

	public final double getGageFactor() {
		return gageFactor;
	}
	public final void setGageFactor(double gageFactor) {
		this.gageFactor = gageFactor;
	}

	public final double getOffset() {
		return offset;
	}
	public final void setOffset(double offset) {
		this.offset = offset;
	}

	public final double getPolynomialCoefficientA() {
		return polynomialCoefficientA;
	}
	public final void setPolynomialCoefficientA(double polynomialCoefficientA) {
		this.polynomialCoefficientA = polynomialCoefficientA;
	}

	public final double getPolynomialCoefficientB() {
		return polynomialCoefficientB;
	}
	public final void setPolynomialCoefficientB(double polynomialCoefficientB) {
		this.polynomialCoefficientB = polynomialCoefficientB;
	}

	public final double getPolynomialCoefficientC() {
		return polynomialCoefficientC;
	}
	public final void setPolynomialCoefficientC(double polynomialCoefficientC) {
		this.polynomialCoefficientC = polynomialCoefficientC;
	}

	public final boolean isLinear() {
		return linear;
	}
	public final void setLinear(boolean linear) {
		this.linear = linear;
	}

	public final Unit getInputUnits() {
		return inputUnits;
	}
	public final void setInputUnits(Unit inputUnits) {
		this.inputUnits = inputUnits;
	}

	public final Unit getOutputUnits() {
		return outputUnits;
	}
	public final void setOutputUnits(Unit outputUnits) {
		this.outputUnits = outputUnits;
	}

	public final OutputCalcMethod getOutputCalcType() {
		return outputCalcType;
	}
	public final void setOutputCalcType(OutputCalcMethod outputCalcType) {
		this.outputCalcType = outputCalcType;
	}

	public final boolean isApplyTempCorrection() {
		return applyTempCorrection;
	}
	public final void setApplyTempCorrection(boolean applyTempCorrection) {
		this.applyTempCorrection = applyTempCorrection;
	}

	public final double getInitialTemp() {
		return initialTemp;
	}
	public final void setInitialTemp(double initialTemp) {
		this.initialTemp = initialTemp;
	}

	public final double getTempFactor() {
		return tempFactor;
	}
	public final void setTempFactor(double tempFactor) {
		this.tempFactor = tempFactor;
	}

	public final boolean isConvertTempToFahrenheit() {
		return convertTempToFahrenheit;
	}
	public final void setConvertTempToFahrenheit(
			boolean convertTempToFahrenheit) {
		this.convertTempToFahrenheit = convertTempToFahrenheit;
	}

	// 0-based index of the sensor
	public final boolean isEnabled(){
		return enabled;
	}	
	public final void setEnabled(boolean enabled){
		this.enabled = enabled;
	}	

	public final int getIndex() {
		return index;
	}
	public final void setIndex(int index) {
		this.index = index;
	}

	/**
	 * One-based channel number; index 0 gives channel 1.
	 */
	public final int getChannelNumber() {
		return (index + 1);
	}

	/**
	 * Ignored so that generic tree code calling this leaves the sensor unchanged.
	 */
	@Override
	public final void setOrdinalPosition(int ordinalPosition) {
		// no-op for sensors
	}

	/**
	 * Copies every setting, including index and thermType, into a sensor made with the new id;
	 * only the id differs.
	 */
	public final Sensor copy(String newSensorId){

		// simple copy of all the properties of the existing sensor
		Sensor newSensor = new Sensor(newSensorId);

		// The copy receives the same configuration object, not a new one, so save on either sensor
		// clears and rewrites that shared object.
		newSensor.configuration = configuration;
		newSensor.model = model;	
		newSensor.name = name;	
		newSensor.description = description;			
		newSensor.dateCreated = dateCreated;
		newSensor.type = type;
		newSensor.outputCalcType=outputCalcType;	
		newSensor.measurementType=measurementType;
		newSensor.conversionFactor=conversionFactor;
		newSensor.inputUnits=inputUnits;
		newSensor.outputUnits=outputUnits;
		newSensor.zeroReading=zeroReading;		
		newSensor.gageFactor=gageFactor;			
		newSensor.offset=offset;
		newSensor.linear=linear;	
		newSensor.polynomialCoefficientA=polynomialCoefficientA;
		newSensor.polynomialCoefficientB=polynomialCoefficientB;
		newSensor.polynomialCoefficientC=polynomialCoefficientC;	
		newSensor.applyTempCorrection=applyTempCorrection;
		newSensor.initialTemp=initialTemp;
		newSensor.tempFactor=tempFactor;	
		newSensor.convertTempToFahrenheit=convertTempToFahrenheit;
		newSensor.enabled = enabled;
		newSensor.dateCreated=dateCreated;
		newSensor.index = index;
		newSensor.thermType = thermType;

		return (newSensor);

	}

	// method to support auto-generation of sensor id
	public static final String generateId() {

		// The id has second resolution and no year, so two calls within the same second return the
		// same id; a call at 14:05:09 on 3 March gives "G0303140509".
		SimpleDateFormat dateformat = new SimpleDateFormat("MMddHHmmss");		
		return "G" + dateformat.format(new Date());
	}

	// static method for evaluating the "exact" equality of a pair of sensors
	public static boolean isSameSettings(Sensor s1, Sensor s2) {

		// evaluate the equality of *all* the relevant sensor settings

		// enabled
		if (s1.enabled != s2.enabled) return (false);

		// if both disabled, then equal
		if (s1.enabled == false) return (true);

		// if both enabled, then check for the other settings
		if (!AppUtils.equalsSafe(s1.model.getLabel(), s2.model.getLabel())) return (false);
		// Reached only when both sensors are enabled, since two disabled sensors were already
		// reported equal whatever their other settings; the string comparisons go through
		// AppUtils.equalsSafe, while the model comparison above calls getLabel and needs both
		// models non-null.
		if (!AppUtils.equalsSafe(s1.name, s2.name)) return (false);
		if (!AppUtils.equalsSafe(s1.description, s2.description)) return (false);
		if (s1.type != s2.type) return (false);

		if (!AppUtils.equalsSafe(s1.outputCalcType.toString(), s2.outputCalcType.toString())) return (false);
		if (s1.measurementType !=s2.measurementType) return (false);
		// Doubles are compared exactly, so values that differ in the last bit, such as 0.1 + 0.2
		// against 0.3, count as different, and NaN never equals itself.
		if (s1.conversionFactor != s2.conversionFactor) return (false);
		if (!AppUtils.equalsSafe(s1.inputUnits.getLabelText(), s2.inputUnits.getLabelText())) return (false);
		if (!AppUtils.equalsSafe(s1.outputUnits.getLabelText(), s2.outputUnits.getLabelText())) return (false);
		if (s1.zeroReading != s2.zeroReading) return (false);
		if (s1.gageFactor !=s2.gageFactor) return (false);
		if (s1.offset != s2.offset) return (false);
		if (s1.linear != s2.linear) return (false);
		if (s1.polynomialCoefficientA != s2.polynomialCoefficientA) return (false);
		if (s1.polynomialCoefficientB != s2.polynomialCoefficientB) return (false);
		if (s1.polynomialCoefficientC != s2.polynomialCoefficientC) return (false);
		if (s1.applyTempCorrection !=s2.applyTempCorrection) return (false);
		if (s1.initialTemp != s2.initialTemp) return (false);
		if (s1.tempFactor != s2.tempFactor) return (false);
		if (s1.convertTempToFahrenheit != s2.convertTempToFahrenheit) return (false);
		if (s1.thermType != s2.thermType) return (false);

		// index
		if (s1.index !=s2.index) return (false);

		// True only after every compared setting matched, including the index, so two sensors
		// alike except for channel are not the same.
		return (true);
	}

}
