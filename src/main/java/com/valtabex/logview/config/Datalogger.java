package com.valtabex.logview.config;

import com.valtabex.logview.comm.ConnectionType;
import com.valtabex.logview.datalogger.IntPair;
import com.valtabex.logview.datalogger.LoggerModel;
import com.valtabex.logview.util.AppUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * Configuration class representing a datalogging device.  Associated with, and a represented
 * within, a Project tree hierarchy.
 *
 */
public final class Datalogger extends OrderedNode
{
	/** The logger's unique ID string */
	private String loggerId = null;
	/** The logger's name as it appears in the UI */
	private String name = null;
	/** The logger's hardware model */
	private LoggerModel model = null;
	/** The logger's description string */
	private String description = null;
	/** If the Datalogger uses a single time interval between samples */
	private boolean useSingleInterval = false;
	/** The single time interval between samples */
	private int singleInterval = -1;
	/** Whether or not the Datalogger uses a start time for data collection */
	private boolean useStartTime = false;
	/** The target start time associated with the Datalogger */
	private String startTime = "";
    /** Whether or not the Datalogger uses stop time for data collection */
    private boolean useStopTime = false;
	/** The target stop time associated with the Datalogger */
	private String stopTime = "";
  /** Whether or not the Datalogger uses port timing */
	private boolean portTimerEnabled = false;
  /** The Datalogger's port state on time */
	private String portOnStateTime = "";
  /** The Datalogger's port state off time */
	private String portOffStateTime = "";
	/** The connection/communication type used by the Datalogger */
	private ConnectionType connType = null;
	/** The Datalogger's direct connection port designation, if any */
	private String connDirectPort = null;
	/** The Datalogger's modem connection port designation, if any */
	private String connModemPort = null;
  /** The Datalogger's direct link transfer rate, if any */
	private int connDirectBaudRate = 0;
  /** The Datalogger's modem link transfer rate, if any */
	private int connModemBaudRate = 0;
  /** The target phone number dialed when using a modem communication type */
  private String connModemNumber = null;
	/** The IP address used when connecting via a network connection type */
	private String connNetworkIp = null;
	/** The port used when connecting over a network single-port communication type */
	private int connNetworkPort = 0;
	/** When in export mode, determines whether ordinal data points are used */
	private boolean exportOrdinalDate = false;
	/** The file format specified when exporting the Datalogger */
	private String exportFileFormat = "";
	/** The character separator used in the exported file */
	private String exportSeparatorCharacter = "";
	/** When using a network connection type, the group id for the network */
	private String connNetworkGroupId;
	/** When using a network connection type, the assigned address value */
	private int connNetworkAddress;
	/** Whether the connection to the network connection uses an address */
	private boolean connNetworkUseAddress = false;
	/**
	 *  Whether the connection to the network connection uses an address has been set
	 *  by the user.
	 */
	private boolean connNetworkUseAddressSet = true;
	/** The format code used for the data file's dates */
	private DateStyle dateFormat = DateStyle.INVALID;
	/** The format code used for the data file's time stamps */
	private TimeFormat timeFormat = TimeFormat.INVALID;
	/** The format code used for the output date */
	private DateStyle outputDateFormat = DateStyle.INVALID;
	/** The format code used for the output date separator */
	private SeparatorType outputDateSeparator = SeparatorType.INVALID;
	/** The format code used for the output time */
	private TimeFormat outputTimeFormat = TimeFormat.INVALID;
	/** The data file mode used for storing the Datalogger's data */
	private DataFileMode dataFileMode = null;
	/** The name of the data file used for the Datalogger's data */
	private String dataFileName = null;
	/** The sampling position of the Datalogger as determined by the user */
	private int userPosition = 1;
	/** The model's total readings storage capacity, by default */
	private TotalReadingsType totalReadings = TotalReadingsType.RT_8000;
	/** The model's setting which stores new data by overwriting the oldest data after capacity is reached */
	private boolean useMemoryWrapping = false;
	/** Whether or not file header is used */
	private boolean useFileHeaders = false;
	/** Whether or not meta data headers is used */
	private boolean exportMetaData = false;
	/** Whether or not sensor settings are exported */
	private boolean exportSensorSettings = false;
	/** The ordinal position for the Datalogger */
	private int ordinalPosition = 0;
	/** When in export mode, the location in which to place the exported files */
	private String exportLocation;
	/** The entity to use for data collection from the Datalogger */
	private DataCollectionType dataCollectionType = DataCollectionType.ALL_DATA;
	/** The Datalogger's sampling configuration */
  private ArrayList logIntervals = new ArrayList();
	/** The list of sensors attached to the Datalogger */
	private ArrayList sensors = new ArrayList();
	/** Configuration object for the Datalogger settings */
	private XMLConfiguration configuration = null;
	/** The last date the Datalogger collected data */
	private String lastCollectedDate = "";
	/** The last date data was exported from the Datalogger */
	private String lastDataExportDate = "";
  /** When scheduled data exports are enabled, the hour of the day they are scheduled to occur */
	private int scheduleHours = 12;
  /** When scheduled data exports are enabled, the minute of the day they are scheduled to occur */
	private int scheduleMinutes = 00;
	/** Whether scheduled data exports occur once or repeat */
	private boolean scheduleRepeat = false;
	/** If scheduled exports repeat, the repeat interval */
	private double schedRepeatInterval = 0.0;
	/** Whether this instance's schedule has been added to the system's scheduler */
	private boolean scheduleAdded = false;
	/** Whether the Datalogger should export data in accordance with a schedule */
	private boolean scheduledExport = false;
	/** Whether this logger's settings need uploading */
	private boolean settingsNeedUploading = false;
	/** Whether the Datalogger allows high-temperature thermistors */
	public boolean hiTempThermAllowed = false;

