package com.valtabex.logview.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LayeredBarRenderer;
import org.jfree.data.Range;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.RectangleInsets;
import org.jfree.util.SortOrder;

import com.valtabex.logview.chart.layout.UiUtil;

/**
 * This dialog shows the current battery status
 */
public final class BatteryStatusDialog extends JDialog 
{        
    private static final long serialVersionUID = 1L;

    private DecimalFormat decimalFormat = null;
    
    
    /**
     * Instantiates a new battery status dialog.
     *
     * @param fParent the parent frame
     * @param mainBatteryValue the main battery voltage
     * @param rtcBatteryValue the rtc battery voltage
     * @param mainBatteryRange the main battery voltage range
     * @param mainBatteryThresholds the main battery threshold
     * @param rtcBatteryRange the rtc battery voltage range
     * @param rtcBatteryThresholds the rtc battery threshold
     */
    public BatteryStatusDialog(Frame fParent, double mainBatteryValue, double rtcBatteryValue, 
    		Range mainBatteryRange, Range mainBatteryThresholds,
    		Range rtcBatteryRange, Range rtcBatteryThresholds)
    {
        super(fParent, "Battery Status", true);
        
        // Customize look
        this.setIconImage(UiUtil.loadIcon("battery_stat_16.gif").getImage());
        // Sets the origin 270 px left of and 200 px above the parent's centre. pack() at the end
        // later replaces the 300 x 470 size.
        setBounds(fParent.getBounds().x + (fParent.getBounds().width/2) - 270, fParent.getBounds().y + (fParent.getBounds().height/2) - 200, 300, 470 );
        this.setResizable(false);
        
        // Define the number format
        decimalFormat = new DecimalFormat( "##0.0#" );
        DecimalFormatSymbols dfs = decimalFormat.getDecimalFormatSymbols();
        // Fixed separators, so tooltips read "12.6V" whatever the default locale.
        dfs.setDecimalSeparator('.');
        dfs.setGroupingSeparator(',');
        decimalFormat.setDecimalFormatSymbols(dfs);
        
        // Create main battery chart
        JFreeChart mainBatteryChart = createChart(mainBatteryValue, mainBatteryRange, mainBatteryThresholds, "Main Battery", false);
        
        // Create RTC battery chart
        JFreeChart rtcBatteryChart = createChart(rtcBatteryValue, rtcBatteryRange, rtcBatteryThresholds, "Real-Time Clock Battery", true);

        // Add chart to main battery panel and customize
        ChartPanel chartPanelLeft = new ChartPanel(mainBatteryChart, false, false, false, false, true);
        // pack() sizes the dialog from these 150 x 300 preferred sizes plus the button row.
        chartPanelLeft.setPreferredSize(new Dimension(150, 300));
        mainBatteryChart.removeLegend();
        mainBatteryChart.setPadding(new RectangleInsets(10, 2, 10, 2));

        // Add chart to RTC battery panel and customize
        ChartPanel chartPanelRight = new ChartPanel(rtcBatteryChart, false, false, false, false, true);
        chartPanelRight.setPreferredSize(new Dimension(150, 300));
        rtcBatteryChart.removeLegend();
        rtcBatteryChart.setPadding(new RectangleInsets(10, 2, 10, 10));

        add(chartPanelLeft, BorderLayout.WEST);
        add(chartPanelRight, BorderLayout.EAST);

        // Create CLOSE button and add to south panel
        JButton button = new JButton("   OK   ");
        button.setActionCommand("Exit");
        button.addActionListener(new ExitActionListener(this));	
        JPanel p = new JPanel();				
        p.add(button);
        button.setBounds(0, -18, 25, 12);
        add(p, BorderLayout.SOUTH);

        pack();
    }

    
    /**
     * Creates the chart.
     *
     * @param batteryValue the actual battery voltage to create the chart with
     * @param batteryRange the battery voltage axis range
     * @param batteryThresholds to battery voltage threshold range
     * @param batteryLabel to battery type label
     * @param allowNegative whether to place the range axis on the bottom or right
     * @return the chart
     */
    private JFreeChart createChart(double batteryValue, Range batteryRange, Range batteryThresholds, String batteryLabel, boolean allowNegative)
    {
        final String rangeAxisLabel = "Volts (V)";
        final String data_1 = "Good";
        final String data_2 = "Change Soon";
        final String data_3 = "Depleted";

        double now = batteryValue;
        double high = batteryThresholds.getUpperBound();
        // The thresholds give the band limits. The range's upper bound is the top of the axis.
        double medium = batteryThresholds.getLowerBound();
        double low = batteryRange.getUpperBound();
        final String label = batteryLabel;
        
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        // Three layered bars: the value fills the band it falls in, and lower bands are drawn up
        // to their limits. Thresholds 11.5..12.0 and value 12.6 give Good 12.6, Change Soon 12.0,
        // Depleted 11.5.
        if(high < now)
        {
        	dataset.addValue(now, data_1, label);
            dataset.addValue(high, data_2, label);
            dataset.addValue(medium, data_3, label);
        }
        else if(medium < now && now <= high)
        {
        	// Bands above the current value get zero, so only the lower bands show.
        	dataset.addValue(0.0, data_1, label);
            dataset.addValue(now, data_2, label);
            dataset.addValue(medium, data_3, label);
        }
        else
        {
        	// Covers values at or below the lower threshold.
        	dataset.addValue(0.0, data_1, label);
            dataset.addValue(0.0, data_2, label);
            dataset.addValue(now, data_3, label);
        }
            
        // No title or axis category label; the legend is off, tooltips are on, and URLs are off.
        JFreeChart chart = ChartFactory.createBarChart(
            "", "", rangeAxisLabel, dataset, PlotOrientation.VERTICAL, false, true, false);
        
        CategoryPlot plot = (CategoryPlot)chart.getPlot();
        CategoryAxis domainAxis = plot.getDomainAxis();
        domainAxis.setAxisLineVisible(false);
        domainAxis.setTickLabelFont(label, new Font("Tahoma", Font.BOLD, 16));
        domainAxis.setMaximumCategoryLabelWidthRatio(0.75f);

        NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();

        LayeredBarRenderer renderer = new LayeredBarRenderer();
        // "{2}" is the bar value formatted by decimalFormat, so a tooltip reads like "12.6V".
        renderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator("{2}V", decimalFormat));
        plot.setRenderer(renderer);
        renderer.setDrawBarOutline(false);

