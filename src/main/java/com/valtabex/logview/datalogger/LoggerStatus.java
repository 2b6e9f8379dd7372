/*
 * Plain holder for a datalogger's status, which getCurrentRequest fills from the device reply. It
 * stores a logging flag, status and detail text and a sample count, plus busy, error and model
 * fields.
 */
package com.valtabex.logview.datalogger;

public final class LoggerStatus
{
    private boolean busy = false;
    private boolean errorFlag = false;
    private boolean loggingActive = false;
    private String statusText = "";
    private String detailText = "";
    /**
     * Stays LoggerModel.INVALID until setStatus is called.
     */
    private LoggerModel status = LoggerModel.INVALID;
    private int sampleCount = 0;

    public LoggerStatus()
    {
        // do nothing
    }

    public final void setBusy(boolean bv)
    {
        busy = bv;
    }

    public final void setErrorFlag(boolean cond)
    {
        errorFlag = cond;
    }

    public final void setLoggingActive(boolean flag)
    {
        loggingActive = flag;
    }

    public final boolean isLoggingActive()
    {
        return loggingActive;
    }

    public final LoggerModel getStatus()
    {
        return status;
    }

    public final void setStatus(LoggerModel ds)
    {
        status = ds;
    }

    public final String getStatusText()
    {
        return statusText;
    }

    public final void setStatusText(String sx)
    {
        statusText = sx;
    }

    public final String getDetailText()
    {
        return detailText;
    }

    public final void setDetailText(String st)
    {
        detailText = st;
    }

    public final void setSampleCount(int count)
    {
        sampleCount = count;
    }

    public final int getSampleCount()
    {
        return sampleCount;
    }

    /**
     * The copy carries busy, errorFlag, sampleCount and loggingActive only. In the copy both texts
     * are empty and status is LoggerModel.INVALID.
     */
    public final Object clone()
    {
        LoggerStatus copy = new LoggerStatus();
        copy.errorFlag = errorFlag;
        copy.busy = busy;
        copy.sampleCount = sampleCount;
        copy.loggingActive = loggingActive;
        return copy;
    }
}
