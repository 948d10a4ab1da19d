/*
 * Holds a driver's name with two dotted version strings: the one installed and the one in its
 * driver file. parseVersionNumbers turns a version into an int array, and compareVersionNumbers
 * orders two arrays component by component. isInstallAllowed and the String overload combine the
 * two and wrap any NumberFormatException in a TCDriverManagerException.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.quasavio.kanaha.util.exception.ErrorCode;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * An instance of this class represents the name and version number
 * of a driver file that is in the driver directory.
 *
 */
public class DriverInfo {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n"
            + "(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\n"
            + "US Government Users Restricted Rights -Use, duplication or \n"
            + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    protected String name;             // Driver name
    protected String installedVersion; // Version already installed
    protected String driverfileVersion; // Version found in driver file

    public DriverInfo(String name, String installedVersion, String driverfileVersion) {
        this.name = name;
        this.installedVersion = installedVersion;
        this.driverfileVersion = driverfileVersion;
    }

    public String getName() {
        return name;
    }
    
    public String getInstalledVersion() {
        return installedVersion;
    }

    public void setInstalledVersion(String installedVersion) {
        this.installedVersion = installedVersion;
    }

    /**
     * Returns false whatever the versions hold; isInstallAllowed is the method that actually
     * compares them.
     */
    public boolean allowInstall() {
        return false;
    }

    /**
     * True when the installed version is not higher than the file's. Installed 1.2 with file 1.10
     * gives [1,2] against [1,10], which is -1, so true; 2.0 against 1.9 gives false. A null
     * installed version parses to an empty array, so it is allowed unless the file version fails
     * to parse.
     */
    public boolean isInstallAllowed() throws TCDriverManagerException {
        try 
        {
            int[] installedVersionNumbers = parseVersionNumbers(installedVersion);
            int[] driverfileVersionNumbers = parseVersionNumbers(driverfileVersion);
            if (compareVersionNumbers(installedVersionNumbers, driverfileVersionNumbers) <= 0) {
                return true;
            }
            return false;
        } catch (NumberFormatException e) 
        {
            throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,
                    "Version element has non-numeric format.", e);
        }
    }

    /**
     * Takes a version number in String format and returns an array of integers
     */
    public static int[] parseVersionNumbers(String versionNumberStr) {
        // null yields an empty array, which compares lower than any non-empty version and equal to
        // another empty one.
        if(versionNumberStr==null) {
            return new int[0];
        }
        // StringTokenizer drops empty tokens, so 1..2 gives [1,2] and an empty string gives []. A
        // token such as 1a, or one with spaces, makes parseInt throw NumberFormatException.
        StringTokenizer tok = new StringTokenizer(versionNumberStr,".");
        ArrayList versionArray = new ArrayList();
        while(tok.hasMoreTokens()){
            String num = tok.nextToken();
            versionArray.add(num);
        }
        int versionNumberArray[] = new int[versionArray.size()];
        for(int i=0 ; i<versionNumberArray.length ; ++i) {
            versionNumberArray[i] = Integer.parseInt((String)versionArray.get(i));
        }
        return versionNumberArray;
    }

    /**
     * Compares two version numbers in the same way as the compareTo() method
     * works for Strings
     * @return an integer < 0 if a < b, > 0 if a > b, or 0 if a == b
     */
    public static int compareVersionNumbers(int a[], int b[]) {
        int i;
        // The first differing component decides, and the result is -1 or 1, never the difference
        // between them.
        for(i=0 ; i<Math.min(a.length, b.length) ; ++i) {
            if(a[i] < b[i]) {
                return -1;
            }
            else if(a[i] > b[i]) {
                return 1;
            }
        }
        // With an equal common prefix the shorter array is lower, so 1.2 compares below 1.2.0
        // rather than equal to it.
        if(a.length < b.length) {
            return -1;
        }
        else if(a.length > b.length) {
            return 1;
        }
        return 0;
    }
    
    /**
     * Compares two version numbers in the same way as the compareTo() method
     * works for Strings
     * @return an integer < 0 if a < b, > 0 if a > b, or 0 if a == b
     */
    public static int compareVersionNumbers(String a, String b) throws TCDriverManagerException {
        // Parses both strings first, so 1.10 against 1.9 gives 1, unlike plain String comparison.
        try 
        {
            return compareVersionNumbers(parseVersionNumbers(a), parseVersionNumbers(b));
        } catch (NumberFormatException e) 
        {
            throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,
                    "Version element has non-numeric format.", e);
        }
    }
    
    public String getDriverfileVersion() {
        return driverfileVersion;
    }

    public void setDriverfileVersion(String driverfileVersion) {
        this.driverfileVersion = driverfileVersion;
    }
}