        // Series 0 fades green to yellow, series 1 yellow to dark red, and series 2 red to dark
        // red.
        GradientPaint gradientForGood = new GradientPaint(0.5f, (float)batteryRange.getUpperBound(), Color.green, 0.5f, (float)high, Color.yellow);
        GradientPaint gradientForMedium = new GradientPaint(0.5f, (float)high, Color.yellow, 0.5f, (float)medium, new Color(64, 0, 0));
        GradientPaint gradientForLow = new GradientPaint(0.5f, (float)medium, Color.red, 0.5f, 0.0f, new Color(64, 0, 0));
        renderer.setSeriesPaint(0, gradientForGood);
        renderer.setSeriesPaint(1, gradientForMedium);
        renderer.setSeriesPaint(2, gradientForLow);

        // Widths shrink from series 0 to 2, so each narrower layer sits inside the wider one and
        // every band stays visible.
        renderer.setSeriesBarWidth(0, 1.655);
        renderer.setSeriesBarWidth(1, 1.25);
        renderer.setSeriesBarWidth(2, 1.0);
        
        // Fixes the axis to the full battery range and turns off auto-ranging, without firing a
        // change event.
        rangeAxis.setRange(batteryRange, true, false);
        
        // Only the real-time clock chart moves its axis to the right, mirroring the main battery
        // chart on the left.
        if (allowNegative) 
        	plot.setRangeAxisLocation(0, AxisLocation.BOTTOM_OR_RIGHT);

        // Series 0, the widest, is painted first and the narrower bars are painted over it.
        plot.setRowRenderingOrder(SortOrder.ASCENDING);
        
        return chart;
    }
}
