/*
 * Holds, in final fields, what the resource broker is handed together: an instance id, the
 * analyzer's class name and its start-up properties.
 */
package com.quasavio.kanaha.datacentermodel;

import java.util.Properties;

/**
 * What the resource broker needs to run an objective analyzer instance: its id, the class that
 * implements it, and its start-up properties.
 */
public class ObjectiveAnalyzerInfo {

    private final int instanceIdentifier;

    private final String className;

    private final Properties oaProperties;

    public ObjectiveAnalyzerInfo(int instanceIdentifier, String className, Properties oaProperties) {
        this.instanceIdentifier = instanceIdentifier;
        this.className = className;
        // The Properties is kept as the same object it is given, so later changes to it show
        // through getOaProperties.
        this.oaProperties = oaProperties;
    }

    public int getInstanceIdentifier() {
        return instanceIdentifier;
    }

    public String getClassName() {
        return className;
    }

    public Properties getOaProperties() {
        return oaProperties;
    }
}