	/**
	 * Constructs a new Datalogger instance
	 * @param newLoggerId The ID of the new logger
	 */
	public Datalogger(String newLoggerId)
	{
	  super(NodeType.DATA_LOGGER);
		// loggerId may be null or empty here; assignId replaces either.
		loggerId = newLoggerId;
	}
	/**
	 * Constructs a Datalogger from the settings stored in the specified configuration
	 * @param config The configuration to read
	 */
	private Datalogger(XMLConfiguration config)
	{
		// this(...) must come first, so the ID is read before configuration is kept; a file
		// without an id gives a null loggerId.
		this(config.getString("id"));
		configuration = config;
		// Must run before the sensor loop below, which builds each sensor's file path from
		// basePath.
		initBasePath(configuration);
		name = configuration.getString("name");
		description = configuration.getString("description");
		// A missing model becomes INVALID, but a present, unrecognized name makes valueOf throw
		// IllegalArgumentException out of this constructor, as it is not caught here.
		model = configuration.getString("model") == null ?
				LoggerModel.INVALID :
				LoggerModel.valueOf(configuration.getString("model"));
		useSingleInterval = configuration.getBoolean("useSingleInterval", false);
		// A loaded file defaults singleInterval to 0, while a new Datalogger starts at -1.
		singleInterval = configuration.getInt("singleInterval", 0);
		dateCreated = configuration.getString("dateCreated");
		useStartTime = configuration.getBoolean("useStartTime", false);
		useStopTime = configuration.getBoolean("useStopTime", false);
		// stopTime and startTime become null when their keys are absent, not the empty strings the
		// fields start with.
		stopTime = configuration.getString("stopTime");
		startTime = configuration.getString("startTime");
		portTimerEnabled = configuration.getBoolean("portTimerEnabled", false);
		portOnStateTime = configuration.getString("portOnStateTime");
		portOffStateTime = configuration.getString("portOffStateTime");

		try
    {
      // Missing key gives APPEND; an unrecognized name also gives APPEND because the valueOf
      // failure is caught. The format enums below follow the same rule with their own defaults.
      dataFileMode = configuration.getString("dataFileMode") == null ?
          DataFileMode.APPEND :
          DataFileMode.valueOf(configuration.getString("dataFileMode"));
    }
    catch(Exception eEx)
    {
      dataFileMode = DataFileMode.APPEND;
    }

		dataFileName = configuration.getString("dataFileName");

		try
		{
		  timeFormat = configuration.getString("timeFormat") == null ?
					TimeFormat.TF0_HHMM :
					TimeFormat.valueOf(configuration.getString("timeFormat"));
		}
		catch(Exception eEx)
    {
      timeFormat = TimeFormat.TF0_HHMM;
    }

		try
    {
		  dateFormat = configuration.getString("dateFormat") == null ?
    	    DateStyle.F0 :
    	    DateStyle.valueOf(configuration.getString("dateFormat"));
    }
    catch(Exception eEx)
    {
      dateFormat = DateStyle.F0;
    }

		try
    {
      outputDateFormat = configuration.getString("outputDateFormat") == null ?
          DateStyle.F0 :
          DateStyle.valueOf(configuration.getString("outputDateFormat"));
    }
    catch(Exception eEx)
    {
      outputDateFormat = DateStyle.F0;
    }

		try
    {
      outputDateSeparator = configuration.getString("outputDateSeparator") == null ?
          SeparatorType.SLASH :
          SeparatorType.valueOf(configuration.getString("outputDateSeparator"));
    }
    catch(Exception eEx)
    {
      outputDateSeparator = SeparatorType.SLASH;
    }

		try
    {
      outputTimeFormat = configuration.getString("outputTimeFormat") == null ?
          TimeFormat.TF0_HHMM :
          TimeFormat.valueOf(configuration.getString("outputTimeFormat"));
    }
    catch(Exception eEx)
    {
      outputTimeFormat = TimeFormat.TF0_HHMM;
    }

		connType = ConnectionType.fromString(configuration.getString("connType"));
		connDirectPort = configuration.getString("connDirectPort");
		// The default depends on model, which is why model is read first: LC3 gets 115200, every
		// other model 9600. The modem rate below uses the same rule.
		connDirectBaudRate = configuration.getInt("connDirectBaudRate",
		    model == LoggerModel.LC3 ? 115200 : 9600);

		connModemPort = configuration.getString("connModemPort");
		connModemBaudRate = configuration.getInt("connModemBaudRate",
		    model == LoggerModel.LC3 ? 115200 : 9600);
    connModemNumber = configuration.getString("connModemNumber");

    // Absent address defaults to the loopback address.
    connNetworkIp = configuration.getString("connNetworkIp", "127.0.0.1");
		connNetworkPort = configuration.getInt("connNetworkPort", 0);
		connNetworkGroupId = configuration.getString("connNetworkGroupId", "");
		connNetworkAddress = configuration.getInt("connNetworkAddress", 0);
		connNetworkUseAddress = configuration.getBoolean("connNetworkUseAddress", false);
		userPosition = configuration.getInt("userPosition", 1);
		exportLocation = configuration.getString("exportLocation", "");
		exportOrdinalDate = configuration.getBoolean("exportOrdinalDate", false);
		// Absent export settings default to CSV and Comma.
		exportFileFormat = configuration.getString("exportFileFormat", "CSV");
		exportSeparatorCharacter = configuration.getString("exportSeparatorCharacter", "Comma");

		try
		{
      // Read by label through fromLabel, unlike the format enums, which are read by constant name.
      totalReadings = configuration.getString("totalReadings") == null ?
          TotalReadingsType.RT_8000 :
          TotalReadingsType.fromLabel(configuration.getString("totalReadings"));
    }
    catch(Exception eEx)
    {
      totalReadings = TotalReadingsType.RT_8000;
    }

		try
    {
      // fromLabel never throws for an unknown label; it returns ALL_DATA. writeProperties stores
      // the enum itself, whose toString is its label, so it is found again on load.
      dataCollectionType = configuration.getString("dataCollectionType") == null ?
          DataCollectionType.ALL_DATA :
            DataCollectionType.fromLabel(configuration.getString("dataCollectionType"));
    }
    catch(Exception eEx)
    {
      totalReadings = TotalReadingsType.RT_8000;
    }

		// useMemoryWrapping, useFileHeaders and exportMetaData default to true when absent,
		// although the fields start false on a new Datalogger.
		useMemoryWrapping = configuration.getBoolean("useMemoryWrapping", true);
		useFileHeaders = configuration.getBoolean("useFileHeaders", true);
    exportMetaData = configuration.getBoolean("exportMetaData", true);
    exportSensorSettings = configuration.getBoolean("exportSensorSettings", false);
		ordinalPosition = configuration.getInt("ordinalPosition", 0);
		lastCollectedDate = configuration.getString("lastCollectedDate", "");
    lastDataExportDate = configuration.getString("lastDataExportDate", "");
    // Schedule keys start with a capital letter, unlike the other keys; they must match
    // writeProperties exactly.
    scheduleHours = configuration.getInt("ScheduleHours", 12);
    scheduleMinutes = configuration.getInt("ScheduleMinutes", 00);
    scheduleRepeat = configuration.getBoolean("ScheduleRepeat", false);
    // A loaded file defaults the repeat interval to 24.0, while a new Datalogger starts at 0.0.
    schedRepeatInterval = configuration.getDouble("SchedRepeatInterval", 24.D);
    scheduleAdded = configuration.getBoolean("ScheduleAdded", false);
    scheduledExport = configuration.getBoolean("ScheduledExport", false);
		// Read log intervals 1 through 6
		for(int intervalIndex = 1; intervalIndex < 7; intervalIndex++ )
		{
			// Exactly six pairs are always added, for keys 1 to 6, such as logIntervalLength1 and
			// logIntervalIteration1; a missing key reads as 0, so an absent pair becomes (0, 0).
			int intLength = configuration.getInteger("logIntervalLength" + intervalIndex, 0);
			int intIteration = configuration.getInteger("logIntervalIteration" + intervalIndex, 0);
			logIntervals.add(new IntPair(intLength, intIteration));
		}

		// Each sensor tag holds only an id; the sensor's own settings live in a separate file
		// under basePath.
		List sensorConfigs = configuration.configurationsAt("sensors.sensor");
		// Prevent duplicates from being added to the list
		ArrayList usedList = new ArrayList();
		// Read sensor config tags
		Sensor srcSensor = null;
		String sensorId = "";
		for(Iterator sensorIter = sensorConfigs.iterator(); sensorIter.hasNext();)
		{
		  HierarchicalConfiguration currentConfig = (HierarchicalConfiguration)sensorIter.next();
		  sensorId = currentConfig.getString("id");
			// Check if sensor already loaded
			if(!usedList.contains(sensorId))
			{
			  // basePath already ends in a separator, so the id is appended directly to form the
			  // sensor's file path.
			  srcSensor = Sensor.load(basePath + sensorId);

			  // A sensor that fails to load is skipped and not added to usedList, so a later tag
			  // with the same id is tried again.
			  if(srcSensor != null)
			  {
    		  sensors.add(srcSensor);
    			usedList.add(sensorId);
			  }
			}
		}

		hiTempThermAllowed = configuration.getBoolean("hiTempThermAllowed", false);
		settingsNeedUploading = configuration.getBoolean("settingsNeedUploading", false);
	}
	/**
	 * Loads the Datalogger object associated with the specified file name
	 * @param fileName The name of the file containing the Datalogger to load
	 * @return The Datalogger object loaded from the specified file
	 */
	public static Datalogger load(final String fileName)
	{
	    Datalogger newLogger = null;
	    XMLConfiguration config = AppUtils.loadConfig(fileName,
	                                                  ".logger");

	    // Returns null, not an exception, when loadConfig gives no configuration.
	    if (config != null)
	    {
	    	newLogger = new Datalogger(config);
	    }
	    
	    return newLogger;
	}
	
