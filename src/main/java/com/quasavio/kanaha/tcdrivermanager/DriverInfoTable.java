package com.quasavio.kanaha.tcdrivermanager;

import com.quasavio.kanaha.datacentermodel.TCDriver;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * An instance of this class represents what is known about T&C driver names,
 * version numbers, and the status of driver installations.
 *
 */
public class DriverInfoTable {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n"
            + "(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\n"
            + "US Government Users Restricted Rights -Use, duplication or \n"
            + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    private HashMap hmDriverInfo = new HashMap();

    public void addDriverFile(String driverName, String driverfileVersion, String fileName) {
        DriverInfoTableItem driverInfo = null;
        if(hmDriverInfo.containsKey(driverName)) {
            driverInfo = (DriverInfoTableItem)hmDriverInfo.get(driverName);
            driverInfo.setDriverStatus("installed");
            driverInfo.setDriverfileVersion(driverfileVersion);
        }
        else {
            driverInfo = new DriverInfoTableItem(driverName, null, driverfileVersion,
                    "not-installed");
        }
        driverInfo.setFileName(fileName);
        hmDriverInfo.put(driverName, driverInfo);
    }
    
    public void addDriverDCM(String driverName, String installedVersion) {
        DriverInfoTableItem driverInfo = null;
        if(hmDriverInfo.containsKey(driverName)) {
            driverInfo = (DriverInfoTableItem)hmDriverInfo.get(driverName);
            driverInfo.setDriverStatus("installed");
            driverInfo.setInstalledVersion(installedVersion);
        }
        else {
            driverInfo = new DriverInfoTableItem(driverName, installedVersion, null,
                    "installed");
        }
        hmDriverInfo.put(driverName, driverInfo);
    }
	
	public DriverInfoTableItem getDriverInfo(String driverName) throws TCDriverManagerException {
	    DriverInfoTableItem driverInfo = (DriverInfoTableItem)hmDriverInfo.get(driverName);
	    return driverInfo;
	}
	
	public String getDriverStatus(String driverName) throws TCDriverManagerException {
	    DriverInfo driverInfo = getDriverInfo(driverName);
	    String result = "not-installed";
	    if (driverInfo != null) {
	    	result = getDriverInfo(driverName).getDriverStatus();
	    }
	    return result;	
	}
	
	public String getFileName(String driverName) throws TCDriverManagerException {
	    DriverInfo driverInfo = getDriverInfo(driverName);
	    String result = null;
	    if (driverInfo != null) {
	    	result = getDriverInfo(driverName).getFileName();
	    }
	    return result;	
	}
	
	public String[] getDriverNames() {
	    String[] driverNames = new String[0];
	    driverNames = (String[])hmDriverInfo.keySet().toArray(driverNames);
	    Arrays.sort(driverNames);
	    return driverNames;
	}
	
	public void clear() {
	    hmDriverInfo.clear();
	}
	/**
	 * Loop through all the defined drivers looking for the specified 
	 * deviceModel in the XML driver definitions. Return the name of the 
	 * first driver found that defines the indicated deviceModel.
	 * 
	 * @param deviceModelName		String: The name of the device model.
	 * @param configProperties 	Properties: The configuration properties.
	 * @return							String: The name of the driver, or an empty string if none is found.
	 */
	public String getDriverThatDefinesDeviceModel(String deviceModelName, Properties configProperties) throws TCDriverManagerException {
		// Loop through all the defined drivers looking for the specified 
		// deviceModel in the XML driver definitions. Return the first
		// driver found that defines the indicated deviceModel.
	    Iterator iter = hmDriverInfo.values().iterator();
		DatabaseHelper dbHelper = new DatabaseHelper();
		try {
			while(iter.hasNext()) {
				DriverInfoTableItem driverInfo = (DriverInfoTableItem)iter.next();

				TCDriver tcdriver = dbHelper.getTcDriver(driverInfo.getName());
				if(tcdriver!=null && tcdriver.getDescriptor() !=null) {
					DriverFile driverFile = new DriverFile(tcdriver.getName(), new ByteArrayInputStream(tcdriver.getDescriptor().getBytes()), configProperties);
					if(driverFile.definesDeviceModel(deviceModelName)) {
						return driverInfo.getName();
					}
				}
				else if(driverInfo.getFileName()!=null) {
					DriverFile driverFile = new DriverFile(driverInfo.getFileName(),configProperties);
					driverFile.close();
					if(driverFile.definesDeviceModel(deviceModelName)) {
						return driverInfo.getName();
					}
				}
			}
		}
		finally {
			dbHelper.closeConnection();
		}
		return "";
	}
}
