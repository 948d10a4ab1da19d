/*
 * Base class for plug-ins, with helpers that turn missing or malformed variable values into a
 * DeploymentException with the invalid-variable-value code.
 */
package com.quasavio.kanaha.de.javaplugin;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * A Java plug-in of the deployment engine. The engine makes the class named for the plug-in with
 * its no-argument constructor and calls doIt; inputs and outputs travel on the parameter stack.
 */
public abstract class CommandDriver {

    public abstract void doIt(ParameterStack runtimeParameters) throws DeploymentException;

    /** A decimal number; anything else (null too) is an invalid variable value. */
    public static int stringToInt(String value) throws DeploymentException {
        try {
            // Blanks around the number are trimmed, so " 42 " gives 42. Null fails with a
            // NullPointerException and "4.2" with a NumberFormatException; both are caught and
            // reported with the raw value.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            throw new DeploymentException(ErrorCode.COPTDM113EdeInvalidVariableValue, value, e);
        }
    }

    /** The value of the variable; null or empty is an invalid variable value. */
    protected String getNonEmptyString(ParameterStack runtimeParameters, String name) throws DeploymentException {
        String value = runtimeParameters.getVariableNewValue(name);
        // Blank text counts as empty, but the value is returned untrimmed; the error names the
        // variable, not its value.
        if (value == null || value.trim().length() == 0) {
            throw new DeploymentException(ErrorCode.COPTDM113EdeInvalidVariableValue, name);
        }
        return value;
    }

    /** The local directory for temporary files (the JVM's temporary directory). */
    protected String getDefaultLocalTempDirectory() {
        return System.getProperty("java.io.tmpdir");
    }
}
