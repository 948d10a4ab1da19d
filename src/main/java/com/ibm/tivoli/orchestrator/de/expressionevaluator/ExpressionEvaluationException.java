package com.ibm.tivoli.orchestrator.de.expressionevaluator;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.de.DeploymentException;

/**
 * An expression that cannot be evaluated; the parameters are its label and its text.
 */
public class ExpressionEvaluationException extends DeploymentException {

    public ExpressionEvaluationException(String label, String expression) {
        super(DEErrorCode.COPDEX041EunexpectedDeploymentError, new String[] { label, expression });
    }
}
