/*
 * Immutable operand whose two values are set only in the constructor. The class itself does not
 * choose which of them applies.
 */
package com.ibm.tivoli.orchestrator.de.dto;

/**
 * An instruction operand passing a value: the expression given, or, without one, the variable
 * named by the local name.
 */
public class InvocationParameterOperand {

    private final String localName;

    private final String expression;

    public InvocationParameterOperand(String localName, String expression) {
        this.localName = localName;
        this.expression = expression;
    }

    public String getLocalName() {
        return localName;
    }

    public String getExpression() {
        return expression;
    }
}
