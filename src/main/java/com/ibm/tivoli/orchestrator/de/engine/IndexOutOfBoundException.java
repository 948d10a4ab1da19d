/*
 * Signals an array element that lies outside its array, reporting the element's text under the
 * invalid-variable-value error code.
 */
package com.ibm.tivoli.orchestrator.de.engine;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * An array element outside the array (e.g. a[3] of an array of three).
 */
public class IndexOutOfBoundException extends DeploymentException {

    public IndexOutOfBoundException(String element) {
        super(ErrorCode.COPTDM113EdeInvalidVariableValue, element);
    }
}
