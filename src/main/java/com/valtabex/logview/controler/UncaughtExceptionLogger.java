/*
 * Logs any uncaught exception at debug level through ApplicationController's log: the exception
 * with its frames, then each suppressed exception and the cause with full stack traces captured
 * into a StringWriter.
 */
package com.valtabex.logview.controler;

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
		
		java.io.StringWriter sw = new java.io.StringWriter();
		java.io.PrintWriter pw = new java.io.PrintWriter(sw);
		for ( Throwable s : e.getSuppressed() )
		{
			pw.print("\tSuppressed: ");
			s.printStackTrace(pw);
		}
		if ( e.getCause() != null )
		{
			pw.print("\tCaused by: ");
			e.getCause().printStackTrace(pw);
		}
		pw.flush();
		errString += "\n" + sw.toString();
						
		ApplicationController.log.debug("Uncaught exception: " + errString);
	}
}