	/**
	 * Generates a new unique Datalogger ID.  The generated value is based on the current time
	 * stamp with an 'LC' prefix.
	 * @return The newly generated ID
	 */
	public static final String generateId()
	{
	    // MMddHHmmss gives ten digits, so IDs are twelve characters. Two calls within the same
	    // second return the same ID, and since the year is left out, the same moment in a later
	    // year repeats it.
	    DateFormat df = new SimpleDateFormat("MMddHHmmss");

	    return "LC" + df.format((new Date()));
	}
	/**
	 * Calculates the number of samples available to the specified model.
	 * @param newModel The model for which the sample count should be calculated
	 * @return The number of samples available for the model
	 */
	public static final int getSampleCount(LoggerModel newModel)
	{
	    // Models not listed keep the default of 10, the same value as LC2x4. A null model throws
	    // NullPointerException at the switch.
	    int sampleCount = 10;

	    switch (newModel)
	    {
	        case LC1:
	            sampleCount = 3;
	            break;
	        case LC2:
	            sampleCount = 3;
	            break;
	        case LC3:
              sampleCount = 5;
              break;
	        case LC2x4:
	            sampleCount = 10;
	            break;
	        case LC2x16:
	            sampleCount = 30;
	            break;
	    }

	    return sampleCount;
	}

	/**
	 * Determines the default setting for total number of readings for the specified model
	 * @param newModel The model for which the total should be calculated
	 * @return The default setting for the specified model
	 */
	public static final TotalReadingsType getDefaultReadingTotal(LoggerModel newModel)
	{
	    // LC1 and any model not listed share the default branch and get RT_8000. Case order does
	    // not matter because every case breaks.
	    TotalReadingsType totalReadings = TotalReadingsType.RT_8000;

	    switch(newModel)
	    {
	      case LC1:
	      default:
	        totalReadings = TotalReadingsType.RT_8000;
	        break;
  	        case LC2:
  	        {
  	            totalReadings = TotalReadingsType.RT_16000;
  	            break;
  	        }
            case LC3:
              {
                  totalReadings = TotalReadingsType.RT_21000;
                  break;
              }
  	        case LC2x4:
  	        {
  	            totalReadings = TotalReadingsType.RT_10666;
  	            break;
  	        }
  	        case LC2x16:
  	        {
  	            totalReadings = TotalReadingsType.RT_3555;
  	            break;
  	        }
	    }

	    return totalReadings;
	}

