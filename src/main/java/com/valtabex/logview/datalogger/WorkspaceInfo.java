/*
 * Holds five text values for a workspace summary: workspace, project, scan interval, collection
 * date and sensor count. Each is read and replaced through a getter and setter pair. Until a
 * setter runs, each field holds a fixed placeholder phrase, and the setters store any value, null
 * included, without checks.
 */
package com.valtabex.logview.datalogger;

public final class WorkspaceInfo
{
    private String workspace = "my workspace";
    private String project = "my project";
    private String scanInterval = "my scan interval";
    private String collectionDate = "my collection date";
    /**
     * The count is kept as text, so callers convert numbers to strings themselves.
     */
    private String sensorCount = "my number of sensors";

    public WorkspaceInfo()
    {
        // do nothing
    }

    public final String getWorkspace()
    {
        return workspace;
    }

    public final void setWorkspace(String workspace)
    {
        this.workspace = workspace;
    }

    public final String getProject()
    {
        return project;
    }

    public final void setProject(String project)
    {
        this.project = project;
    }

    public final String getScanInterval()
    {
        return scanInterval;
    }

    public final void setScanInterval(String scanInterval)
    {
        this.scanInterval = scanInterval;
    }

    public final String getCollectionDate()
    {
        return collectionDate;
    }

    public final void setCollectionDate(String collectionDate)
    {
        this.collectionDate = collectionDate;
    }

    public final String getSensorCount()
    {
        return sensorCount;
    }

    public final void setSensorCount(String sensorCount)
    {
        this.sensorCount = sensorCount;
    }
}
