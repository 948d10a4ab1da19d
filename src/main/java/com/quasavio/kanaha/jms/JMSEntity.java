package com.quasavio.kanaha.jms;

import java.util.Properties;

/**
 * Base for named JMS objects: a display name, a JNDI name and a set of string properties.
 */
public class JMSEntity {
    public static final String IBM_COPYRIGHT ="Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -" +
    "Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule " +
    "Contract with IBM Corp.";
    
    public static final int TYPE_STORE = 1;
    public static final int TYPE_SERVER = 2;
    public static final int TYPE_CONNECTION_FACTORY = 3;
    public static final int TYPE_DESTINATION = 4;

    private String name;
    private String nameJNDI;
    
    /**
     * Each entity owns its own property set; getProperty returns null for a name that was never
     * set.
     */
    private Properties properties= new Properties();

    /**
     * Creates a new JMSEntity
     *
     */
    public JMSEntity() {
        // Both names stay null until the setters are called.
        super();
        this.name = null;
        this.nameJNDI = null;
    }
    
    /**
     * Package-private, so only classes in this package can set both names at construction.
     */
    JMSEntity(String name, String nameJNDI) {
        super();
        this.name = name;
        this.nameJNDI = nameJNDI;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }
    
    /**
     * @param newName The name to set.
     */
    public void setName(String newName) {
        name = newName;
    }

    /**
     * @return Returns the nameJNDI.
     */
    public String getNameJNDI() {
        return nameJNDI;
    }
    
    /**
     * @param newNameJNDI The nameJNDI to set.
     */
    public void setNameJNDI(String newNameJNDI) {
        nameJNDI = newNameJNDI;
    }
    
    /**
     * Gets the value of a property for this entity
     * @param propertyName The property name to look up.
     * @return Returns the property value.
     */
    public String getProperty(String propertyName) {
        return properties.getProperty(propertyName);
    }
    
    
    /**
     * Sets the value of a property for this entity
     * @param propertyName The property name to set,
     * @param propertyValue The property value to set.
     */
    public void setProperty(String propertyName, String propertyValue) {
        // Properties extends Hashtable, so a null name or value throws NullPointerException.
        properties.setProperty(propertyName, propertyValue);
    }
}
