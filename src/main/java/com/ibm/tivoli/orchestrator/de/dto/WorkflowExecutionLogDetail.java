/*
 * Immutable name and value of a log detail, with a secret flag. The value is stored exactly as
 * given, so masking is left to whoever writes the log.
 */
package com.ibm.tivoli.orchestrator.de.dto;

/**
 * A named value attached to a workflow execution log row; a secret one is logged masked.
 */
public class WorkflowExecutionLogDetail {

    private final String name;

    private final String value;

    private final boolean secret;

    public WorkflowExecutionLogDetail(String name, String value, boolean secret) {
        this.name = name;
        this.value = value;
        this.secret = secret;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isSecret() {
        return secret;
    }
}
