/*
 * Starts the dialog's exporter and polls it from a background thread, publishing each new
 * exported-file count so the event thread can advance the progress panel. A final -1 marks a
 * stalled export: process() then cancels the exporter and warns the user. done() closes the
 * dialog.
 */
package com.valtabex.logview.explorer.dialogs;

import com.valtabex.logview.chart.layout.UiUtil;

import java.util.Iterator;
import java.util.List;

import javax.swing.SwingWorker;

final class ExportMonitorWorker
  extends SwingWorker
{
  private ExportNextListener worker;

  ExportMonitorWorker(final ExportNextListener instance)
  {
    this.worker = instance;
  }

  @Override
  protected final void done()
  {
    this.worker.dialog.dispose();
  }

  @Override
  protected final void process(final List progressVals)
  {
    
    for (Iterator it = progressVals.iterator(); it.hasNext(); )
    {
      int progress;
      // Negative values come only from the -1 that doInBackground publishes for a stall.
      if ((progress = ((Integer)it.next()).intValue()) < 0) 
      {
        this.worker.dialog.exporter.cancel();
        UiUtil.showWarning("File exporter has become unresponsive.", "Export failure");
      }
      else
      {
        this.worker.dialog.progressPanel.updateProgress(progress);      
      }
      
    }
  }

  @Override
  protected final Object doInBackground()
    throws InterruptedException
  {
    int current = -1;
    int last = -1;
    int trycount = 0;
    this.worker.dialog.exporter.start();
    // Poll the exporter until all files are done or progress stalls for too long.
    while ((current != this.worker.dialog.exportCount) && (trycount < 400)) 
    {
      // Each pass sleeps 150 ms, so 400 passes with no new count is about 60 seconds before the
      // loop gives up.
      current = this.worker.dialog.exporter.getExportedCount();
      Thread.sleep(150L);
      if (current != last)
      {
        publish(new Integer[] { Integer.valueOf(current) });
        last = current;
        trycount = 0;
      }
      else
      {
        trycount++;
      }
    }
    // A trycount of 200 or more sends -1 instead of the final count.
    if (trycount < 200) 
    {
      publish(new Integer[] { Integer.valueOf(current) });
    }
    else
    {
      publish(new Integer[] { Integer.valueOf(-1) });
    }
    // The 3-second pause keeps the final progress visible before done() disposes the dialog.
    Thread.sleep(3000L);
    
    return Boolean.valueOf(true);
  }
}
