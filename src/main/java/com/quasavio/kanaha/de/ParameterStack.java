/*
 * Holds its own copy of the initial variables, taken at construction, in a map that keeps
 * insertion order. setVariableNewValue adds or overwrites a value. getVariables hands out that
 * same map, so changes made through it show up in later reads.
 */
package com.quasavio.kanaha.de;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The variables a Java plug-in reads and writes, by display name, and the deployment request it
 * runs for. An unknown variable reads as null.
 */
public class ParameterStack {

    private final Long currentDeploymentRequestId;

    private final Map newValues = new LinkedHashMap();

    public ParameterStack(Long currentDeploymentRequestId, Map values) {
        this.currentDeploymentRequestId = currentDeploymentRequestId;
        newValues.putAll(values);
    }

    public Long getCurrentDeploymentRequestId() {
        return currentDeploymentRequestId;
    }

    public String getVariableNewValue(String name) {
        return (String) newValues.get(name);
    }

    public void setVariableNewValue(String name, String value) {
        // Overwriting an existing name keeps its place in the order.
        newValues.put(name, value);
    }

    /** The variables, name to new value, in the order they were first set. */
    public Map getVariables() {
        return newValues;
    }
}
