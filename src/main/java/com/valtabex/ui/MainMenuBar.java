package com.valtabex.ui;

import com.valtabex.logview.MenuCommand;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.controler.ApplicationController;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Builds the File, Logger, Window and Help menus once, at construction; every item wired to the
 * shared listener reports its MenuCommand to the CommandHandler.
 */
public final class MainMenuBar extends JMenuBar
{

	/**
	 * Package-private so MenuActionListener can read it; when it is null, menu commands are
	 * dropped rather than dispatched.
	 */
	CommandHandler handler;

	public MainMenuBar(CommandHandler commandHandler)
	{

		super();

		// set the handler
		handler = commandHandler;

		JMenuItem menuItem;

		this.setOpaque(true);
		// Preferred size and bounds are both 200 by 20, so the bar has a size even before any
		// layout runs.
		this.setPreferredSize(new Dimension(200, 20));
		this.setBounds(0, 0, 200, 20);

		// Build the menu represented by this object.
		JMenu menu = null;
		JMenu submenu = null;

		// One listener serves every item and tells them apart only by action command, so each item
		// wired to it needs a command code set.
		MenuActionListener listener = new MenuActionListener(this);

		////// FILE MENU //////

		// Create the File Menu
		menu = new JMenu("File");
		menu.setMnemonic(KeyEvent.VK_F);
		menu.getAccessibleContext().setAccessibleDescription("Surveyor file menu");

		// Create New Submenu (never added to a menu)
		submenu = new JMenu("New");
		submenu.setMnemonic(KeyEvent.VK_N);

		menuItem = new JMenuItem("Configuration file");

		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.ALT_MASK));
		submenu.add(menuItem);

		menuItem = new JMenuItem("Data file");

		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.ALT_MASK));
		submenu.add(menuItem);

		menuItem = new JMenuItem("Data Logger");

		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK));
		submenu.add(menuItem);

		menuItem = new JMenuItem("Project");

		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK));
		submenu.add(menuItem);

		// Create Switch Workspace menu item
		menuItem = new JMenuItem("Switch workspace...", UiUtil.loadIcon("middle.gif"));
		menuItem.setMnemonic(KeyEvent.VK_W);
		// MenuCommand.fromCode turns this code string back into the command when the item fires.
		menuItem.setActionCommand(MenuCommand.SWITCH_WORKSPACE.getCode());
		menuItem.addActionListener(listener);
		menu.add(menuItem);

		// Add another separator
		menu.addSeparator();

		// Add delete removed files submenu
		submenu = new JMenu("Delete removed files");
		submenu.setMnemonic(KeyEvent.VK_N);

		// Delete Data Files
		menuItem = new JMenuItem("Delete data files");
		menuItem.addActionListener(listener);
		menuItem.setActionCommand(MenuCommand.DELETE_UNUSED_DATA_FILES.getCode());

		submenu.add(menuItem);

		// Delete Loggers
		menuItem = new JMenuItem("Delete  Dataloggers");
		menuItem.addActionListener(listener);
		menuItem.setActionCommand(MenuCommand.DELETE_UNUSED_LOGGERS.getCode());

		submenu.add(menuItem);

		// Delete Projects
		menuItem = new JMenuItem("Delete projects");
		menuItem.addActionListener(listener);
		menuItem.setActionCommand(MenuCommand.DELETE_UNUSED_PROJECTS.getCode());

		submenu.add(menuItem);

		menu.add(submenu);

		// Recover Removed Files
		menuItem = new JMenuItem("Recover removed files");
		menuItem.addActionListener(listener);
		menuItem.setActionCommand(MenuCommand.RECOVER_REMOVED_FILES.getCode());
		menu.add(menuItem);

		menu.addSeparator();

		// Exit Logview
		menuItem = new JMenuItem("Exit");
		menuItem.setActionCommand(MenuCommand.EXIT.getCode());
		// Exit only sends EXIT to the handler; closing the application is left to the handler.
		menuItem.addActionListener(listener);
		menu.add(menuItem);

		// Add menu to the bar
		this.add(menu);

		////// LOGGER MENU //////

		// Create Logger Menu
		menu = new JMenu("Logger");
		menu.setMnemonic(KeyEvent.VK_L);

		// Verify sub menu of Logger Menu
		submenu = new JMenu("Verify settings");
		submenu.setMnemonic(KeyEvent.VK_V);

		// Verify Datalogger Settings menu item
		menuItem = new JMenuItem("Verify Datalogger Settings");
		// This menu does no enabling or disabling, so its commands reach the handler whatever the
		// connection state.
		menuItem.addActionListener(listener);
		menuItem.setActionCommand(MenuCommand.VERIFY_DATALOGGER_SETTINGS.getCode());
		submenu.add(menuItem);

		// Verify Sensor Settings menu item
		menuItem = new JMenuItem("Verify Sensor Settings");
		menuItem.addActionListener(listener);
		menuItem.setActionCommand(MenuCommand.VERIFY_SENSOR_SETTINGS.getCode());
		submenu.add(menuItem);

		// Add verify to logger menu
		menu.add(submenu);

		// separator
		menu.addSeparator();

		// Reset Trap Count menu item
		menuItem = new JMenuItem("Reset trap count");
		menuItem.addActionListener(listener);
		menuItem.setActionCommand(MenuCommand.RESET_TRAP_COUNT.getCode());
		menu.add(menuItem);

		// Set Time menu item
		menuItem = new JMenuItem("Set time");
		menuItem.addActionListener(listener);
		menuItem.setActionCommand(MenuCommand.SET_TIME.getCode());
		menu.add(menuItem);

		// View Battery Status menu item
		menuItem = new JMenuItem("View battery status");
		menuItem.addActionListener(listener);
		menuItem.setActionCommand(MenuCommand.VIEW_BATTERY_STATUS.getCode());
		menu.add(menuItem);

		// Schedule Data Collection menu item
		menuItem = new JMenuItem("Schedule data collection...");
		menuItem.addActionListener(listener);
		menuItem.setActionCommand(MenuCommand.SCHEDULE_COLLECTION.getCode());
		// The item is added and wired before it is hidden, so making it visible again restores a
		// working entry in place.
		menu.add(menuItem);

		// hide schedule collection menu item
		menuItem.setVisible(false);

		// separator

		menu.addSeparator();

		// Reset memory menu item
		menuItem = new JMenuItem("Reset memory");
		menuItem.addActionListener(listener);
		menuItem.setActionCommand(MenuCommand.RESET_MEMORY.getCode());
		menu.add(menuItem);

		// Update firmware menu item
		menuItem = new JMenuItem("Update firmware");
		menuItem.addActionListener(listener);
		menuItem.setActionCommand(MenuCommand.UPDATE_LOGGER_FIRMWARE.getCode());
		menu.add(menuItem);

		// Add Logger menu to the bar
		this.add(menu);

		////// PROJECT MENU //////

		// Create Project Menu
		menu = new JMenu("Project");
		menu.setMnemonic(KeyEvent.VK_S);

		////// WORKSPACE MENU //////

		// Create Workspace Menu
		menu = new JMenu("Workspace");
		menu.setMnemonic(KeyEvent.VK_S);

		////// WINDOW MENU //////

		// Create Window Menu
		menu = new JMenu("Window");
		menu.setMnemonic(KeyEvent.VK_W);

		// Close all views menu item
		menuItem = new JMenuItem("Close all views");
		menuItem.addActionListener(listener);
		menuItem.setActionCommand(MenuCommand.CLOSE_ALL_VIEWS.getCode());
		menu.add(menuItem);

		// separator
		menu.addSeparator();

		// Clear all views data menu item
		menuItem = new JMenuItem("Clear all views");
		menuItem.addActionListener(listener);
		menuItem.setActionCommand(MenuCommand.CLEAR_ALL_DATA.getCode());
		menu.add(menuItem);

		// Add Window menu to the bar
		this.add(menu);

		////// HELP MENU //////

		// Create Help menu
		menu = new JMenu("Help");
		menu.setMnemonic(KeyEvent.VK_H);
		menu.getAccessibleContext().setAccessibleDescription("Acme Workbench Help");

		menuItem = new JMenuItem("Help topics");
		// Help topics takes its action from ApplicationController and is not wired to the shared
		// listener, so it does not reach the CommandHandler.
		ApplicationController.getInstance().addHelpAction(menuItem);
		menu.add(menuItem);

		// separator
		menu.addSeparator();

		menuItem = new JMenuItem("About");
		menuItem.setActionCommand(MenuCommand.ABOUT_LOGVIEW.getCode());
		menuItem.addActionListener(listener);
		menu.add(menuItem);

		// Add Help menu to the bar
		this.add(menu);

	}

}
