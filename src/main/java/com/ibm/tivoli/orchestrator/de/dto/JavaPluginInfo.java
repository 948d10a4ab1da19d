/*
 * Describes a Java plug-in with four values fixed at construction, plus a driver id that can be
 * set later. Equality and hashing use the same four values and skip the driver id, so the two stay
 * consistent in hash-based collections.
 */
package com.ibm.tivoli.orchestrator.de.dto;

/**
 * A Java plug-in the engine may call: its id, name, class and the driver that installed it.
 * Two infos are equal when all but the driver agree, so an installed plug-in can be compared
 * with its descriptor.
 */
public class JavaPluginInfo {

    private String id;

    private String name;

    private String javaClassName;

    private String description;

    /**
     * Starts null and can be set after construction because it takes no part in equality.
     */
    private Integer tcDriverId;

    public JavaPluginInfo(String id, String name, String javaClassName, String description) {
        this.id = id;
        this.name = name;
        this.javaClassName = javaClassName;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getJavaClassName() {
        return javaClassName;
    }

    public String getDescription() {
        return description;
    }

    public Integer getTcDriverId() {
        return tcDriverId;
    }

    public void setTcDriverId(Integer tcDriverId) {
        this.tcDriverId = tcDriverId;
    }

    public boolean equals(Object o) {
        if (!(o instanceof JavaPluginInfo)) {
            return false;
        }
        JavaPluginInfo other = (JavaPluginInfo) o;
        // Objects.equals treats two nulls as equal. Example: infos with the same id, name, class
        // and description but drivers 3 and null are equal.
        return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(name, other.name)
                && java.util.Objects.equals(javaClassName, other.javaClassName)
                && java.util.Objects.equals(description, other.description);
    }

    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal infos always hash alike.
        return java.util.Objects.hash(id, name, javaClassName, description);
    }
}