	public final String getConnModemNumber()
	{
		return connModemNumber;
	}
    public final void setConnModemNumber(String connModemNumber)
	{
		this.connModemNumber = connModemNumber;
	}
    public final void setName(String loggerName)
	{
		this.name = loggerName;
	}
    /* Overrides abstract method */
	@Override
	public final boolean delete(TreeItem childItem)
	{
      // Only a Sensor child can be removed; other types just log an error and return false.
      boolean result = false;

      try
      {
        if (childItem instanceof Sensor)
        {
          Sensor childSensor = (Sensor) childItem;

          // Removal uses equals on the in-memory list; save then rewrites this logger's file and
          // the files of all remaining sensors.
          sensors.remove(childSensor);
          this.save();
          result = true;
        }
        else
        {
          log.error("Sensor delete failed: wrong object type: " + childItem.getClass().getName());
        }
      }
      catch(ConfigParseException cpEx)
      {
        // save throws ConfigParseException when there is no configuration; that case is reported
        // as a false result.
        log.error("Sensor delete failed: " + cpEx.getMessage());
      }
      
      return result;
	}
	/**
	 * Adds a sensor to the end of this Datalogger's list
	 * @param newSensor The sensor to add
	 */
	public final void addSensor(final Sensor newSensor) throws ConfigParseException
	{
        // The key names the sensor's file under basePath, so it must be non-null and non-empty;
        // otherwise ConfigParseException is thrown and nothing is added.
        if((newSensor.getKey() != null) && (newSensor.getKey().length() != 0))
        {

        	// The sensor's own file is written before it is listed here.
        	newSensor.saveAs(basePath + newSensor.getKey());
        	sensors.add(newSensor);
        	
            // Index -1 appends a new sensor node instead of overwriting the last one. Only this
            // tag is added; the other logger properties are not rewritten.
            configuration.addProperty("sensors.sensor(-1).id", newSensor.getKey());
            try
            {
            	// Encoding is set before every save so the file is always written as UTF-8.
            	configuration.setEncoding("UTF-8");
            	configuration.save();
            }
            catch (ConfigurationException cEx)
            {
                // A failed save is only logged; the sensor stays in both the list and the
                // in-memory configuration.
                log.error("Error saving new sensor in project configuration: " + cEx);
            }
        }
        else
        {
        	throw new ConfigParseException("Invalid sensor ID: " + newSensor.getKey());
        }
	}
	/**
	 * Adds a sensor, optionally replacing all existing sensors
	 * @param newSensor
	 * 			The Sensor object being added.
	 * @param clearConfig
	 * 			Whether to clear out all of the existing Sensor data first
	 */
	public final void replaceSensor(final Sensor newSensor, boolean clearConfig) throws ConfigParseException
	{
		// Remove all sensor config before adding new config
		if(clearConfig)
		{
			// The list and the stored tags are cleared together so they stay in step. The old
			// sensors' own files are not deleted.
			sensors.clear();
			configuration.clearTree("sensors.sensor");
		}
		addSensor(newSensor);
	}
	/**
	 * Retrieves the sensor within the sensors list that is at the specified index
	 * @param index The index of the sensor to retrieve
	 * @return The sensor located at the index
	 */
	public final Sensor getSensor(final int index)
	{
	    // Throws IndexOutOfBoundsException for an index outside 0 to size - 1.
	    return (Sensor) sensors.get(index);
	}
	/* Overrides abstract method */
	@Override
	public final String getDisplayName()
	{
		// Gives the model, a colon and the name, such as "LC2: Site A". A Datalogger built with
		// the public constructor has a null model until setModel is called, and this throws
		// NullPointerException before then.
		return model.toString() + ": " + name;
	}
	
	public final void appendSensor(Sensor newSensor)
	{
		// Changes only the in-memory list; unlike addSensor, nothing is written until save.
		sensors.add(newSensor);
	}
	/**
	 * Returns the collection of Sensor objects used by this Datalogger instance
	 * @return The sensor collection
	 */
	public final ArrayList getSensors()
	{
		// Returns the live list, so a caller's changes are written on the next save.
		return sensors;
	}
	/**
	 * Retrieves the descriptive description for the object
	 * @return The instance's description
	 */
	public final String getDescription()
	{
		return description;
	}
	/**
	 * Sets the description property
	 * @param newDescription The new description text
	 */
	public final void setDescription(final String newDescription)
	{
		description = newDescription;
	}
	@Override
	public final String getKey()
	{
		return loggerId;
	}

