/*
 * Declares the management operations for drivers, addressed by driver name: listing drivers and
 * device models, reading a driver's description, documentation and status, and installing or
 * uninstalling a driver. Install variants return the resulting TCDriver records. Single uninstalls
 * return nothing, and uninstalling all drivers returns a string. Every operation reports failure
 * through TCDriverManagerException. The interface also fixes the service name and the two status
 * strings.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.quasavio.kanaha.datacentermodel.TCDriver;

public interface TCDriverManagerMBean {

	public static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n5724-F75\n"+
        "(C) Copyright IBM Corp.  2003, 2004, 2005\n"+
        "All Rights Reserved\n"+
        "US Government Users Restricted Rights -Use, duplication or \n"+
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
    /**
     * Service name under which these operations are published.
     */
    public static final String SOAP_SERVICE = "tc-driver-manager";
    
    // return list of DriverNames
    public String[] listAll() throws TCDriverManagerException;
    public String listDeviceModels() throws TCDriverManagerException;
    public String listInstalledDeviceModels() throws TCDriverManagerException;
    public String listAllStr() throws TCDriverManagerException;
    public String getDescription(String driverName) throws TCDriverManagerException;
    public String getDocumentation(String driverName) throws TCDriverManagerException;
    public String getDriverStatus(String driverName) throws TCDriverManagerException;
    /**
     * Returns an array because one install can yield several driver records.
     */
    public TCDriver[] installDriver(String driverName) throws TCDriverManagerException;
    public TCDriver[] forceInstallDriver(String driverName) throws TCDriverManagerException;
    public void forceUnInstallDriver(String driverName) throws TCDriverManagerException;
    public TCDriver[] installNoItems(String driverName) throws TCDriverManagerException;//don't try to install items on devices
    public void uninstallDriver(String driverName) throws TCDriverManagerException;
    public String uninstallAllDrivers() throws TCDriverManagerException;


    /**
     * Status strings for a driver's installed and not-installed states.
     */
    public static final String INSTALLED = "installed";
    public static final String NOT_INSTALLED = "not-installed";
    
}
