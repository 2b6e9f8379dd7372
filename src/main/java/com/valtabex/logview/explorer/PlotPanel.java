/*
 * Shows logged sensor data as a JFreeChart line chart inside a Swing panel. Above the chart is a
 * control strip of combo boxes that choose the X axis mode and the columns plotted on a left (Y1)
 * axis and an optional right (Y2) axis. The constructor loads chart settings from workspace
 * preferences into static fields and setupChart builds the controls and popup menu; the static
 * buildTimeChart or buildSequenceChart then turns a LogTableModel into series and a new chart,
 * which it installs in the shared chartPanel. appendRow adds single records to the current series
 * afterwards, picking time or sequence handling from domainAxis. readChartProperties copies edits
 * made on the live chart back into the statics, applyChartProperties pushes them onto each newly
 * built chart, and saveSettings writes them to preferences under the keys the constructor reads.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.PlotProperty;
import com.valtabex.logview.Preferences;
import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.config.Sensor;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.datalogger.DataLogger;
import com.valtabex.logview.records.LogRecord;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.chart.layout.WeightedGridLayout;
import com.valtabex.logview.util.LogTableModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.MenuElement;
import javax.swing.border.EtchedBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberAxis3D;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.VerticalAlignment;

public final class PlotPanel extends JPanel {

  /**
   * When false, clearSeries returns without touching the series; setupChart sets it back to true
   * on every call.
   */
  private boolean autoClearEnabled = true;
  
  // CONTROL vars
  boolean ready = false;
  private JPanel  controlPanel = null;
  
  // PLOT vars
  XYSeries readingSeries;
  XYSeries temperatureSeries;
  TimeSeries readingTimeSeries;
  TimeSeries temperatureTimeSeries;
  /**
   * Static, so the chart most recently built by either builder is the one every instance and every
   * static method works on.
   */
  static JFreeChart chart;
  static ChartPanel chartPanel = null;
  /**
   * X value of the last point added in sequence mode. appendRow increments it before adding, so
   * after buildSequenceChart leaves it at 2 for three rows, the next appended row lands at 3.
   */
  double arrayIndex = 0;
  private RectangleEdge legendPosition = RectangleEdge.RIGHT;
  private HorizontalAlignment legendAlignment = HorizontalAlignment.RIGHT;
  
  
  // DATA vars
  JComboBox y2Combo = new JComboBox<>();
  /**
   * Table chosen by setupChart; appendRow looks up column indices in it by name for every record.
   */
  static LogTableModel dataModel;
  private GroupLayout layout = null;
  
  // Perisistent chart properties
  static String plotTitle = "";
  static Color  plotTitleColor = Color.black;
  static boolean drawAntiAlias = true;
  static Color  chartBackgroundColor = Color.white;
  static String domainLabel = "";
  static Color  domainColor = Color.gray;
  static String rangeLabel = "";
  static Color  rangeColor = Color.blue;
  /**
   * While true the range axis keeps JFreeChart's automatic range, and applyChartProperties does
   * not apply the min and max values below.
   */
  static boolean autoAdjustRange = true;
  static double  maxRangeValue = Double.MAX_VALUE;
  static double  minRangeValue = Double.MIN_VALUE;

  /**
   * "Actual Time", compared ignoring case, sends appendRow down the time series path; any other
   * value takes the sequence path.
   */
  static String domainAxis = "";
  static String y1Column = "";
  static String y2Column = "";
  /**
   * Expected to be "Bottom", "Right" or "Top"; updateLegendPosition maps it to an edge and an
   * alignment, and any other text leaves the previous ones in place.
   */
  static String legendPositionName = "";
  static float  outlineWidth = 1.0f;
  static Color  outlineColor = Color.black;
  static Color  backgroundColor = Color.gray;
  static boolean legendVisible = true;
  
  /**
   * Assigned in setupChart and read by updateLegend, so updateLegend needs setupChart to have run
   * first.
   */
  private static JRadioButtonMenuItem bottomItem = null;
  private static JRadioButtonMenuItem rightItem = null;
  private static JRadioButtonMenuItem topItem = null;
  
  Log log = LogFactory.getLog(MainWindow.class);  
  
  /**
   * Each construction reloads every static setting from preferences, so creating a second panel
   * overwrites settings changed through the first. Colours are read with Color.decode: the chart
   * background default is String.valueOf(Color.white.getRGB()), that is "-1", which decodes to
   * white because only the low 24 bits are used. A malformed colour or number string throws out of
   * this constructor.
   */
  public PlotPanel() {
    super();
    
    // This GroupLayout stays empty until setupChart places the control strip and the chart in it.
    layout = new GroupLayout(this);
    this.setLayout(layout);
    this.setMinimumSize(new Dimension(400,200));
    
    Preferences prefs = WorkspaceManager.getInstance().getPreferences();

    legendPositionName = prefs.get(PlotProperty.LEGEND_BOX_POS.toString(), "Right");    
    legendVisible = prefs.get("LegendVisible", "true").equalsIgnoreCase("true");
    plotTitle = prefs.get("PlotTitle", "");
    String titleColor = prefs.get("PlotTitleColor", "0xFFFFFF");
    plotTitleColor = Color.decode(titleColor);
    domainAxis = prefs.get(PlotProperty.PLOT_DOMAIN_AXIS.toString(), "Actual Time");
    y1Column = prefs.get(PlotProperty.PLOT_RANGE_AXIS1.toString(), "Sensor Reading");
    y2Column = prefs.get(PlotProperty.PLOT_RANGE_AXIS2.toString(), "Sensor Temp (C)");
    
    String oc = prefs.get("OutlineColor", "0xFFFFFF");
    outlineColor = Color.decode(oc);
    
    String bc = prefs.get("BackgroundColor", "0x808080");
    backgroundColor = Color.decode(bc);
    
    String wstr = prefs.get("OutlineWidth", "1.0");
    outlineWidth= Float.parseFloat(wstr);
    
    String aaStr = prefs.get("DrawChartAntiAlias", "true");
    drawAntiAlias = aaStr.equalsIgnoreCase("true");
    
    String chartBackgroundColorStr = prefs.get("ChartBackgroundColor", String.valueOf(Color.white.getRGB()));
    chartBackgroundColor = Color.decode(chartBackgroundColorStr);
    
    domainLabel = prefs.get("DomainLabel", "");
    domainColor = Color.decode(prefs.get("DomainColor", String.valueOf(Color.black.getRGB())));
    rangeLabel = prefs.get("RangeLabel", "");
    rangeColor = Color.decode(prefs.get("RangeColor", String.valueOf(Color.blue.getRGB())));
    autoAdjustRange = prefs.get("AutoAdjustRange", "true").equalsIgnoreCase("true");
    maxRangeValue = Double.parseDouble(prefs.get("MaxRangeValue", Double.toString(Double.MAX_VALUE)));
    minRangeValue = Double.parseDouble(prefs.get("MinRangeValue", Double.toString(Double.MIN_VALUE)));
  }
  
  /**
   * clearSeries - empties the reading and temperature series when
   * auto clearing is enabled.
   */
  public final void clearSeries() {
    
    // Only the XY series used in sequence mode are cleared; the time series keep their points. The
    // temperature series is cleared only when a reading series exists.
    if (! autoClearEnabled)
      return;

    if (readingSeries != null) {
    
      // Clear the reading series
      readingSeries.clear();
      
      // Clear the temperature series
      if (temperatureSeries != null)
        temperatureSeries.clear();
    }
    
  }

  /**
   * setupChart initializes the entire local GUI and creates the necessary
   * layouts and child controls.
   */
  public final void setupChart(ArrayList tables, int tableRef) {
    // Each call resets auto clearing and restarts the sequence counter at zero.
    autoClearEnabled = true;
    arrayIndex = 0;
    
    // Without a configuration nothing is built, and the panel keeps its present contents.
    if (ConfigurationController.getConfig() == null)
      return;
    
    this.removeAll();
   
    // Wraps whatever chart is current, which is null before any builder has run; the builders
    // later call setChart on this panel.
    chartPanel = new ChartPanel(chart);
    chartPanel.setPreferredSize(new Dimension(500, 270));
    
    controlPanel = new JPanel();
    controlPanel.setPreferredSize(new Dimension(400, 75));
    controlPanel.setVisible(true);
    controlPanel.setBorder(BorderFactory.createLoweredBevelBorder());
    
    chartPanel.setBorder(BorderFactory.createLoweredBevelBorder());
    
    // Vertically the control strip stays at its preferred height and the chart takes the remaining
    // space; horizontally both span the full width.
    GroupLayout.SequentialGroup vsg = layout.createSequentialGroup();
    vsg.addComponent(controlPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
    vsg.addComponent(chartPanel);
    layout.setVerticalGroup(vsg);
    
    GroupLayout.ParallelGroup phg = layout.createParallelGroup();
    phg.addComponent(controlPanel);
    phg.addComponent(chartPanel);
    layout.setHorizontalGroup(phg);
    
    // The chart panel's own "Properties..." entry is replaced by one at the same position that
    // sends clicks to ChartMouseListener with this panel.
    JPopupMenu popupMenu = chartPanel.getPopupMenu();
    MenuElement propertiesItem = null;
    for (MenuElement me : popupMenu.getSubElements()) {
      if (((JMenuItem)me).getText().contains("Properties...")){
        propertiesItem = me;
        break;
      }
    }
    
    if (propertiesItem != null) {
      int propertiesPosition = popupMenu.getComponentZOrder((Component) propertiesItem);
      popupMenu.remove((JMenuItem) propertiesItem);
      JMenuItem customProperties = new JMenuItem("Properties");
      popupMenu.add(customProperties);
      popupMenu.setComponentZOrder(customProperties, propertiesPosition);
      customProperties.addMouseListener(new ChartMouseListener(this));
    }
    
    // The separator and the two legend submenus are appended below the chart panel's built-in
    // entries.
    popupMenu.addSeparator();

    JPopupMenu menu = popupMenu;
    PlotPanel plot = this;   

    JMenu legendVisibility = new JMenu("Legend Box Visibilty");
    JMenuItem showHideLegendItem = new JMenuItem(legendVisible ? "Hide" : "Show");
    legendVisibility.add(showHideLegendItem);
    menu.add(legendVisibility);
    showHideLegendItem.addActionListener(new ShowHideActionListener(plot));
   
   

    // Legend box property    
    JMenu legendBoxProp = new JMenu("Legend Box Position");
    ButtonGroup bg = new ButtonGroup();
    // Right starts selected, so a saved name other than the three checked below leaves Right
    // chosen.
    bottomItem = new JRadioButtonMenuItem("Bottom", false);
    rightItem = new JRadioButtonMenuItem("Right", true);
    topItem = new JRadioButtonMenuItem("Top", false);
    legendBoxProp.add(bottomItem);
    bg.add(bottomItem);
    legendBoxProp.add(rightItem);
    bg.add(rightItem);
    legendBoxProp.add(topItem);
    bg.add(topItem);
    menu.add(legendBoxProp);
    
      
    // Set up initial legend position settings.
    if ( legendPositionName.equals("Bottom") ) {
      bottomItem.setSelected(true);
    } else if ( legendPositionName.equals("Right") ) {
      rightItem.setSelected(true);
    } else if ( legendPositionName.equals("Top") ) {
      topItem.setSelected(true);
    }
    // Listeners are attached after the initial selection, which runs before any chart exists; the
    // legend is applied at the end of setup.
    bottomItem.addItemListener(new RadioSelectionListener(plot));
    rightItem.addItemListener(new RadioSelectionListener(plot));
    topItem.addItemListener(new RadioSelectionListener(plot));
    
    showHideLegendItem.setText(legendVisible ? "Hide" : "Show");

    
    // Set up the selected data table.
    dataModel = (LogTableModel)tables.get(tableRef == -1 ? 0 : tableRef);

    
    // CONTROLS
    JPanel  y1Panel = new JPanel();
    JPanel  x1Panel = new JPanel();
    JPanel  y2Panel = new JPanel();
    // This local layout applies to controlPanel only and hides the GroupLayout field of the same
    // name, which stays on this panel.
    WeightedGridLayout layout = new WeightedGridLayout(1,3,0,WeightedGridLayout.ALIGN_FILL, 5 ,5 );
    layout.setInsets(5,5,5,5);
    controlPanel.setLayout( layout);
    
    
    // XAXIS COMBO
    x1Panel.setPreferredSize(new Dimension(200,100));
    x1Panel.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "X Axis Choices") );
    JComboBox x1Combo = new JComboBox<>();
    x1Combo.addItem("Actual Time");
    x1Combo.addItem("Array Sequence");
    x1Panel.add(x1Combo);
    // Every setup starts in time mode, because this overwrites the domainAxis value the
    // constructor loaded.
    domainAxis = "Actual Time";
    controlPanel.add(x1Panel);
    
    // YAXIS 1 COMBOBOX
    JComboBox y1Combo = null;
    // Created between the X and Y2 panels because each create method adds its own panel to
    // controlPanel, which keeps the order X, Y1, Y2.
    if ( tableRef == -1 )
      y1Combo = createY1Combo(tables);
    else
      y1Combo = createY1ComboFromModel((LogTableModel)tables.get(tableRef));

    
    // Y2AXIS COMBO
    y2Panel.setPreferredSize(new Dimension(300,100));
    y2Panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Y2 Axis Choices") );
    this.y2Combo = new JComboBox<>();
    this.y2Combo.setSize(100, 16);
    // populateY2Combo filters on y1Column, so the Y2 choices leave out the saved Y1 column.
    populateY2Combo(dataModel);
    y2Panel.add(this.y2Combo);
    controlPanel.add(y2Panel);
    
    // Selected before its listener is attached, so restoring the saved column is not passed to
    // SeriesSelectListener.
    y1Combo.setSelectedItem(y1Column);
    y1Combo.addActionListener(new SeriesSelectListener(plot));

    this.y2Combo.setSelectedItem(y2Column);
    this.y2Combo.addActionListener(new XAxisSelectListener(plot));
    
    // Here the listener is attached first, so the selection that follows reaches XAxisTypeListener
    // as an action event.
    x1Combo.addActionListener(new XAxisTypeListener(plot));
    x1Combo.setSelectedItem(domainAxis);

    // The position must be resolved before updateLegend applies it to the chart.
    updateLegendPosition();
    updateLegend();
  }
  
  /**
   * Sets the current chart's legend edge and alignment only while the legend is visible, then sets
   * its visibility. The position radio items are enabled only while the legend is shown. A null
   * chartPanel is reported through UiUtil.showError.
   */
  final void updateLegend() {
    if (chartPanel == null)
      UiUtil.showError("Chart cannot be created!", "chartPanel null");
    
    if (legendVisible && chart != null){
      chart.getLegend().setPosition(legendPosition);
      chart.getLegend().setHorizontalAlignment(legendAlignment);
      chart.getLegend().setVerticalAlignment(VerticalAlignment.CENTER);
    }
    bottomItem.setEnabled(legendVisible);
    rightItem.setEnabled(legendVisible);
    topItem.setEnabled(legendVisible);
    
    if (chart != null)
      chart.getLegend().setVisible(legendVisible);
    
    chartPanel.updateUI();
  }
  
  /**
   * Maps legendPositionName to a legend edge and horizontal alignment: Bottom and Top are centred,
   * and Right is right-aligned.
   */
  final void updateLegendPosition() {
    if (legendPositionName.equals("Bottom")){
      this.legendPosition = RectangleEdge.BOTTOM;
      this.legendAlignment = HorizontalAlignment.CENTER;
    } else if (legendPositionName.equals("Top")){
      this.legendPosition = RectangleEdge.TOP;
      this.legendAlignment = HorizontalAlignment.CENTER;
    } else if (legendPositionName.equals("Right")){
      this.legendPosition = RectangleEdge.RIGHT;
      this.legendAlignment = HorizontalAlignment.RIGHT;
    }
  }
  
  /**
   * Adds one "Sensor N Reading" entry for each enabled sensor, where N is the sensor's position
   * counting disabled ones. With sensor 1 disabled and sensor 2 enabled, the only sensor entry is
   * therefore "Sensor 2 Reading". The first table's columns from index 2 on follow, except "Sensor
   * Reading", and the combo's panel is added to controlPanel.
   */
  private JComboBox createY1Combo( ArrayList tables ) {
    JPanel y1Panel = new JPanel();
    y1Panel.setPreferredSize(new Dimension(200,100));
    y1Panel.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Y1 Axis Choices"));
    JComboBox y1Combo = new JComboBox<>();
    int fCount = ((LogTableModel)tables.get(0)).getColumnCount();
    LogRecord.getSizeThree();

    DataLogger config = ConfigurationController.getConfig();
      
    for (int ii = 0; ii < config.getSensorCount(); ++ii) {
      Sensor sensor = (Sensor) config.getConfig().getSensors().get(ii);
      if (! sensor.isEnabled())
        continue;
      y1Combo.addItem(String.format("Sensor %d Reading", ii+1));
    }
    // Columns 0 and 1 are never offered; the other combo builders start at the same index.
    for ( int i = 2; i < fCount; ++i ) {
      String columnName = ((LogTableModel)tables.get(0)).getColumnName(i);
      if ( ! columnName.equals("Sensor Reading") )
        y1Combo.addItem(columnName);
    }
    
    y1Combo.setSelectedItem(y1Column);

    y1Combo.setSize(100, 16);
    y1Panel.add(y1Combo);
    controlPanel.add(y1Panel);
    return y1Combo;
  }
  
  /**
   * Lists every column of the given model from index 2 on, with no sensor entries and no
   * exclusions, and adds its panel to controlPanel.
   */
  private JComboBox createY1ComboFromModel(LogTableModel model) {
    JPanel y1Panel = new JPanel();
    y1Panel.setPreferredSize(new Dimension(200,100));
    y1Panel.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Y1 Axis Choices"));
    JComboBox y1Combo = new JComboBox<>();
    int fCount = model.getColumnCount();
    LogRecord.getSizeThree();
    for ( int i = 2; i < fCount; ++i )
      y1Combo.addItem(model.getColumnName(i));

    y1Combo.setSelectedItem(y1Column);
    y1Combo.setSize(100, 16);
    y1Panel.add(y1Combo);
    controlPanel.add(y1Panel);
    return y1Combo;
  }
  
  
  /**
   * Writes the static settings as they stand. Call readChartProperties first if edits made on the
   * live chart should be kept. Colours are written as getRGB integers, matching the Color.decode
   * reads in the constructor.
   */
  public static void saveSettings() {
    Preferences prefs = WorkspaceManager.getInstance().getPreferences();

    prefs.set("PlotTitle", plotTitle);
    prefs.set("PlotTitleColor", plotTitleColor.getRGB());
    prefs.set(PlotProperty.LEGEND_BOX_POS.toString(), legendPositionName);
    prefs.set("LegendVisible", legendVisible);
    prefs.set(PlotProperty.PLOT_DOMAIN_AXIS.toString(), domainAxis);
    prefs.set(PlotProperty.PLOT_RANGE_AXIS1.toString(), y1Column);
    prefs.set(PlotProperty.PLOT_RANGE_AXIS2.toString(), y2Column);
    prefs.set("OutlineColor", outlineColor.getRGB());
    prefs.set("BackgroundColor", backgroundColor.getRGB());
    prefs.set("OutlineWidth", outlineWidth);
    prefs.set("DrawChartAntiAlias", drawAntiAlias);
    prefs.set("ChartBackgroundColor", chartBackgroundColor.getRGB());
    prefs.set("DomainLabel", domainLabel);
    prefs.set("DomainColor", domainColor.getRGB());
    prefs.set("RangeLabel", rangeLabel);
    prefs.set("RangeColor", rangeColor.getRGB());
    prefs.set("AutoAdjustRange", autoAdjustRange);
    prefs.set("MaxRangeValue", maxRangeValue);
    prefs.set("MinRangeValue", minRangeValue);    
  }
  
  
  // Fills the YAXIS 2 combobox with all the field values except the YAXIS 1
  final void populateY2Combo(LogTableModel model) {
    LogRecord.getSizeThree();
    int fCount = model.getColumnCount();
    this.y2Combo.removeAllItems();
    // Matching ignores case: with columns "Sensor Reading" and "Sensor Temp (C)" from index 2 and
    // y1Column "sensor reading", only "Sensor Temp (C)" is added, followed by "None".
    for (int i = 2; i < fCount; ++i) {
      String columnName = model.getColumnName(i);
      if (! columnName.equalsIgnoreCase(y1Column)) {
        this.y2Combo.addItem(columnName);
      }
    }
    // "None" is the value both chart builders test to leave out the second axis and series.
    this.y2Combo.addItem("None");
  }
  
  /**
   * Finds the column by name, then reads the cell one column to the right, so a findColumn result
   * of 3 reads cell column 4; appendRow and buildSequenceChart use the same +1 offset. Text that
   * does not parse returns -999999.99 instead of throwing.
   */
  final double parseReading( int rowIndex, String field, LogTableModel model ) {
    double reading = 0;
    int fIndex = model.findColumn(field);
    String tmpStr = (String)model.getCell(rowIndex,fIndex+1);
    try {
      reading = Double.parseDouble(tmpStr);
    }
    catch( NumberFormatException ex ) {
      reading = -999999.99;
    log.debug("Numeric format exception parsing value: " + tmpStr);
    String.format("Parse error of string: {0}", tmpStr);
    }
    return reading;
  }
  

  /**
   * Synchronized so that concurrent appends do not interleave on the shared series. In time mode a
   * record is dropped, with only a chart refresh, when its date in field 1 and time in field 2
   * fail to parse as MM/dd/yyyy HH:mm:ss, or when its reading fails to parse; an unparseable
   * temperature is plotted as 0. In sequence mode every record is added, and any unparseable value
   * is plotted as 0.
   */
  public final synchronized void appendRow(LogRecord row) {
  double reading = 0;
  double temperature = 0;
  String vwReading = null;
  String vwTemp = null;
  
  if (domainAxis.equalsIgnoreCase("Actual Time")) {
    LogRecord.getSizeOne();
    DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    // Record field positions are findColumn + 1, the same offset parseReading uses on table cells.
    vwReading = row.getField(dataModel.findColumn(y1Column) + 1);
    vwTemp = row.getField(dataModel.findColumn(y2Column) + 1);
    
    // Add the reading to the represented object in the timeSeries
    String dateStr = row.getField(1);
    LogRecord.getSizeTwo();
    String timeStr = row.getField(2);
    Date addDate = null;
    
    try {
      addDate = df.parse(dateStr + " " +  timeStr);
    } catch (ParseException pe) {
      this.log.debug("Could not convert date and time from: " + dateStr + " " + timeStr);
      chart.fireChartChanged();
      return;
    }
    
    Second second = null;
    
    try {
      second = new Second(addDate);
    } catch (Exception e) {
      this.log.debug("Problem creating new Seconds instance: " + e.getMessage());
      chart.fireChartChanged();
      return;
    }
      
    // Plot vars
    try {
      reading = Double.parseDouble(vwReading);
    } catch (NumberFormatException e) {
      this.log.debug("Problem parsing VW reading: " + vwReading);
      chart.fireChartChanged();
      return;
    }
    
    try {
      temperature = Double.parseDouble(vwTemp);
    } catch (NumberFormatException e) {
      this.log.debug("Problem parsing VW temperature: " + vwTemp);
      // Ignore temperature...
    }
    
    // The temperature time series is null when Y2 is "None", so only the reading is added then.
    readingTimeSeries.add(second, reading);
    if (temperatureTimeSeries != null)
      temperatureTimeSeries.add(second, temperature);
  } else {
    // Incremented first, so the new point follows the last index plotted.
    arrayIndex++;
    vwReading = row.getField(dataModel.findColumn(y1Column) + 1);
    vwTemp = row.getField(dataModel.findColumn(y2Column) + 1);
    
    try {
      reading = Double.parseDouble(vwReading);
    } catch (NumberFormatException e) {
      this.log.debug("Numeric format exception parsing reading: " + vwReading);
    }
    
    this.readingSeries.add(arrayIndex, reading);

    try {
      temperature = Double.parseDouble(vwTemp);
    } catch (NumberFormatException e) {
      this.log.debug("Numeric format exception parsing temperature: " + vwTemp);
    }
    
    if (this.temperatureSeries != null)
      this.temperatureSeries.add(arrayIndex, temperature);
  }
  // Both paths end by redrawing the shared chart.
  chart.fireChartChanged();
  }
  
  // Copies the current chart settings into the persistent chart properties
  static void readChartProperties() {
    if (chart != null) {
      XYPlot xyPlot = chart.getXYPlot();
      // The casts assume a BasicStroke outline and plain Color paints, which is how
      // applyChartProperties sets them.
      outlineWidth = ((BasicStroke) xyPlot.getOutlineStroke()).getLineWidth();
      outlineColor = (Color) xyPlot.getOutlinePaint();
      backgroundColor = (Color) xyPlot.getBackgroundPaint();
      plotTitle = chart.getTitle().getText();
      plotTitleColor = (Color) chart.getTitle().getPaint();
      drawAntiAlias = chart.getAntiAlias();
      chartBackgroundColor = (Color) chart.getBackgroundPaint();
      // A label left as the builder gave it is not kept, so the next chart gets its builder's own
      String label = xyPlot.getDomainAxis().getLabel();
      domainLabel = label.equals(domainAxis.equals("Actual Time") ? "Time" : "Array number") ? "" : label;
      domainColor = (Color) xyPlot.getDomainAxis().getLabelPaint();
      ValueAxis rangeAxis = xyPlot.getRangeAxis();
      // With y1Column "Sensor Reading" and the axis still labelled "Sensor Reading", an empty
      // rangeLabel is stored, so a chart built after a Y1 change is labelled with the new column.
      rangeLabel = rangeAxis.getLabel().equals(y1Column) ? "" : rangeAxis.getLabel();
      rangeColor = (Color) rangeAxis.getLabelPaint();
      autoAdjustRange = rangeAxis.isAutoRange();
      // Bounds are stored even under auto range; they only take effect once autoAdjustRange is
      // false.
      maxRangeValue = rangeAxis.getRange().getUpperBound();
      minRangeValue = rangeAxis.getRange().getLowerBound();
    }
  }
  
  // Applies the persistent chart properties to a newly built chart; an empty title or label keeps
  // the builder's own, and its colour
  static void applyChartProperties() {
    // Needs chart to be set; both builders call this right after creating the chart and before
    // handing it to chartPanel.
    XYPlot xyPlot = chart.getXYPlot();
    xyPlot.setOutlineStroke(new BasicStroke(outlineWidth));
    xyPlot.setOutlinePaint(outlineColor);
    xyPlot.setBackgroundPaint(backgroundColor);
    if (! plotTitle.isEmpty()) {
      chart.setTitle(plotTitle);
      chart.getTitle().setPaint(plotTitleColor);
    }
    chart.setAntiAlias(drawAntiAlias);
    chart.setBackgroundPaint(chartBackgroundColor);
    if (! domainLabel.isEmpty())
      xyPlot.getDomainAxis().setLabel(domainLabel);
    xyPlot.getDomainAxis().setLabelPaint(domainColor);
    ValueAxis rangeAxis = xyPlot.getRangeAxis();
    if (! rangeLabel.isEmpty())
      rangeAxis.setLabel(rangeLabel);
    rangeAxis.setLabelPaint(rangeColor);
    // With auto range off, the saved bounds fix the primary axis, which holds the readings; the
    // temperature axis at index 1 is not changed.
    if (! autoAdjustRange)
      rangeAxis.setRange(minRangeValue, maxRangeValue);
  }
  
  static boolean isMultiSensorEnabled() {
    return false;
  }
  
  // Builds a time based chart from the table rows; the reading series is added
  // for the first enabled sensor, or for every enabled sensor when allSensors is set
  static void buildTimeChart(PlotPanel plot, LogTableModel model, boolean allSensors) {
    // Each row's date becomes a one-second period. Exceptions from Second or from add, such as a
    // period already in the series, are caught, and that row's point is skipped. A row with a null
    // date ends the method at once, before a chart is created, so chartPanel keeps its previous
    // chart. With no enabled sensor the dataset stays empty.
    int rowCount = model.getRowCount();
    plot.readingTimeSeries = new TimeSeries(y1Column, Second.class);
    plot.temperatureTimeSeries = null;
    if (! y2Column.equalsIgnoreCase("None")) {
      plot.temperatureTimeSeries = new TimeSeries(y2Column, Second.class);
    }
    TimeSeriesCollection dataset = new TimeSeriesCollection();
    DataLogger config = ConfigurationController.getConfig();
    // Without allSensors the loop ends after the first enabled sensor has been processed.
    for (int ii = 0; ii < config.getSensorCount(); ++ii) {
      Sensor sensor = (Sensor) config.getConfig().getSensors().get(ii);
      if (! sensor.isEnabled())
        continue;
      for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
        Date date = model.getDate(rowIndex);
        Second second = null;
        try {
          second = new Second(date);
        } catch (Exception e) {
          e.getMessage();
        }
        if (date == null)
          return;
        try {
          plot.readingTimeSeries.add(second, plot.parseReading(rowIndex, y1Column, model));
        } catch (Exception e) {
          e.getMessage();
        }
        if (plot.temperatureTimeSeries != null) {
          try {
            plot.temperatureTimeSeries.add(second, plot.parseReading(rowIndex, y2Column, model));
          } catch (Exception e) {
            e.getMessage();
          }
        }
      }
      dataset.addSeries(plot.readingTimeSeries);
      if (! allSensors)
        break;
    }
    // The builder labels the domain axis "Time", which readChartProperties treats as an unchanged
    // label in time mode.
    chart = ChartFactory.createTimeSeriesChart("", "Time", "Value", dataset, true, true, false);
    XYPlot xyPlot = chart.getXYPlot();
    // The Y2 series gets its own dataset, right-hand axis and red renderer at index 1, so its
    // scale is independent of the readings.
    if (plot.temperatureTimeSeries != null) {
      TimeSeriesCollection temperatureDataset = new TimeSeriesCollection();
      temperatureDataset.addSeries(plot.temperatureTimeSeries);
      NumberAxis temperatureAxis = new NumberAxis(y2Column);
      temperatureAxis.setLabelPaint(Color.red);
      temperatureAxis.setTickLabelPaint(Color.red);
      xyPlot.setRangeAxis(1, temperatureAxis);
      xyPlot.setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);
      xyPlot.setDataset(1, temperatureDataset);
      xyPlot.mapDatasetToRangeAxis(1, 1);
      StandardXYItemRenderer temperatureRenderer = new StandardXYItemRenderer();
      temperatureRenderer.setSeriesPaint(0, Color.red);
      xyPlot.setRenderer(1, temperatureRenderer);
      temperatureAxis.setAutoRangeIncludesZero(false);
    }
    StandardXYItemRenderer renderer = new StandardXYItemRenderer();
    renderer.setSeriesPaint(0, Color.blue);
    xyPlot.setRenderer(0, renderer);
    // Replaces the builder's "Value" axis with one labelled by the Y1 column; this is why
    // readChartProperties compares the range label with y1Column.
    NumberAxis readingAxis = new NumberAxis(y1Column);
    readingAxis.setLabelPaint(Color.blue);
    readingAxis.setTickLabelPaint(Color.blue);
    xyPlot.setRangeAxis(0, readingAxis);
    xyPlot.mapDatasetToRangeAxis(0, 0);
    // Lets the automatic range fit the data instead of stretching it to include 0.
    readingAxis.setAutoRangeIncludesZero(false);
    applyChartProperties();
    chartPanel.setChart(chart);
  }
  
  // Builds a chart plotting the table rows against their sequence number
  static void buildSequenceChart(PlotPanel plot, LogTableModel model) {
    plot.readingSeries = new XYSeries(y1Column);
    if (y2Column.equalsIgnoreCase("None")) {
      plot.temperatureSeries = null;
    } else {
      plot.temperatureSeries = new XYSeries(y2Column);
    }
    for (int rowIndex = 0; rowIndex < model.getRowCount(); ++rowIndex) {
      // Row 4 gives "4.0", which parses to 4.0.
      plot.arrayIndex = Double.parseDouble(rowIndex + ".0");
      String readingStr = (String) model.getCell(rowIndex, model.findColumn(y1Column) + 1);
      double reading;
      try {
        reading = Double.parseDouble(readingStr);
      } catch (NumberFormatException e) {
        plot.log.debug("Numeric format exception parsing reading: " + readingStr);
        reading = -999999.99;
      }
      plot.readingSeries.add(plot.arrayIndex, reading);
      if (plot.temperatureSeries != null) {
        String temperatureStr = (String) model.getCell(rowIndex, model.findColumn(y2Column) + 1);
        double temperature;
        try {
          temperature = Double.parseDouble(temperatureStr);
        } catch (NumberFormatException e) {
          plot.log.debug("Numeric format exception parsing temperature: " + temperatureStr);
          temperature = -999.99;
        }
        plot.temperatureSeries.add(plot.arrayIndex, temperature);
      }
    }
    XYSeriesCollection dataset = new XYSeriesCollection();
    dataset.addSeries(plot.readingSeries);
    // The domain label "Array number" is the text readChartProperties checks for in sequence mode.
    chart = ChartFactory.createXYLineChart("", "Array number", "Value", dataset,
        PlotOrientation.VERTICAL, true, true, false);
    XYPlot xyPlot = chart.getXYPlot();
    if (plot.temperatureSeries != null) {
      XYSeriesCollection temperatureDataset = new XYSeriesCollection();
      temperatureDataset.addSeries(plot.temperatureSeries);
      NumberAxis3D temperatureAxis = new NumberAxis3D(y2Column);
      temperatureAxis.setLabelPaint(Color.red);
      temperatureAxis.setTickLabelPaint(Color.red);
      xyPlot.setRangeAxis(1, temperatureAxis);
      xyPlot.setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);
      xyPlot.setDataset(1, temperatureDataset);
      xyPlot.mapDatasetToRangeAxis(1, 1);
      StandardXYItemRenderer temperatureRenderer = new StandardXYItemRenderer();
      temperatureRenderer.setSeriesPaint(0, Color.red);
      xyPlot.setRenderer(1, temperatureRenderer);
      temperatureAxis.setAutoRangeIncludesZero(false);
    }
    StandardXYItemRenderer renderer = new StandardXYItemRenderer();
    renderer.setSeriesPaint(0, Color.blue);
    xyPlot.setRenderer(0, renderer);
    // Replaces the builder's "Value" axis with a blue axis labelled by the Y1 column, as in the
    // time chart.
    NumberAxis3D readingAxis = new NumberAxis3D(y1Column);
    readingAxis.setLabelPaint(Color.blue);
    readingAxis.setTickLabelPaint(Color.blue);
    xyPlot.setRangeAxis(0, readingAxis);
    xyPlot.mapDatasetToRangeAxis(0, 0);
    readingAxis.setAutoRangeIncludesZero(false);
    applyChartProperties();
    chartPanel.setChart(chart);
  }
  
}