	/**
	 * Updates the logger ID value if not previously assigned one
	 * @param newId The ID to assign to this instance
	 */
	public final void assignId(final String newId)
	{
	    // Only a null or empty ID is replaced.
	    if (loggerId == null || "".equals(loggerId))
	    {
	        loggerId = newId;
	    }
	}
	/* Overrides abstract method */
	@Override
	public final String getName()
	{
	    return name;
	}
	/* Overrides abstract method */
	@Override
	public final String toString()
	{
	    // May be null, for example when the file has no id.
	    return loggerId;
	}
	/* Overrides abstract method */
	@SuppressWarnings("unchecked")
	@Override
	public final void save() throws ConfigParseException
	{
	    // save works only for a Datalogger that already has a configuration, meaning one that was
	    // loaded or went through saveAs.
	    if(configuration == null)
		{
			throw new ConfigParseException("Invalid save operation.  Configuration does not "
								+ "exist for this Datalogger.");
		}
		else
		{
		  // Clearing first drops every stored key, including the sensor tags, which are rebuilt
		  // from the list below in list order.
		  configuration.clear();
			writeProperties(configuration);

			Sensor currSensor = null;

			for (Iterator<Sensor> iter = sensors.iterator(); iter.hasNext(); )
			{
	            currSensor = iter.next();
	            configuration.addProperty("sensors.sensor(-1).id", currSensor.getKey());

	            // Each sensor's own file is rewritten as well, so save persists the whole logger
	            // subtree.
	            currSensor.save();
			}
	        try
	        {
	        	configuration.setEncoding("UTF-8");
	        	configuration.save();
	        }
	        catch (ConfigurationException cEx)
	        {
	        	log.error("Error saving existing Datalogger configuration: " + cEx);
	        	throw new ConfigParseException("Error saving existing Datalogger configuration: " + cEx);
	        }
        }
	    
	}
	/**
	 * Saves the current Datalogger instance to the specified file name
	 * @param fileName The name of the file to save to
	 */
	public final void saveAs(String fileName)
	{
		if(configuration == null)
		{
			// The first saveAs creates the backing configuration from fileName.
			configuration = AppUtils.createConfig(fileName, ".logger");
		}
		else
		{
			configuration.clear();
		}

		// dateCreated is stamped on every saveAs; save keeps the existing value.
		dateCreated = formatCurrentDate();
		writeProperties(configuration);
		/*
		 * Store on basePath; note that it must be accomplished after
		 * loading configuration file (using saveAs method)
		 */
		initBasePath(configuration);
		
	    try
	    {
	    	configuration.setEncoding("UTF-8");
	    	configuration.save();
	    }
	    catch (ConfigurationException cEx)
	    {
	    	log.error("Error saving new Datalogger configuration: " + cEx);
	    }
	}
	/**
	 * Retrieves the hardware model for the Datalogger
	 * @return The hardware model
	 */
	public final LoggerModel getModel()
	{
	    return model;
	}
	/**
	 * Sets the hardware model for the Datalogger
	 * @param newModel The new hardware model
	 */
	public final void setModel(final LoggerModel newModel)
	{
	    model = newModel;
	}
    /**
     * Persists class member variables to the specified XMLConfiguration object
     */
    private void writeProperties(XMLConfiguration configuration)
    {
      // Any exception in this block, such as a null model or format enum, is logged and skips the
      // properties after it in the block. The log intervals and settingsNeedUploading below are
      // still written.
      try
      {
      // Key names must match those read in the XMLConfiguration constructor; changing one here
      // loses that setting on the next load.
      configuration.setProperty("id", loggerId);
      configuration.setProperty("name", this.name);
      configuration.setProperty("description", this.description);
      configuration.setProperty("model", this.model.name());
      configuration.setProperty("dateCreated", this.dateCreated);
      configuration.setProperty("useSingleInterval", this.useSingleInterval);
      configuration.setProperty("singleInterval", this.singleInterval);
      configuration.setProperty("useStartTime", this.useStartTime);
      configuration.setProperty("startTime", this.startTime);
      configuration.setProperty("useStopTime", this.useStopTime);
      configuration.setProperty("stopTime", this.stopTime);
      configuration.setProperty("portTimerEnabled", this.portTimerEnabled);
      configuration.setProperty("portOnStateTime", this.portOnStateTime);
      configuration.setProperty("portOffStateTime", this.portOffStateTime);

      // Format enums are stored by constant name, the form valueOf expects on load.
      configuration.setProperty("timeFormat", this.timeFormat.name());
      configuration.setProperty("dateFormat", this.dateFormat.name());
      configuration.setProperty("dataFileMode", this.dataFileMode.name());
      configuration.setProperty("dataFileName", this.dataFileName);

      configuration.setProperty("connType", this.connType);
      configuration.setProperty("connDirectPort", this.connDirectPort);
      configuration.setProperty("connDirectBaudRate", this.connDirectBaudRate);
      configuration.setProperty("connModemPort", this.connModemPort);
      configuration.setProperty("connModemBaudRate", this.connModemBaudRate);
      configuration.setProperty("connModemNumber", this.connModemNumber);

      configuration.setProperty("connNetworkIp", this.connNetworkIp);
      configuration.setProperty("connNetworkPort", this.connNetworkPort);
      configuration.setProperty("connNetworkGroupId", this.connNetworkGroupId);
      configuration.setProperty("connNetworkAddress", this.connNetworkAddress);
      configuration.setProperty("connNetworkUseAddress", this.connNetworkUseAddress);
      configuration.setProperty("connNetworkUseAddressSet", this.connNetworkUseAddressSet);

      configuration.setProperty("userPosition", this.userPosition);
      configuration.setProperty("totalReadings", this.totalReadings);
      configuration.setProperty("useMemoryWrapping", this.useMemoryWrapping);
      configuration.setProperty("useFileHeaders", this.useFileHeaders);
      configuration.setProperty("exportMetaData", this.exportMetaData);
      configuration.setProperty("exportSensorSettings", this.exportSensorSettings);
      configuration.setProperty("ordinalPosition", this.ordinalPosition);
      configuration.setProperty("exportLocation", this.exportLocation);
      configuration.setProperty("exportOrdinalDate", this.exportOrdinalDate);
      configuration.setProperty("exportFileFormat", this.exportFileFormat);
      configuration.setProperty("exportSeparatorCharacter", this.exportSeparatorCharacter);

      configuration.setProperty("dataCollectionType", this.dataCollectionType);
      configuration.setProperty("lastCollectedDate", this.lastCollectedDate);
      configuration.setProperty("lastDataExportDate", this.lastDataExportDate);
      configuration.setProperty("outputDateFormat", this.outputDateFormat.name());
      configuration.setProperty("outputDateSeparator", this.outputDateSeparator.name());
      configuration.setProperty("outputTimeFormat", this.outputTimeFormat.name());
      configuration.setProperty("ScheduleHours", this.scheduleHours);
      configuration.setProperty("ScheduleMinutes", this.scheduleMinutes);
      configuration.setProperty("ScheduleRepeat", this.scheduleRepeat);
      configuration.setProperty("SchedRepeatInterval", this.schedRepeatInterval);
      configuration.setProperty("ScheduleAdded", this.scheduleAdded);
      configuration.setProperty("ScheduledExport", this.scheduledExport);
      configuration.setProperty("hiTempThermAllowed", this.hiTempThermAllowed);
      }
      catch(Exception sEx)
      {
        log.error("Error saving logger properties: ", sEx);
      }

      // Indexes start at 1 to match the keys read on load. Only pairs 1 to 6 are read back; with
      // fewer than six pairs, the higher keys are absent and load as (0, 0), since the
      // configuration was cleared first.
      int logIndex = 1;
      for (Iterator it = this.logIntervals.iterator(); it.hasNext(); )
      {
        IntPair currentInterval = (IntPair)it.next();
        configuration.setProperty("logIntervalLength" + logIndex,
                                  currentInterval.getFirst());
        // logIndex advances only after the second key, so both keys of a pair share one index.
        configuration.setProperty("logIntervalIteration" + logIndex++,
                                  currentInterval.getSecond());
      }

      configuration.setProperty("settingsNeedUploading", this.settingsNeedUploading);
    }

