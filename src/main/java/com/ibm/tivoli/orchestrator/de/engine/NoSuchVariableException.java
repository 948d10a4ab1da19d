package com.ibm.tivoli.orchestrator.de.engine;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * A workflow variable that the call stack frame does not hold.
 */
public class NoSuchVariableException extends DeploymentException {

    public NoSuchVariableException(String name) {
        super(ErrorCode.COPTDM113EdeInvalidVariableValue, name);
    }
}
