package com.valtabex.logview.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 Various loose utility methods that are useful to have all living in one place
  */

public class AppUtils {

	private static Log log = LogFactory.getLog(AppUtils.class);

	public static XMLConfiguration loadConfig(String directory, String configName) {

		// Adds a trailing separator so the logged path joins the directory and the name. A null
		// directory throws NullPointerException.
		if (!directory.endsWith(File.separator)) {
			directory = directory + File.separator;
		}

		XMLConfiguration config = null;

		try {
			config = new XMLConfiguration();
			// A comma in a value is text, not a list delimiter.
			config.setDelimiterParsingDisabled(true);

			config.setBasePath(directory);
			config.setFileName(configName);

			config.load();
		} catch (ConfigurationException ce) {
			log.error("Error loading configuration from file: " + directory + configName + ": " + ce.getMessage());

			// Callers get null on any load failure.
			config = null;
		}

		return config;
	}

	public static XMLConfiguration openConfig(String configURL) {
		XMLConfiguration config = null;
		try {
			// A load failure returns null without logging.
			config = new XMLConfiguration();
			config.setDelimiterParsingDisabled(true);
			config.setFileName(configURL);
			config.load();
		} catch (ConfigurationException ce) {
			config = null;
		}

		return config;
	}

	public static XMLConfiguration createConfig(String directory, String configName) {

		XMLConfiguration config = null;

		try {
			config = new XMLConfiguration();
			// A comma in a value is text, not a list delimiter.
			config.setDelimiterParsingDisabled(true);

			config.setBasePath(directory);
			config.setFileName(configName);
			config.setEncoding("UTF-8");

			// Saving writes an empty UTF-8 file. If the save fails, the unsaved config object is
			// still returned, not null.
			config.save();
		} catch (ConfigurationException ce) {
			log.error("Error creating new configuration: " + ce);
		}

		return config;
	}

	/**
	 Strips one non-ASCII character from the end and from the start of the string, if present
	 */
	public static String trimNonAscii(String rawString) {
		// Computed before the empty check. The value -1 for an empty string is never used.
		int len = rawString.length() - 1;

		if (rawString.isEmpty())
			return "";

		// Only one character is removed at each end, so a string ending in two non-ASCII
		// characters keeps one of them.
		if (rawString.charAt(len) > 127) {
			rawString = rawString.substring(0, len);
		}
		// Checked again because removing the last character can empty a one-character string.
		if (rawString.isEmpty())
			return "";

		if (rawString.charAt(0) > 127) {
			rawString = rawString.substring(1);
		}

		return rawString;
	}

	/**
	 Application general sleep method implementation, note it ignores interrupt exceptions
	 */

	public static void sleep(long delayMillis) {
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException ie) {
		}
	}

	public static String formatDate(java.util.Date newDate) {

		org.jfree.date.SerialDate createDate = org.jfree.date.SpreadsheetDate.createInstance(newDate);

		java.util.Calendar open = java.util.Calendar.getInstance();

		open.setTime(newDate);

		int year = open.get(java.util.Calendar.YEAR);

		// Result is the year, a comma, then the Excel serial day number as a double.
		return year + "," + Double.toString(org.apache.poi.hssf.usermodel.HSSFDateUtil.getExcelDate(newDate));

	}

	public static void moveAll(String oldName, String newName) {

		File folder = new File(oldName);

		File temp = new File(newName);

		// If the target is missing, the whole folder is renamed. Otherwise each entry is moved
		// into the existing target and the source is then removed.
		if (!temp.exists()) {
			AppUtils.rename(folder, newName);
		} else {

			//folder already exists
			//move each file

			for (String curFile : folder.list()) {
				File newFile = new File(folder, curFile);

				newFile.renameTo(new File(temp, curFile));
			}

			folder.delete();
		}

	}

	public static boolean deleteRecursively(File dir) {

		// Children are deleted first, since File.delete only removes an empty directory. The
		// method stops at the first failure.
		if (dir.isDirectory()) {

			String[] files = dir.list();
			if (files == null) {
				return false;
			}

			for (int i = 0; i < files.length; i++) {
				boolean success = deleteRecursively(new File(dir, files[i]));

				if (!success) {	//try to delete each file

					return false;

				}
			}
		}

		// The directory is now empty so delete it
		try{
			return dir.delete();
		} catch(SecurityException e){
			log.error("Folder " + dir.getName() +  "could not be deleted",e);
			return false;
		}
	}

	/**
	 Copies the folder's contents, subfolders included, into the destination folder, which is
	 created when missing
	 */
	public static void copyFolder(File folder, String destination) {
		File dest = new File(destination);
		dest.mkdirs();
		String[] names = folder.list();
		if (names == null) {
			return;
		}
		for (String name : names) {
			File source = new File(folder, name);
			if (source.isDirectory()) {
				copyFolder(source, new File(dest, name).getPath());
			} else {
				DataFileCopier.copyFile(source.getPath(), new File(dest, name).getPath());
			}
		}
	}

	public static void rename(File folder, String newName) {

		folder.renameTo(new File(newName));

	}

	/**
	 * Replaces target with source's contents through a temporary copy beside target, then deletes
	 * source. On failure target is left as it was and false is returned.
	 */
	public static boolean replaceFile(File source, File target)
	{
		File tmpFile = null;
		try
		{
			tmpFile = File.createTempFile("tmp", null, target.getAbsoluteFile().getParentFile());
			Files.copy(source.toPath(), tmpFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Files.move(tmpFile.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			source.delete();
			return true;
		}
		catch (IOException e)
		{
			if (tmpFile != null)
			{
				tmpFile.delete();
			}
			return false;
		}
	}

	/**
	 * Two nulls count as equal; a null and a non-null do not.
	 */
	public static boolean equalsSafe(String s1, String s2) {
		if (s1 == null) {
			if (s2 == null) {
				return true;	//both are null
			}
			return false;
		}
		return s1.equals(s2);

	}
}