	/**
	 * Stores the directory of the specified configuration as the base path, ending in a separator
	 */
	private void initBasePath(XMLConfiguration config)
	{
	  basePath = config.getBasePath();
    // After this basePath always ends in a separator; for example C:\proj becomes C:\proj\. Sensor
    // paths and getDataDirectory append directly to it.
    basePath = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
	}
    /* Overrides abstract method */
    @Override
    public void populate(final List children)
    {

    }
	/**
	 * @return the singleInterval
	 */
	public final int getSingleInterval()
	{
		return singleInterval;
	}
	/**
	 * @param newSingleInterval the singleInterval to set
	 */
	public final void setSingleInterval(final int newSingleInterval)
	{
		this.singleInterval = newSingleInterval;
	}
	/**
	 * @return the startTime
	 */
	public final String getStartTime()
	{
		return startTime;
	}
	/**
	 * @param newStartTime the startTime to set
	 */
	public final void setStartTime(final String newStartTime)
	{
		this.startTime = newStartTime;
	}
	/**
	 * @return the stopTime
	 */
	public final String getStopTime()
	{
		return stopTime;
	}
	/**
	 * @param newStopTime the stopTime to set
	 */
	public final void setStopTime(final String newStopTime)
	{
		this.stopTime = newStopTime;
	}
	/**
	 * @return the portTimerEnabled
	 */
	public final boolean isPortTimerEnabled()
	{
		return portTimerEnabled;
	}
	/**
	 * @param newPortTimerEnabled the portTimerEnabled to set
	 */
	public final void setPortTimerEnabled(final boolean newPortTimerEnabled)
	{
		this.portTimerEnabled = newPortTimerEnabled;
	}
	/**
	 * @return the portOnStateTime
	 */
	public final String getPortOnStateTime()
	{
		return portOnStateTime;
	}
	/**
	 * @param newPortOnStateTime the portOnStateTime to set
	 */
	public final void setPortOnStateTime(final String newPortOnStateTime)
	{
		this.portOnStateTime = newPortOnStateTime;
	}
	/**
	 * @return the portOffStateTime
	 */
	public final String getPortOffStateTime()
	{
		return portOffStateTime;
	}
	/**
	 * @param newPortOffStateTime the portOffStateTime to set
	 */
	public final void setPortOffStateTime(final String newPortOffStateTime)
	{
		this.portOffStateTime = newPortOffStateTime;
	}
	/**
	 * @return the logIntervals
	 */
	public final ArrayList getLogIntervals()
	{
		// Returns the live list, so callers can change intervals in place.
		return logIntervals;
	}
	/**
	 * @param newLogIntervals the logIntervals to set
	 */
	public final void setLogIntervals(final ArrayList newLogIntervals)
	{
		// Keeps a copy, so later changes to the caller's list do not reach this logger.
		this.logIntervals = new ArrayList(newLogIntervals);
	}

    /**
     * @return The useStartTime property
     */
    public final boolean isUseStartTime()
    {
        return useStartTime;
    }

    /**
     * @param newUseStartTime The useStartTime property to set
     */
    public final void setUseStartTime(final boolean newUseStartTime)
    {
        this.useStartTime = newUseStartTime;
    }
    /**
     * @return The useStopTime property
     */
    public final boolean isUseStopTime()
    {
        return useStopTime;
    }

    /**
     * @param newUseStopTime The useStopTime property to set
     */
    public final void setUseStopTime(final boolean newUseStopTime)
    {
        this.useStopTime = newUseStopTime;
    }

    /**
     * @return the useSingleInterval
     */
    public final boolean isUseSingleInterval()
    {
        return useSingleInterval;
    }

    /**
     * @param newUseSingleInterval the useSingleInterval to set
     */
    public final void setUseSingleInterval(final boolean newUseSingleInterval)
    {
        this.useSingleInterval = newUseSingleInterval;
    }

    /**
     * @return the connType
     */
    public final ConnectionType getConnType()
    {
        return this.connType;
    }

    /**
     * @param newConnType the connType to set
     */
    public final void setConnType(final ConnectionType newConnType)
    {
        this.connType = newConnType;
    }

    /**
     * @return the connDirectPort
     */
    public final String getConnDirectPort()
    {
        return this.connDirectPort;
    }

    /**
     * @param newConnDirectPort the connDirectPort to set
     */
    public final void setConnDirectPort(final String newConnDirectPort)
    {
        this.connDirectPort = newConnDirectPort;
    }

    /**
     * @return the connModemPort
     */
    public final String getConnModemPort()
    {
        return connModemPort;
    }

    /**
     * @param newConnModemPort the connModemPort to set
     */
    public final void setConnModemPort(final String newConnModemPort)
    {
        this.connModemPort = newConnModemPort;
    }

    /**
     * @return the connModemBaudRate
     */
    public final int getConnModemBaudRate()
    {
        return connModemBaudRate;
    }

    /**
     * @param newConnModemBaudRate the connModemBaudRate to set
     */
    public final void setConnModemBaudRate(final int newConnModemBaudRate)
    {
        this.connModemBaudRate = newConnModemBaudRate;
    }

	/**
	 * @return The connDirectBaudRate
	 */
	public final int getConnDirectBaudRate()
	{
		return connDirectBaudRate;
	}

