/*
 * Mutable bean for a workflow row: its name, source, editability, installing driver and relation
 * to logical operations. A row is either flagged as a logical operation, or it is a workflow that
 * may name in implementedOperation the operation it implements. All fields are plain values with
 * no checks, so consistency between the flag and the source is up to the caller.
 */
package com.ibm.tivoli.orchestrator.de.dto;

/**
 * A workflow as saved by the compiler, with its source. A logical operation is kept as a
 * workflow row of its own (flagged, without source) that carries the parameters every workflow
 * implementing it declares.
 */
public class Workflow {

    /**
     * Zero until setId is called.
     */
    private long id;
    private String name;
    private boolean logicalOperation;
    private String implementedOperation;
    private String sourceCode;
    /**
     * A primitive boolean, so it is false until set.
     */
    private boolean editable;
    private Integer tcDriverId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLogicalOperation() {
        return logicalOperation;
    }

    public void setLogicalOperation(boolean logicalOperation) {
        this.logicalOperation = logicalOperation;
    }

    /** The logical operation this workflow implements, or null. */
    public String getImplementedOperation() {
        return implementedOperation;
    }

    public void setImplementedOperation(String implementedOperation) {
        this.implementedOperation = implementedOperation;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** The driver that installed the workflow, or null. */
    public Integer getTcDriverId() {
        return tcDriverId;
    }

    public void setTcDriverId(Integer tcDriverId) {
        this.tcDriverId = tcDriverId;
    }
}
