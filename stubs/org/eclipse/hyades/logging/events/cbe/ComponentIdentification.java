package org.eclipse.hyades.logging.events.cbe;

import java.io.Serializable;

/**
 * Stand-in for the Eclipse TPTP/Hyades Common Base Event library (hlcbe101): the identification
 * of the component that an event comes from or that reports it.
 */
public class ComponentIdentification implements Serializable {

    /**
     * Fields are final and set once by the constructor, with no setters, unlike the library's
     * ComponentIdentification, which has a setter for each field.
     */
    private final String application;
    private final String component;
    private final String subComponent;
    private final String componentType;
    private final String componentIdType;
    private final String location;
    private final String locationType;

    ComponentIdentification(String application, String component, String subComponent, String componentType,
            String componentIdType, String location, String locationType) {
        this.application = application;
        this.component = component;
        this.subComponent = subComponent;
        this.componentType = componentType;
        this.componentIdType = componentIdType;
        this.location = location;
        this.locationType = locationType;
    }

    public String getApplication() {
        return application;
    }

    public String getComponent() {
        return component;
    }

    public String getSubComponent() {
        return subComponent;
    }

    public String getComponentType() {
        return componentType;
    }

    public String getComponentIdType() {
        return componentIdType;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationType() {
        return locationType;
    }
}
