package com.valtabex.logview.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.jfree.util.Log;

/**
 Encapsulates writing data to a line-based file through a file channel, and holds the input
 stream and channel used to read the file back out.  Access to the file is guarded by a read/write lock.
 */

public abstract class DataFileBase {

	/**
	 * Null before a successful open and after closeOutput; writeLine and writeParts skip writing
	 * while it is null.
	 */
	private FileOutputStream clrOutputFile = null;
	protected FileInputStream dataInputFile = null;
	protected FileChannel clrChannel = null;
	protected FileChannel dataChannel = null;

	private String filePath = "";

	/**
	 * Fair lock. Line writes take the shared read lock, while reading the file back and reopening
	 * the output take the exclusive write lock.
	 */
	protected ReadWriteLock lock = new ReentrantReadWriteLock(true);

	protected DataFileBase(String path) {
		// setup file output stream

		filePath = path;

		// Opened for appending, so existing file contents are kept.
		openOutput(true);
		openInput();
	}

	/**
	 Opens the output stream and channel on the data file, either appending to or truncating it.
	 Failures are ignored.
	 */

	private synchronized void openOutput(boolean appendFile) {
		// If opening throws, the previous stream and channel fields are left unchanged.
		try {
			clrOutputFile = new FileOutputStream(filePath, appendFile);
			clrChannel = clrOutputFile.getChannel();
		} catch (Exception fnf) {
			return;
		}
	}

	protected final void openInput() {
		// setup file input stream and channel pointer

		try {
			dataInputFile = new FileInputStream(filePath);
			dataChannel = dataInputFile.getChannel();
		} catch (Exception fnf) {
			return;
		}
	}

	private synchronized void closeOutput() {
		try {
			boolean endMarkerNeeded = false;

			// A size of zero means nothing was written, and the file is deleted once it is closed.
			if (clrChannel.size() == 0)
				endMarkerNeeded = true;

			clrChannel.force(true);
			clrChannel.close();

			clrOutputFile.close();
			clrOutputFile = null;

			File deleteFile = null;

			// an empty data file is deleted
			if (endMarkerNeeded) {
				deleteFile = new File(filePath);

				if (deleteFile.exists()) {
					deleteFile.delete();

					if (Log.isDebugEnabled()) {
						Log.debug("Deleted empty data file on cleanup: " + filePath);
					}
				}
			}

		} catch (Exception closeException) {
			try {
				if (clrOutputFile != null)
					clrOutputFile.close();
			} catch (IOException ignored) {
			}
			return;
		}
	}

	/**
	 * Reopens the output with append off, so the file starts empty again after the close. The
	 * caller's read lock is released while the write lock is held, and taken back afterwards.
	 */
	private synchronized void reopenOutput() {
		boolean locked = false;
		lock.readLock().unlock();
		try {
			// NOTE:  reopen takes the full write lock while closing and reopening the output

			lock.writeLock().lockInterruptibly();
			locked = true;

			closeOutput();

			openOutput(false);

		} catch (InterruptedException ie) {
			return;
		} finally {
			if (locked)
				lock.writeLock().unlock();
			lock.readLock().lock();
		}

	}

	public final synchronized void writeLine(String newLine) {
		boolean locked = false;
		try {
			lock.readLock().lockInterruptibly();
			locked = true;

			if (clrOutputFile != null) {
				try {
					// Every line ends in CRLF and is encoded with the platform default charset.
					ByteBuffer bytes = ByteBuffer.wrap((newLine + "\r\n").getBytes());

					// if the output channel has been closed, reopen the output before writing

					if (clrChannel.isOpen()) {
						clrChannel.write(bytes);
					} else {
						// reopen stream, and then go write!

						reopenOutput();

						clrChannel.write(bytes);
					}
				} catch (IOException ioe) {
					// data file errors are reported to the log
					Log.error("Failed to write line to data file: " + filePath, ioe);
				}
			}
		} catch (InterruptedException ie) {
			return;
		} finally {
			if (locked)
				lock.readLock().unlock();
		}
	}

	public final synchronized void writeParts(String value1, String value2) {
		boolean locked = false;
		try {
			lock.readLock().lockInterruptibly();
			locked = true;

			if (clrOutputFile != null) {
				try {
					// No line terminator is added, so callers supply any separators themselves.
					ByteBuffer bytes = ByteBuffer.wrap((value1 + value2).getBytes());

					if (clrChannel.isOpen()) {
						clrChannel.write(bytes);
					} else {
						reopenOutput();

						clrChannel.write(bytes);
					}

				} catch (IOException ioe) {
					// data file errors are reported to the log
					Log.error("Failed to write parts to data file: " + filePath, ioe);
				}
			}
		} catch (InterruptedException ie) {
			return;
		} finally {
			if (locked)
				lock.readLock().unlock();
		}
	}

	/**
	 * Output is closed first, which deletes the file if it is empty. An error closing the input
	 * ends the method silently.
	 */
	public final void close() {
		// shuts down output and input channels and streams

		closeOutput();

		try {
			if (dataChannel != null)
				dataChannel.close();

			if (dataInputFile != null)
				dataInputFile.close();

		} catch (IOException ioe)
		{
			return;
		}

	}

	public final void deleteFile() {
		File deleteFile = new File(filePath);

		if (deleteFile.exists())
			deleteFile.delete();
	}

}
