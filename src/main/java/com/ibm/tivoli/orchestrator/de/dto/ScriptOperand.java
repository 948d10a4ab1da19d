/*
 * Immutable operand wrapping script source text that is set once in the constructor.
 */
package com.ibm.tivoli.orchestrator.de.dto;

/**
 * An instruction operand holding script source (a scriptlet's body).
 */
public class ScriptOperand {

    private final String scriptSource;

    public ScriptOperand(String scriptSource) {
        this.scriptSource = scriptSource;
    }

    public String getScriptSource() {
        return scriptSource;
    }
}
