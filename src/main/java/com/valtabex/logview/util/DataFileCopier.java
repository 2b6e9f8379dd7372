package com.valtabex.logview.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 Copies the lines of one data file into another data file.
 <p/>
 Also has code to copy a plain file using input and output streams.
 */
public class DataFileCopier {

	private static Log log = LogFactory.getLog(DataFileCopier.class);
	private LineDataFile source = null;
	private LineDataFile target = null;


	/**
	 Copies all lines from the source data file to the destination data file, then closes both
	 */
	public final void copyData(LineDataFile sourceFile, LineDataFile destinationFile) {
		// The files are kept in fields only during one copy, so LineForwarder can reach the target
		// through writeLine.
		source = sourceFile;
		target = destinationFile;

		try {
			copyRecords();
		} finally {
			// Both files are closed even after a failed read, before the exception from copyRecords
			// reaches the caller.
			DataFileCopier.this.source.close();
			DataFileCopier.this.target.close();

			// Cleared so the copier keeps no reference to the closed files.
			source = null;
			target = null;
		}
	}

	/**
	 * Byte copy through streams. Returns false when opening, reading, writing or closing a stream
	 * fails; the error is logged.
	 */
	public static boolean copyFile(String sourcePath, String destinationPath) {

		java.io.InputStream in = null;
		java.io.FileOutputStream out = null;
		BufferedReader bin = null;

		try {
			in = new java.io.FileInputStream(sourcePath);
			bin = new BufferedReader(new InputStreamReader(in));
			out = new java.io.FileOutputStream(new java.io.File(destinationPath));

			byte[] buf = new byte[1048];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			out.close();

		} catch (java.io.FileNotFoundException e) {
			log.error("File not found: " + e);
			return false;
		} catch (java.io.IOException ioe) {
			log.error("IO exception: " + ioe);
			return false;
		} finally    // always runs!
		{
			if (in != null) {
				try {
					bin.close();
					in.close();
				} catch (java.io.IOException ioe) {
					log.error("error closing files" + ioe);
					return false;
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (java.io.IOException ioe) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 Reads every line of the source data file and writes it to the target data file.
	 Returns the number of lines copied.
	 */
	private int copyRecords() {
		int recordCount = 0;

		try {
			// Each line read is handed to a LineForwarder, which calls writeLine on this copier.
			recordCount = source.readLines(new LineForwarder(this));
		} catch (java.io.IOException e) {
			log.error("Unable to read source data file during file copy operation: ", e);
			throw new IllegalStateException("Unable to read source data file during file copy operation", e);
		} catch (ReadException e) {
			log.error("Unable to read source data file during file copy operation: ", e);
			throw new IllegalStateException("Unable to read source data file during file copy operation", e);
		} catch (Exception e) {
			log.error("Unable to read source data file during file copy operation: ", e);
			throw new IllegalStateException("Unable to read source data file during file copy operation", e);
		}

		// When the read fails, the exception is thrown to the caller and nothing is logged here.
		log.info("Copied temporary data file.  Total records copied: " + recordCount);

		return recordCount;
	}

	/**
	 * Only usable while copyData runs, because target is null at other times.
	 */
	protected final void writeLine(String line) {
		target.writeLine(line);
	}
}
