/*
 * Immutable holder for the execution thread id that a call_stack_frame row points to, as
 * CallStackFrameDAO builds it.
 */
package com.ibm.tivoli.orchestrator.de.dto;

/**
 * A workflow call on the stack of an execution thread.
 */
public class CallStackFrame {

    private final long workflowExecutionThreadId;

    public CallStackFrame(long workflowExecutionThreadId) {
        this.workflowExecutionThreadId = workflowExecutionThreadId;
    }

    public long getWorkflowExecutionThreadId() {
        return workflowExecutionThreadId;
    }
}
