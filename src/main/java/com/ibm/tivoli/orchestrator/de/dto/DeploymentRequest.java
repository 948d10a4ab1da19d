/*
 * Mutable bean for one deployment request: its id, the workflow to run and its creator, its run
 * state and its last error. isFinished derives completion from the attempt count and the
 * in-progress flag. A cancel request waiting in pendingAction is kept apart from the cancelled
 * flag.
 */
package com.ibm.tivoli.orchestrator.de.dto;

import com.quasavio.kanaha.util.exception.KanahaException;

/**
 * A request to the deployment engine to run a workflow or logical operation. The engine counts
 * its attempts and flags it in progress while it runs; a request that was attempted and is no
 * longer in progress is finished.
 */
public class DeploymentRequest {

    private long id;
    private String workflowName;
    private String createUserName;
    private boolean inProgress;
    /**
     * Stays at zero until the first attempt, and isFinished depends on it.
     */
    private int attempts;
    private boolean cancelled;
    private String pendingAction;
    private String errorCode;
    private String errorMessage;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isFinished() {
        // Example: attempts 0 and not in progress is not finished, because the request never ran.
        // Attempts 2 and not in progress is finished. Any attempt count while in progress is not
        // finished.
        return attempts > 0 && !inProgress;
    }

    /** "Cancel" or "ForceCancel" while the engine has not acted on it, else null. */
    public String getPendingAction() {
        return pendingAction;
    }

    public void setPendingAction(String pendingAction) {
        this.pendingAction = pendingAction;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorInfo(String errorCode, String errorMessage) {
        // Code and message are always set together, so a later call replaces both.
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public void setErrorInfo(KanahaException error) {
        // Stores the error code's name, not the code object. The cast means the error must be a
        // Throwable at runtime, or a ClassCastException is thrown.
        setErrorInfo(error.getErrorCode().getName(), ((Throwable) error).getMessage());
    }
}