	/**
	 * @param newConnDirectBaudRate The connDirectBaudRate to set
	 */
	public final void setConnDirectBaudRate(final int newConnDirectBaudRate)
	{
		this.connDirectBaudRate = newConnDirectBaudRate;
	}
    /**
     * @return The connNetworkIp
     */
    public final String getConnNetworkIp()
    {
        return connNetworkIp;
    }
    /**
     * @param newConnNetworkIp The connNetworkIp to set
     */
    public final void setConnNetworkIp(final String newConnNetworkIp)
    {
        this.connNetworkIp = newConnNetworkIp;
    }
    /**
     * @return The connNetworkPort
     */
    public final int getConnNetworkPort()
    {
        return connNetworkPort;
    }
    /**
     * @param newConnNetworkPort The connNetworkPort to set
     */
    public final void setConnNetworkPort(final int newConnNetworkPort)
    {
        this.connNetworkPort = newConnNetworkPort;
    }
	/**
	 * @return Whether or not the Datalogger settings should be uploaded to the hardware.
	 */
	public final boolean isSettingsNeedUploading()
	{
		return settingsNeedUploading;
	}
	/**
	 * @param newSettingsNeedUploading The settingsNeedUploading flag to set
	 */
	public final void setSettingsNeedUploading(final boolean newSettingsNeedUploading)
	{
		this.settingsNeedUploading = newSettingsNeedUploading;
	}
	/**
	 * Retrieves the project directory path for this Datalogger instance
	 * @return The current project directory path
	 */
	public final String getProjectPath()
	{
		return basePath;
	}
	/**
	 * Retrieves the data directory path for this Datalogger instance
	 * @return The current data directory path
	 */
	public final String getDataDirectory()
	{
		// For example, basePath C:\proj\ gives C:\proj\data\ on Windows.
		return basePath + "data" + File.separator;
	}
	/**
	 * Provides the format code used for the Datalogger's date values
	 * @return The dateFormat code
	 */
	public final DateStyle getDateFormat()
	{
		return this.dateFormat;
	}
  /**
   * Sets the date format type used by the Datalogger
   * @param newDateFormat The new date format type
   */
  public final void setDateFormat(DateStyle newDateFormat)
  {
    this.dateFormat = newDateFormat;
  }
	/**
	 * Provides the format code used for the Datalogger's time values
	 * @return The timeFormat code
	 */
	public final TimeFormat getTimeFormat()
	{
		return this.timeFormat;
	}
	public final void setTimeFormat(TimeFormat newTimeFormat)
	{
		this.timeFormat = newTimeFormat;
	}
    /**
     * @return The exportLocation
     */
    public final String getExportLocation()
    {
        return exportLocation;
    }
    /**
     * @param newExportLocation The exportLocation to set
     */
    public final void setExportLocation(final String newExportLocation)
    {
        this.exportLocation = newExportLocation;
    }

    public final boolean isUseFileHeaders()
    {
    	return useFileHeaders;
    }

    public final void setUseFileHeaders(final boolean newUseFileHeaders)
    {
    	this.useFileHeaders = newUseFileHeaders;
    }

    public final boolean isExportMetaData()
    {
        return exportMetaData;
    }

    public final void setExportMetaData(final boolean newExportMetaData)
    {
    	this.exportMetaData = newExportMetaData;
    }

    public final boolean isExportSensorSettings()
    {
        return exportSensorSettings;
    }

    /**
     * Indicates whether to use memory wrapping and overwrite old data
     * @return The useMemoryWrapping property
     */
    public final boolean isUseMemoryWrapping()
    {
        return useMemoryWrapping;
    }
    /**
     * Sets the useMemoryWrapping property
     * @param newUseMemoryWrapping The new UseMemoryWrapping setting
     */
    public final void setUseMemoryWrapping(final boolean newUseMemoryWrapping)
    {
        this.useMemoryWrapping = newUseMemoryWrapping;
    }
    /**
     * @return The totalReadings
     */
    public final TotalReadingsType getTotalReadings()
    {
        return totalReadings;
    }
    /**
     * @param newTotalReadings The totalReadings to set
     */
    public final void setTotalReadings(final TotalReadingsType newTotalReadings)
    {
        this.totalReadings = newTotalReadings;
    }
    /**
     * @return The userPosition
     */
    public final int getUserPosition()
    {
        return userPosition;
    }
    /**
     * @param newUserPosition The userPosition to set
     */
    public final void setUserPosition(final int newUserPosition)
    {
        this.userPosition = newUserPosition;
    }

	public final String getDataFileName()
	{
		return dataFileName;
	}

	public final void setDataFileName(String dataFileName)
	{
		this.dataFileName = dataFileName;
	}

	public final DataFileMode getDataFileMode()
	{
		return dataFileMode;
	}

