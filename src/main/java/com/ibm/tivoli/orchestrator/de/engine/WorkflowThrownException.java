package com.ibm.tivoli.orchestrator.de.engine;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.de.DeploymentException;

/**
 * An exception that a workflow (or its scriptlet) throws by name; the message parameters are the
 * name and the message.
 */
public class WorkflowThrownException extends DeploymentException {

    public WorkflowThrownException(String exceptionName, String message) {
        super(DEErrorCode.COPDEX041EunexpectedDeploymentError, new String[] { exceptionName, message });
    }
}
