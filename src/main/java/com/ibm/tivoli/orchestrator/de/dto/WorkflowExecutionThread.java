/*
 * Bean carrying only the id of a thread record, which is zero until setId is called.
 */
package com.ibm.tivoli.orchestrator.de.dto;

/**
 * The engine's record of the thread that runs a deployment request.
 */
public class WorkflowExecutionThread {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
