package com.valtabex.logview.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.jfree.util.Log;

/**
 Encapsulates reading line-based data back out of a data file.  All reads of the data file occur
 while holding the write lock, so the file cannot be closed, reset or deleted mid-read.
 */
public final class LineDataFile extends DataFileBase {

	/**
	 Ctor, opens the data file at the passed-in path for appending and reading
	 */
	public LineDataFile(String path) {
		super(path);
	}

	/**
	 Reads the data file from its start, passing each line to the caller's handler.  The file is read
	 as ASCII unless the first line looks UTF-16LE encoded, in which case it is reopened and read as such.
	 Returns the number of lines handled.
	 */
	public final int readLines(LineHandler callee) throws IOException, ReadException {
		int numberRecordsCopied = 0;

		// write lock held throughout entire read so that data file cannot be deleted out from underneath us mid-read

		try {
			lock.writeLock().lock();

			clrChannel.force(false);
			dataChannel.position(0);

			String nextLine;

			BufferedReader in = new BufferedReader(new InputStreamReader(dataInputFile, "ASCII"));
			nextLine = in.readLine();

			// sniff first read line to see if file is encoded as UTF-16

			if (nextLine != null) {
				if (isUtf16(nextLine)) {
					//utf-16 le encoded file, so reopen as such
					dataInputFile.close();
					openInput();

					in = new BufferedReader(new InputStreamReader(dataInputFile, "UTF-16LE"));

					// read line again as utf-16 value
					nextLine = in.readLine();
				}

				while (nextLine != null) {
					callee.handleLine(nextLine);
					++numberRecordsCopied;
					nextLine = in.readLine();
				}
			}

			in.close();

		} catch (Exception readException) {
			Log.error("ERROR", readException);
			throw readException;
		} finally {
			lock.writeLock().unlock();  // release lock!
		}

		return numberRecordsCopied;
	}

	/**
	 Looks at passed-in line of data and determines whether the file is likely
	 encoded as UTF-16 double-byte format, by counting null characters
	 */
	private static boolean isUtf16(String line) {
		char[] chars = new char[line.length()];
		line.getChars(0, line.length(), chars, 0);

		int charNullCount = 0;
		for (char c : chars) {
			if (c == '\u0000') ++charNullCount;
		}

		if (charNullCount > 0 && charNullCount == (line.length() / 2))
			return true;
		else
			return false;
	}

}
