/*
 * A declared parameter that ties Parameter's name and flags to the owning workflow's id and the
 * parameter's position in the header.
 */
package com.ibm.tivoli.orchestrator.de.dto;

/**
 * A parameter as a workflow (or logical operation) declares it, at its position in the header.
 */
public class FormalParameter extends Parameter {

    private long workflowId;
    private int position;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
