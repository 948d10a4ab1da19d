package com.ibm.tivoli.orchestrator.de.parser;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * A workflow text that can't be read as a workflow at all (no header that names it).
 */
public class WorkflowTXTParserException extends DeploymentException {

    public WorkflowTXTParserException(String message, int line) {
        super(ErrorCode.COPCOM140EunexpectedKanahaException, message);
        setSourcePosition(line, 1);
    }
}
