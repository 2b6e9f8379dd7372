/*
 * Shows export progress as a status label above a titled progress bar. ExportMonitorWorker feeds
 * counts through updateProgress, and setMaximumFiles sets the total that both bar and label use.
 */
package com.valtabex.logview.explorer.dialogs;

import com.valtabex.logview.chart.layout.WeightedGridLayout;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EtchedBorder;

final class ExportProgressPanel
  extends JPanel
{
  private JProgressBar progressBar = null;
  private JLabel statusLabel = new JLabel();

  ExportProgressPanel()
  {
    WeightedGridLayout layout = null;
    setBorder(BorderFactory.createEtchedBorder());
    setPreferredSize(new Dimension(300, 150));
    
    layout = new WeightedGridLayout(2, 1, 
      WeightedGridLayout.ALIGN_CENTER, 
      WeightedGridLayout.ALIGN_CENTER, 20, 10);
    layout.setInsets(10, 10, 10, 10);
    setLayout(layout);

    this.statusLabel.setPreferredSize(new Dimension(250, 25));
    add(this.statusLabel);
    
    JPanel progressPanel = new JPanel();
    progressPanel.setPreferredSize(new Dimension(250, 75));
    layout = new WeightedGridLayout(1, 1, 
      WeightedGridLayout.ALIGN_CENTER, 
      WeightedGridLayout.ALIGN_CENTER, 
      5, 5);
    layout.setInsets(15, 20, 5, 5);
    progressPanel.setLayout(layout);
    progressPanel.setBorder(BorderFactory.createTitledBorder(
      BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Export Progress"));
    // Arguments are orientation 0 (horizontal), minimum 0 and maximum 5; that maximum holds until
    // setMaximumFiles replaces it.
    this.progressBar = new JProgressBar(0, 0, 5);
    this.progressBar.setPreferredSize(new Dimension(200, 25));
    progressPanel.add(this.progressBar);
    progressPanel.setVisible(true);
    add(progressPanel);

    setVisible(true);
  }

  /**
   * With a maximum of 12, updateProgress(3) shows "Exported 3 of 12 files"; the bar's model keeps
   * its value within range, but the label prints the raw number.
   */
  public final void updateProgress(int files)
  {
    this.progressBar.setValue(files);
    this.statusLabel.setText("Exported " + 
      files + " of " + 
      this.progressBar.getMaximum() + " files");
  }

  /**
   * Call before the first update, or the label counts against the initial maximum of 5.
   */
  public final void setMaximumFiles(int files)
  {
    this.progressBar.setMaximum(files);
  }
}
