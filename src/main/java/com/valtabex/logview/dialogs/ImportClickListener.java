/*
 * Applies the user's choices when Import is pressed. It reads every checkbox in the comparison
 * panel and collects the keys to bring in. For each key it then either merges the imported
 * configuration into the existing logger or moves a new logger's folder into the existing project,
 * and finally it hides the dialog.
 */
package com.valtabex.logview.dialogs;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JCheckBox;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.util.AppUtils;

final class ImportClickListener implements ActionListener
{
  private ProjectCompareDialog dialog = null;
  
  ImportClickListener(ProjectCompareDialog paramProjectCompareDialog)
  {
    this.dialog = paramProjectCompareDialog;
  }

  public final void actionPerformed(ActionEvent paramActionEvent)
  {
	ComparisonPanel localObject = this.dialog.comparisonPanel;

    ArrayList<String> localArrayList = new ArrayList<String>();
    ArrayList localArrayList2 = new ArrayList();
    for (Component localComponent : ((ComparisonPanel)localObject).getComponents())
      if ((localComponent instanceof JCheckBox))
      {
        String str1 = (String)((JCheckBox)localComponent).getActionCommand();

        // Enabled boxes belong to changed loggers the user may pick. Disabled boxes are locked
        // selected by ComparisonPanel and are imported only when the imported project has the key,
        // which leaves out loggers that exist only in the existing project.
        if (((JCheckBox)localComponent).isSelected())
        {
          if (((JCheckBox)localComponent).isEnabled())
          {
            localArrayList.add(str1);
          }
          else
          {
            if (localObject.dialog.existingProject.hasDataLogger(str1)) {
              localArrayList2.add(str1);
            }
            if (localObject.dialog.importedProject.hasDataLogger(str1))
            {
              localArrayList.add(str1);
            }
          }
        }
        else {
          localArrayList2.add(str1);
        }
      }
    // A key already in the existing project is merged in place; otherwise the folder is renamed
    // from the imported base path to the existing one, then loaded and registered.
    for (String str2 : localArrayList)
      if (dialog.existingProject.hasDataLogger(str2))
      {
    	Datalogger oldconfig = dialog.existingProject.findNode(str2);
    	Datalogger newconfig = dialog.importedProject.findNode(str2);
    	ProjectCompareDialog.mergeDatalogger(newconfig, oldconfig, dialog.log);
      }
      else
      {
        // Base paths are joined to the key by plain concatenation, so each must end with a
        // separator.
        File file1 = new File(dialog.importedProject.getBasePath() + str2);
        String file2 = (dialog.existingProject.getBasePath() + str2);
        AppUtils.rename(file1, file2);
        Datalogger localObject3 = Datalogger.load(file2);
        try
        {
          dialog.existingProject.addDataLogger(localObject3);
        }
        catch (ConfigParseException localConfigParseException)
        {
        	  UiUtil.showError("Problems moving logger folder: " + file1.getAbsolutePath(), "Folder moving problem!");
          if (!AppUtils.deleteRecursively(new File(file2)))
          {
            UiUtil.showError("Problems deleting failed logger folder save for logger: " + str2, "Folder deletion problem!");
          }
          // After a failed add, the moved folder is deleted and the loop stops, so later keys in
          // the list are not processed.
          break;
        }
      }
    dialog.setVisible(false);
  }
}
