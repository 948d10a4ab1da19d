/*
 * Describes one plug-in parameter. The plug-in id, name and description are fixed at construction,
 * while the numeric id is set afterwards.
 */
package com.ibm.tivoli.orchestrator.de.dto;

/**
 * A parameter a Java plug-in takes.
 */
public class JavaPluginParameterInfo {

    /**
     * Zero until setId is called.
     */
    private long id;

    private String javaPluginId;

    private String name;

    private String description;

    public JavaPluginParameterInfo(String javaPluginId, String name, String description) {
        this.javaPluginId = javaPluginId;
        this.name = name;
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getJavaPluginId() {
        return javaPluginId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
