/*
 * Immutable operand wrapping one constant string that is set once in the constructor.
 */
package com.ibm.tivoli.orchestrator.de.dto;

/**
 * An instruction operand holding a constant string (e.g. a scriptlet's language).
 */
public class StringOperand {

    private final String stringValue;

    public StringOperand(String stringValue) {
        this.stringValue = stringValue;
    }

    public String getStringValue() {
        return stringValue;
    }
}
