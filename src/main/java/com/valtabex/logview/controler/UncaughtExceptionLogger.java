package com.valtabex.logview.controler;

/**
 * Logs the exception and its full stack trace at debug level.
 */
public final class UncaughtExceptionLogger implements java.lang.Thread.UncaughtExceptionHandler
{
	@Override
	public final void uncaughtException(Thread t, Throwable e) 
	{
		String errString = "\n\t" + e.toString();
		
		for ( StackTraceElement ste : e.getStackTrace() )
		{
			errString += "\n\t\t" + ste.toString();
		}
						
		ApplicationController.log.debug("Uncaught exception: " + errString);
	}
}
