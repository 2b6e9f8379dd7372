package com.valtabex.logview.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.util.AppUtils;
import com.valtabex.logview.util.TempUnzipper;

/**
 * Resolves dialog.path. A .hex file is used as is. A .zip file is unzipped next to itself, and
 * path becomes that folder if the folder holds a .hex file. Otherwise path is "" and a warning is
 * shown.
 */
final class FirmwareOkListener implements ActionListener {
    
    /** The dialog and encapsulated UI pieces that this listener applies to */
    private FirmwareUpdateDialog dialog;
    
    FirmwareOkListener(final FirmwareUpdateDialog dialog) {
        this.dialog = dialog;
    }
    

    @Override
    public final void actionPerformed(final ActionEvent e) {
        
        try{
        
            // See that the selected file exists
            final File source = this.dialog.firmwarePanel.getFile();
            
            // An empty field gives File(""), which does not exist, so the warning is shown.
            if(!source.exists() || !source.isFile()) {
                this.dialog.path = "";
                UiUtil.showWarning("No firmware file selected!","File does not exist");
                return;
            } 
            
            this.dialog.path = this.dialog.firmwarePanel.getPath();
    
            // The extension check ignores case, so "fw.Hex" is accepted.
            if(this.dialog.path.toUpperCase().endsWith(".HEX")) {
                // If the file is a '.hex' file then we have everything we need - so dispose of the dialog box
                this.dialog.dispose();
                return;
            }
            
            if(this.dialog.path.toUpperCase().endsWith(".ZIP")) {
                final TempUnzipper unzipper = new TempUnzipper();
    
                // Make a temporary destination for unzipping - in the same place as the original zip file
                final DateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String destination = this.dialog.path;
                // With no separator, lastIndexOf gives -1 and the folder name has no directory
                // part. For example, "/fw/a.zip" becomes "/fw/Tmp_" followed by a yyyyMMdd_HHmmss
                // timestamp.
                final int lastSeparator = destination.lastIndexOf(System.getProperty("file.separator"));
                destination = destination.substring(0,lastSeparator+1) + "Tmp_" + timestampFormat.format(new Date());
    
                unzipper.unzip(this.dialog.path, destination);
                // Cleared before the scan, so path is non-empty only when a .hex file is found.
                this.dialog.path = ""; // set to an empty string - if the 'destination' has a hex file in it then we will set
                // its value later.
                
                // See if (at least) one file is a '.hex' file
                final String[] fileNames = (new File(destination)).list();
                for(final String fn : fileNames) {
                    if(fn.toUpperCase().endsWith(".HEX")){
                        // Path becomes the unzipped folder, not the .hex file inside it.
                        this.dialog.path = destination; // the hex file is in the unzipped directory
                        break;
                    }
                }
                
                if(this.dialog.path.length()>0) {
                    // If there is a hex file in there then use it - so, dispose of the dialog box
                    this.dialog.dispose();
                    return;
                }
                
                //at this point we know there is no valid firmware file - so delete the temp folder
                if(!AppUtils.deleteRecursively(new File(destination))){
                    UiUtil.showError("Problems deleting temporary folder \"" + destination + "\"!", "Folder deletion problem!");
                }
            }
            
            this.dialog.path = "";
            UiUtil.showWarning("Not a valid firmware file!","File incorrect");
        
        }
        catch(final Exception ex){
            // Logged and warned. Path is cleared so no firmware is taken as selected.
            this.dialog.log.error("Firmware update error: "+ex);
            this.dialog.path = "";
            UiUtil.showWarning("Not a valid firmware file!","File incorrect");
        }
    }
}
