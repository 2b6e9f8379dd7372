/*
 * Wraps a native firmware updater. The constructor creates a native object at a fixed 9600 baud
 * and keeps its handle, and each other method passes that handle to one native call. The caller
 * must call destroy when done to release the native object.
 */
package com.valtabex.logview.util;

import com.valtabex.logview.chart.layout.UiUtil;

public class FirmwareUpdaterJNI {
	private final native boolean startUpdate(long pointer);
	private final native boolean sendRow(long pointer, int row);
    private final native int initializeUpdater(long pointer);
	private final native int getRows(long pointer);
	private final native long createUpdaterObject(String comPort, int baudRate, int moduleAddress);
	private final native void destroyCppObject(long pointer);
    private long nativeHandle = 0;

	/**
	 * A load failure is caught and shown as a warning instead of failing class initialization.
	 */
	static
	{
		try
		{
			System.loadLibrary("FirmwateUpdater");
		}
		catch(Throwable e)
		{
			UiUtil.showWarning("Loading Error: " + e.getMessage(), "JNI Problem");
		}
	}

	public FirmwareUpdaterJNI(String comPort, int moduleAddress)
	{
		try
		{
	    	// If this throws, a warning is shown and nativeHandle keeps its initial 0.
	    	nativeHandle = createUpdaterObject(comPort, 9600, moduleAddress);
		}
		catch(Throwable e)
		{
			UiUtil.showWarning("Updater Creation Error: " + e.getMessage(), "JNI Problem");
		}

	}
	
	public final int rowCount()
	{
		return getRows(nativeHandle);
	}

	
	public final int initialize()
	{
		return initializeUpdater(nativeHandle);
	}
	
	public final boolean beginUpdate()
	{
		return startUpdate(nativeHandle);
	}
	
	public final boolean sendRowData(int rowNumber)
	{
		return sendRow(nativeHandle, rowNumber);
	}
	
	public final void destroy()
	{
		destroyCppObject(nativeHandle);
	}
}
