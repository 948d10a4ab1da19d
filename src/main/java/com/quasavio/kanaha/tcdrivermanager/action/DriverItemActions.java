package com.quasavio.kanaha.tcdrivermanager.action;

import com.quasavio.kanaha.datacentermodel.TCDriver;
import com.quasavio.kanaha.tcdrivermanager.DatabaseHelper;
import com.quasavio.kanaha.tcdrivermanager.TCDriverManagerException;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Interface defining a plug-in for processing a driver item specified in tcdriver.xml.
 * 
 */
public interface DriverItemActions {

    //standard actions
    public static final String JAVA_PLUGIN = "_java_plugin_";
    /**
     * Item type identifiers returned by getType, e.g. COPY_FILE by CopyFileActions and IMPORT by
     * ImportAction.
     */
    public static final String WORKFLOW = "_workflow_";
    public static final String IMPORT = "_import_";
    public static final String TXTWORKFLOW = "_txt_workflow_";
    public static final String COPY_FILE = "_copy_file_";

    /**
     * Not a type: the parameter key under which install receives the item's source name.
     */
    public static final String ITEM_NAME = "_item_name_";

    public static final String UPDATEWORKFLOW = "_update_workflow_";
    
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n" +
    "5724-F75\n"+
    "(C) Copyright ExampleSoft  2003, 2004, 2005\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -"+
    "Use, duplication or \ndisclosure restricted by GSA ADP Schedule"+
    " Contract with ExampleSoft.";

    /**
     * Gets the type of item that this driver action plug-in is able to process.
     * @return string identifier of a driver item type as specified in a driver library.
     * @see #COPY_FILE etc.
     */
    public abstract String getType();
    
    /**
     * Performs item installation.
     *
     * @param dbHelper Database connector object
     * @param itemDefinition Reference to a stream object for reading an item definition
     * @param parameters Parameter that are passed from configuration file
     * @param tcdriver The tcdriver that owns the item to install
     *
     * @return a string with identifier of the item assigned by an action; or an empty string
     *          if no identifiers are assigned.
     */
    public abstract String install(DatabaseHelper dbHelper, InputStream itemDefinition,
            Properties parameters, TCDriver tcdriver) throws TCDriverManagerException;

    /**
     * Performs item uninstallation
     *
     * @param dbHelper Database connector object
     * @param tcdriver The tcdriver that owns the item to uninstall
     * @throws TCDriverManagerException
     */
    public abstract void uninstall(DatabaseHelper dbHelper, TCDriver tcdriver)
            throws TCDriverManagerException;
    
    /**
     * set additional options for the driver item from tcdriver.xml.
     * 
     * @param options from tcdriver.xml
     */
    public abstract void setOptions(Map options);

}