	public final void setDataFileMode(DataFileMode newDataFileMode)
	{
		this.dataFileMode = newDataFileMode;
	}
	/**
	 * Provides the type of data collection method used for importing the Datalogger's data
	 * @return The data collection type
	 */
	public final DataCollectionType getDataCollectionType()
	{
		return dataCollectionType;
	}
	/**
	 * Updates the data collection method used for importing the Datalogger's data
	 * @param newDataCollectionType The new data collection type
	 */
	public final void setDataCollectionType(DataCollectionType newDataCollectionType)
	{
		this.dataCollectionType = newDataCollectionType;
	}
	/**
	 * Provides the last date data was collected from the Datalogger
	 * @return The last collection date
	 */
	public final String getLastCollectedDate()
	{
		return lastCollectedDate;
	}
	/**
	 * Updates the last date data was collected from the Datalogger
	 * @param newLastCollectedDate The new date to set
	 */
	public final void setLastCollectedDate(String newLastCollectedDate)
	{
		this.lastCollectedDate = newLastCollectedDate;
	}
	/**
	 * Provides the last date data was exported for this Datalogger
	 * @return The last export date
	 */
	public final String getLastDataExportDate()
	{
		return lastDataExportDate;
	}
	public final void setLastDataExportDate(String newLastDataExportDate)
	{
		this.lastDataExportDate = newLastDataExportDate;
	}
	/**
	 * Provides the date format used for output export
	 * @return The output date format
	 */
	public final DateStyle getOutputDateFormat()
	{
		return outputDateFormat;
	}
    public final void setOutputDateFormat(DateStyle outputDateFormat)
    {
      this.outputDateFormat = outputDateFormat;
    }
    /**
     * Provides the separator character designated for output date formatting
     * @return The separator in use
     */
    public final SeparatorType getOutputDateSeparator()
    {
      return this.outputDateSeparator;
    }
    /**
     * Updates the separator character designated for output date formatting
     * @param separator The separator to set
     */
    public final void setOutputDateSeparator(SeparatorType separator)
    {
      this.outputDateSeparator = separator;
    }
    /**
     * Determines the time format type used for output export
     * @return The time format
     */
    public final TimeFormat getOutputTimeFormat()
    {
      return this.outputTimeFormat;
    }
    public final void setOutputTimeFormat(TimeFormat format)
    {
      this.outputTimeFormat = format;
    }
	/**
	 * @return The connNetworkGroupId
	 */
	public final String getConnNetworkGroupId()
	{
		return connNetworkGroupId;
	}
	/**
	 * @param newConnNetworkGroupId The connNetworkGroupId to set
	 */
	public final void setConnNetworkGroupId(final String newConnNetworkGroupId)
	{
		this.connNetworkGroupId = newConnNetworkGroupId;
	}
	/**
	 * @return The connNetworkUseAddress
	 */
	public final boolean isConnNetworkUseAddress()
	{
		return connNetworkUseAddress;
	}
	/**
	 * @param newConnNetworkUseAddress The connNetworkUseAddress to set
	 */
	public final void setConnNetworkUseAddress(final boolean newConnNetworkUseAddress)
	{
		this.connNetworkUseAddress = newConnNetworkUseAddress;
	}
	/**
	 * @return The connNetworkAddress
	 */
	public final int getConnNetworkAddress()
	{
		return connNetworkAddress;
	}
	/**
	 * @param newConnNetworkAddress The connNetworkAddress to set
	 */
	public final void setConnNetworkAddress(final int newConnNetworkAddress)
	{
		this.connNetworkAddress = newConnNetworkAddress;
	}
	/**
	 * @return The connNetworkUseAddressSet
	 */
	public final boolean isConnNetworkUseAddressSet()
	{
		return connNetworkUseAddressSet;
	}
	/**
	 * Sets the usage of network connection addresses as specified by the user
	 */
	public final void markConnNetworkUseAddressSet()
	{
		// Can only set the flag; nothing here clears it.
		this.connNetworkUseAddressSet = true;
	}
	/* Overrides abstract method */
	@Override
	public final int getOrdinalPosition()
	{
		// Overrides TreeItem's -1 default; a loaded file defaults this to 0.
		return ordinalPosition;
	}
	/* Overrides abstract method */
	@Override
	public final void setOrdinalPosition(final int newOrdinalPosition)
	{
		ordinalPosition = newOrdinalPosition;
	}
	/* Overrides abstract method */
	@Override
	public final String getBasePath()
	{
		return basePath;
	}
	/**
	 * Indicates whether exports use ordinal dates
	 * @return The exportOrdinalDate flag
	 */
	public final boolean isExportOrdinalDate()
	{
		return exportOrdinalDate;
	}
	/**
	 * @param newExportOrdinalDate The exportOrdinalDate to set
	 */
	public final void setExportOrdinalDate(final boolean newExportOrdinalDate)
	{
		this.exportOrdinalDate = newExportOrdinalDate;
	}
	/**
	 * Retrieves the exported file format code for this instance
	 * @return The current file format code
	 */
	public final String getExportFileFormat()
	{
		return exportFileFormat;
	}
	/**
	 * @param newExportFileFormat The exportFileFormat to set
	 */
	public final void setExportFileFormat(String newExportFileFormat)
	{
		this.exportFileFormat = newExportFileFormat;
	}
	/**
	 * @return The exportSeparatorCharacter
	 */
	public final String getExportSeparatorCharacter()
	{
		return exportSeparatorCharacter;
	}
	/**
	 * @param newExportSeparatorCharacter The exportSeparatorCharacter to set
	 */
	public final void setExportSeparatorCharacter(String newExportSeparatorCharacter)
	{
		this.exportSeparatorCharacter = newExportSeparatorCharacter;
	}
	/**
	 * Updates the scheduling information for the Datalogger's scheduled export data.
	 * @param newScheduleHours The hour encode of a 24-hour clock for the schedule start time
	 * @param newScheduleMinutes The minute encode of a 24-hour clock for the schedule start time
	 * @param newRepeatInterval The interval with which scheduled events will repeat
	 * @param newScheduleRepeat Whether the schedule should repeat
	 * @param newScheduleAdded Whether the schedule has already been added to the system scheduler
	 */
	public final void setSchedule(int newScheduleHours, int newScheduleMinutes,
			double newRepeatInterval, boolean newScheduleRepeat, boolean newScheduleAdded)
	{
		// Values are stored as given, with no range check on hours or minutes. scheduledExport is
		// not changed here and has its own setter.
		this.scheduleHours = newScheduleHours;
		this.scheduleMinutes = newScheduleMinutes;
		this.schedRepeatInterval = newRepeatInterval;
		this.scheduleRepeat = newScheduleRepeat;
		this.scheduleAdded = newScheduleAdded;
	}
	/**
	 * Returns the scheduled export hour encode from a 24-hour clock
	 * @return The scheduleHours value
	 */
	public final int getScheduleHours()
	{
		return this.scheduleHours;
	}
	/**
	 * Returns the scheduled export minute encode from a 24-hour clock
	 * @return The scheduleMinutes value
	 */
	public final int getScheduleMinutes()
	{
		return this.scheduleMinutes;
	}
	/**
	 * Returns the repeat interval for the scheduled exports, if set
	 * @return The schedRepeatInterval value
	 */
	public final double getSchedRepeatInterval()
	{
		return this.schedRepeatInterval;
	}
	/**
	 * Indicates whether or not the schedule is set to repeat
	 * @return The scheduleRepeat flag
	 */
	public final boolean isScheduleRepeat()
	{
		return this.scheduleRepeat;
	}
	/**
	 * Indicates whether or not the schedule has been added to the system scheduler
	 * @return The scheduleAdded flag
	 */
	public final boolean isScheduleAdded()
	{
		return this.scheduleAdded;
	}
	/**
	 * Indicates whether this Datalogger is designated for scheduled export
	 * @return The scheduledExport value
	 */
	public final boolean isScheduledExport()
	{
		return this.scheduledExport;
	}
	/**
	 * Sets the same-named property for this Datalogger instance.
	 * When true, the Datalogger will be automatically exported according to
	 * a defined schedule.
	 * @param newScheduledExport The new value to set
	 */
	public final void setScheduledExport(boolean newScheduledExport)
	{
		this.scheduledExport = newScheduledExport;
	}
}
