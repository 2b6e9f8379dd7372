/*
 * Shows a launcher window where the user picks or names a workspace, then opens that workspace
 * through the application controller. buildLayout builds the window from the manager's workspace
 * list and its active workspace, and wires the Ok and Cancel buttons to their listeners.
 * checkWorkspaceName either opens a workspace that matches by name, or stores the name in
 * workspaceName for later. selectWorkspaceFolder then uses that stored name to load, import,
 * re-register or create a workspace in the chosen folder. It finishes by activating the workspace
 * and restarting in standalone mode, or by opening it in place otherwise.
 */
package com.valtabex.logview.dialogs;

import com.valtabex.logview.WorkspaceManager;
import com.valtabex.logview.config.ConfigParseException;
import com.valtabex.logview.config.Workspace;
import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.util.UiTheme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkspaceLauncher extends JFrame
{
  protected Log log = LogFactory.getLog(WorkspaceLauncher.class);
  WorkspaceNamePanel workspaceList = null;
  WorkspaceFolderPanel folderPanel = null;
  ApplicationController controller;
  JLabel titleLabel, infoLabel, promptLabel;
  /**
   * Set by checkWorkspaceName when no known workspace matches; selectWorkspaceFolder gives this
   * name to any workspace it renames or creates, so the name check must run first.
   */
  String workspaceName = "";
  /**
   * True only with the one-argument constructor; it is passed to both panels and chooses
   * activate-and-restart over opening in place at the end of selectWorkspaceFolder.
   */
  private boolean standalone = false;
  boolean workspaceCreated = false;
  /**
   * Appended to folder paths and to the application folder so both carry a trailing separator
   * before they are compared.
   */
  String fileSeparator = java.lang.System.getProperty("file.separator");
  /**
   * Read once in buildLayout and scanned by checkWorkspaceName; elements are cast to Workspace.
   */
  private List workspaces;
  Container contentPane = null;

  /**
   * Constructor for standalone use.
   * @param controller
   */
  public WorkspaceLauncher(ApplicationController controller)
  {
    super("Valtabex Explorer - Workspace Launcher");
    // Must be set before buildLayout, because the panels receive this flag there.
    this.standalone = true;

    this.controller = controller;

    this.buildLayout();
  }

  /**
   * Constructor for use within LogView.
   * @param controller
   */
  public WorkspaceLauncher(ApplicationController controller, byte b)
  {
    // The byte argument is never read; it only selects this overload, which leaves standalone
    // false.
    super("Valtabex Explorer - Workspace Launcher");
    
    this.controller = controller;
    
    this.buildLayout();
  }
  
  /**
   * Called once from each constructor; it reads the workspace list and the active workspace from
   * the controller's manager at that moment, then shows the window.
   */
  private void buildLayout()
  {
    // Window look and feel
    try {
          // If this fails, the error is only logged and the current look and feel stays.
          UIManager.setLookAndFeel(
          "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
    }
    catch(Exception e) {
      log.error("Error setting look and feel: " + e);
    }
    // Closing the window from its frame ends the whole application, in both modes.
    this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    this.contentPane = this.getContentPane();
    this.contentPane.setLayout(new BorderLayout());

    // These bounds are provisional: pack resizes the frame from the preferred sizes and
    // centerFrame moves it.
    this.setBounds(100, 100, 500, 70);
    this.setResizable(false);

    JPanel introPanel = new JPanel();
    introPanel.setLayout(new GridBagLayout());    
    introPanel.setPreferredSize(new Dimension(480, 70));

    
    // The constraints object is reused: the three labels go in column 0, rows 0 to 2,
    // left-aligned. The title gets ipadx 10 and the two text lines get 20.
    GridBagConstraints gridCon = new GridBagConstraints();
    gridCon.fill = GridBagConstraints.NONE;
    gridCon.anchor = GridBagConstraints.WEST;
    gridCon.gridx = 0; gridCon.gridy = 0;    
    gridCon.ipadx = 10; gridCon.ipady = 2;
    introPanel.setBackground(Color.white);
    titleLabel = new JLabel("Select Workspace Folder");
    titleLabel.setFont(UiTheme.boldFont);
    introPanel.add(titleLabel, gridCon);
    gridCon.ipadx = 20; gridCon.gridx = 0; gridCon.gridy = 1;
    infoLabel = new JLabel("LogView stores your projects in a folder called a workspace.");
    introPanel.add(infoLabel, gridCon);
    gridCon.gridx = 0; gridCon.gridy = 2;
    promptLabel = new JLabel("Choose a workspace folder for this session.");
    introPanel.add(promptLabel, gridCon);

    this.contentPane.add(introPanel, BorderLayout.PAGE_START);

    // Stays null when no workspace is active; the name panel receives it together with the full
    // list.
    String currWorkspaceID = null;
    Workspace currWorkspace = controller.getWorkspaceManager().getActiveWorkspace(); 
    if (currWorkspace != null)
      currWorkspaceID = currWorkspace.getName();
    this.workspaces     = controller.getWorkspaceManager().getWorkspaces();
    this.workspaceList  = new WorkspaceNamePanel(this , this.workspaces, currWorkspaceID, standalone);
    this.contentPane.add(workspaceList, BorderLayout.CENTER);
    this.workspaceList.setVisible(true);

    JButton cancelBtn = new JButton("Cancel");
    cancelBtn.setPreferredSize(new Dimension(65, 23));
    cancelBtn.addActionListener(new CancelActionListener(this));

    // The folder panel is created hidden.
    this.folderPanel = new WorkspaceFolderPanel(this, standalone);
    this.folderPanel.setVisible(false);

    JButton okBtn = new JButton("Ok");
    // Makes Enter trigger Ok; index 1 underlines the "k".
    okBtn.setDefaultCapable(true);
    this.getRootPane().setDefaultButton(okBtn);
    okBtn.setDisplayedMnemonicIndex(1);
    okBtn.setPreferredSize(new Dimension(65, 23));
    okBtn.addActionListener(new OkActionListener(this));

    JPanel southPanel = new JPanel();
    southPanel.add(okBtn);
    southPanel.add(cancelBtn);

    this.contentPane.add(southPanel, BorderLayout.SOUTH);

    // Packing before centerFrame lets the centering use the final size.
    this.pack();

    UiUtil.centerFrame(this);
    this.setVisible(true);
  } // end of method private buildLayout

  /**
   * Returns true when no workspace has this name, keeping the name for selectWorkspaceFolder.
   * Returns false after opening the matching workspace and closing the launcher. A null name
   * counts as "", and with no known workspaces any name is accepted.
   */
  protected final boolean checkWorkspaceName(String name)
  {
    Workspace tempWorkspace = null;

    // Null is treated as an empty name.
    if (name == null) name = "";

    if (this.workspaces == null || this.workspaces.size() == 0) {
      this.workspaceName = name;
      return true;
    }
    else {
      for (Iterator iter = this.workspaces.iterator(); iter.hasNext();)
      {
        Workspace element = (Workspace) iter.next();
        // Exact, case-sensitive match on name; the first match wins.
        if (element.getName().equals(name)) {
          tempWorkspace = element;
          break;
        }
      }
    
      if (tempWorkspace == null) {
        this.workspaceName = name;
        return true;
      }
    }

    // Reached only when a match was found, so tempWorkspace is non-null here.
    log.debug("Loading new workspace...");
    controller.openWorkspace(tempWorkspace.getName());

    log.debug("Draw the tree...");
    // Uses the singleton controller rather than this.controller.
    ApplicationController.getInstance().reloadLibraryLoader();

    this.dispose();
    log.debug("Done!");
    return false;
  }

  /**
   * Accepts the entered name; the next OK press picks the folder of the new workspace.
   */
  final void createWorkspace()
  {
    this.workspaceCreated = true;
  }

  /**
   * Resolves the chosen folder against the stored workspaceName. A known name at the same path is
   * opened as is. A known name at another path is saved under a fresh ID. An unknown workspace may
   * be imported. An empty folder gets a new workspace.
   */
  protected final void selectWorkspaceFolder(String folderPath)
  {
    // Keeps the raw argument, without an added separator, for the empty check and for saveNew.
    String tempPath = folderPath;
    Workspace workspace = null;
    if (folderPath == null) folderPath = "";
    else if (!folderPath.isEmpty())
    {
      // On Windows, for example, "C:\ws" becomes "C:\ws\", so the comparisons below match whether
      // or not the user typed the trailing separator.
      if (!folderPath.endsWith(fileSeparator))
        folderPath += fileSeparator;
      log.debug("Attempting to create workspace with path: " + folderPath);

      // A null result sends control to the branch that creates a new workspace.
      workspace = Workspace.load(folderPath);
    }

    if (workspace == null)
      log.error("Workspace is null!");
    
    String appFolder = controller.getAppFolder();
    if (!appFolder.endsWith(fileSeparator))
      appFolder += fileSeparator;
    
    log.debug("Application folder: " + appFolder);
    
    // An empty selection is excluded here. Choosing the application folder itself is refused, and
    // the launcher stays open.
    if (!folderPath.equals("") && folderPath.equals(appFolder))
    {
      UiUtil.askOption(
              "Folder \"" + folderPath + "\" is NOT a valid workspace location!\n",
              "Illegal Folder Selection!", new String[] {"OK"});
      return;
    }

    if (workspace != null) // if workspace in selected folder already exists
    {
      String workspaceName2Test = workspace.getName();
      // A loaded workspace with no name takes the entered name, and that name is then used for the
      // lookup; a save failure is only printed.
      if (workspaceName2Test == null) // if the loaded workspace has no name...
      {
        workspace.setName(this.workspaceName);  // give it the workspace name the user just entered
        try
        {
			    workspace.save();
		    }
        catch (ConfigParseException e)
        {
			    e.printStackTrace();
        }
        
        workspaceName2Test = this.workspaceName;
    }

      log.error("Workspace not null, does LogView know about it?");
      log.error("Workpspace name = " + workspaceName2Test);

	    WorkspaceManager man = controller.getWorkspaceManager();
	    log.error("Workpspace manager is " + (man == null ? "null" : "not null"));
	    
      Workspace existingWorkspace = man.getWorkspace(workspaceName2Test);
	    
      if (existingWorkspace == null) // existing workspace not known to LogView
      {
        log.error("Found an unknown workspace.");
        
        // The import prompt is skipped only when the entered name equals the application folder
        // path; in that case the workspace is added directly.
        if (!appFolder.equals(this.workspaceName))
        {
            // Message dialog to allow user to optionally import, rename and import, try again or cancel action.
          String [] displayOptions = {"Import", "Rename", "Try Again", "Cancel"};
          int option = UiUtil.askOption(
            "LogView has detected a workspace (" + workspace.getId() + 
            ") in the folder:\"" + folderPath + "\".\n" +
            "Press \"Import\" to add the existing workspace to the current configuration.\n" +
            "Press \"Rename\" to rename the existing workspace then import it.\n" + 
            "Press \"Try Again\" to select another folder\n",
            "Workspace already exists!",
            displayOptions);
             
          // Option 0 keeps the loaded name, and option 1 renames and saves. Option 2 returns with
          // the launcher open. Any other value closes the launcher without adding anything.
          switch( option) {
            case 0: // import w/o change
              break;
            case 1: // import with name change
              // A failed save is only logged, and the workspace is still added below.
              try {
                workspace.setName(this.workspaceName);
                workspace.save();
              }
              catch(ConfigParseException cpe) {
                cpe.printStackTrace();
                log.error("Error saving workspace: " + cpe.getMessage());
              }
            break;
            case 2: // Try Again
              return;
            default: // Cancel
              this.dispose();
              return;
          } // end switch
        } // end if
        try {
          // Failures here are only logged; the flow still goes on to open the workspace.
          controller.getWorkspaceManager().addWorkspace(workspace);
        }
        catch(Exception e) {
          log.error("Error adding workspace: " + e);
        }
      }
      else { // the selected workspace is known to LogView
        log.error("An existing workspace was selected.");
        
        // When the paths match, nothing is changed, and the known workspace is opened below.
        if (!existingWorkspace.getBasePath().equals(folderPath)) {
          log.error("Path of existing workspace doesn't match that which was selected.");
          
          // The ID is "wkspc_" followed by the date and time to the second, so two workspaces
          // saved in the same second get the same ID.
          DateFormat simpleFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
          String freshID = "wkspc_" + simpleFormat.format(new Date());
          
          workspace.setId(freshID);
          workspace.setName(this.workspaceName);
          log.debug("Preparing to save workspace with name = " + this.workspaceName + ", ID = " + freshID);
          try {
            // A save failure is shown to the user and leaves the launcher open, without
            // registering or opening anything.
            workspace.saveNew(tempPath);
          }
          catch(ConfigParseException cpe) {
            UiUtil.askOption(cpe.getMessage(), "Workspace not saved!", new String[] {"OK"});
            return;
          }
          log.debug("workspace, " + this.workspaceName + ", saved.");

          // The workspace is registered only if the manager has no workspace under the new name;
          // otherwise the existing entry stays.
          if ( null == controller.getWorkspaceManager().getWorkspace(workspace.getName()))  {
            try {
              controller.getWorkspaceManager().addWorkspace(workspace);
            }
            catch(Exception e) {
              log.error("Error adding workspace: " + e);
            }
          }
          if ( workspace == null )
            return;
        }
      }
    }
    else {
      // With no workspace loaded and no path given, the method returns and the launcher stays open
      // for a folder to be chosen.
      if (tempPath == null || tempPath.length() == 0) {
        log.debug("Selecting path for workspace...");
        return;
      }
      DateFormat simpleFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
      String freshID = "wkspc_" + simpleFormat.format(new Date());
      log.debug("Creating new workspace with name = " + this.workspaceName + ", ID = " + freshID);
      // The arguments are ID, entered name, description and the raw folder path as the base path.
      workspace = new Workspace(freshID, this.workspaceName, "New workspace", tempPath);
      
      log.debug("Saving new workspace...");
      try {
        workspace.saveNew(tempPath);
      }
      catch(ConfigParseException cpe) {
        UiUtil.askOption(cpe.getMessage(), "Workspace not saved!", new String[] {"OK"});
        return;
      }
      log.debug("Save done.");
      if ( null == controller.getWorkspaceManager().getWorkspace(workspace.getName()))  {
        log.debug("Workspace, " + this.workspaceName + ", not in workspaces list, so add...");
        try {
          controller.getWorkspaceManager().addWorkspace(workspace);
        }
        catch(Exception e) {
          log.error("Error adding workspace: " + e);
        }
      }
    }

    // Both modes use the workspace's current name, which is either the loaded name or the entered
    // name, depending on the branch taken above.
    if (this.standalone) {
      controller.getWorkspaceManager().activate(workspace.getName());
      controller.restart();
    }
    else {
      log.debug("Loading new workspace...");
      controller.openWorkspace(workspace.getName());
      log.debug("Draw the tree...");
      ApplicationController.getInstance().reloadLibraryLoader();
    }
    this.dispose();
    log.debug("Done!");
    
  } // end of method selectWorkspaceFolder

} // end of class public WorkspaceLauncher
