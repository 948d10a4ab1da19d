/*
 * Always carries ErrorCode COPCOM140EunexpectedKanahaException and points at column 1 of the given
 * line.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * One compile error of a workflow, at its source line.
 */
public class WorkflowCompilationException extends DeploymentException {

    public WorkflowCompilationException(String message, int line) {
        super(ErrorCode.COPCOM140EunexpectedKanahaException, message);
        setSourcePosition(line, 1);
    }
}
