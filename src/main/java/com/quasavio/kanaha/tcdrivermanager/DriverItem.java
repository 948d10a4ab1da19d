/*
 * Holds one item entry of a driver file: its name, the DriverItemActions object that acts on it,
 * and its parameters. Its id stays null until setId is called.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.quasavio.kanaha.tcdrivermanager.action.DriverItemActions;

import java.util.Properties;

/**
 * Representing a (data center model) 'item' element in a T&C driver file
 *
 */
public class DriverItem {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n"
            + "(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\n"
            + "US Government Users Restricted Rights -Use, duplication or \n"
            + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    private String name;                // item name
    private String id = null;           // item id
    private DriverItemActions action;   // action that will run on this item
    private Properties params;

    /**
     * Stores the given Properties object itself, so later changes made by the caller show through
     * getParams.
     */
    public DriverItem(String name, DriverItemActions action, Properties params) {
        this.name = name;
        this.action = action;
        this.params = params;
    }

    public DriverItemActions getAction() {
        return action;
    }

    public String getName() {
        return name;
    }
    
    public Properties getParams() {
        return params;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
