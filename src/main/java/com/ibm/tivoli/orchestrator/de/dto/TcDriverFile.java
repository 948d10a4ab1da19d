/*
 * Mutable bean recording a file a driver placed: its row id, source, destination path and the
 * owning driver's id.
 */
package com.ibm.tivoli.orchestrator.de.dto;

/**
 * A file that a driver copied to a destination path; the path belongs to that driver.
 */
public class TcDriverFile {

    private long id;

    private String source;

    private String destination;

    /**
     * This is a primitive int, so an unset owner reads as 0 rather than null, unlike the Integer
     * driver ids in Workflow and JavaPluginInfo.
     */
    private int tcDriverId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public int getTcDriverId() {
        return tcDriverId;
    }

    public void setTcDriverId(int tcDriverId) {
        this.tcDriverId = tcDriverId;
    }
}
