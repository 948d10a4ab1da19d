/*
 * Adds to DriverInfo the path of the driver file and a status string. DriverInfoTable creates and
 * updates these as drivers are found on disk or recorded as installed, using the status values
 * installed and not-installed.
 */
package com.quasavio.kanaha.tcdrivermanager;

/**
 * An instance of this class represents what is known about T&C driver names,
 * version numbers, and the status of driver installations.
 *
 */
public class DriverInfoTableItem extends DriverInfo {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n"
            + "(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\n"
            + "US Government Users Restricted Rights -Use, duplication or \n"
            + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    private String fileName;		//the file name (with path) of the driver
    private String driverStatus;	// "installed" or "not-installed"

    /**
     * The file name is not a constructor argument and stays null until setFileName, as it does for
     * entries made through addDriverDCM.
     */
    public DriverInfoTableItem(String name, String installedVersion, String driverfileVersion, String driverStatus) {
        super(name, installedVersion, driverfileVersion);
        this.driverStatus = driverStatus;
    }

    public String getDriverStatus() {
        return driverStatus;
    }

	/**
	 * @return Returns the fileName.
	 */
	public String getFileName() {
		return fileName;
	}
	
    public void setDriverStatus(String driverStatus) {
        this.driverStatus = driverStatus;
    }

	/**
	 * @param fileName The fileName to set.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
