/*
 * Tracks tcdriver packages from two sources: drivers recorded as installed in the database through
 * DatabaseHelper, and *.tcdriver files in a configured driver directory. It installs, uninstalls,
 * lists and documents these drivers. Many public operations first call updateDriverTable, which
 * clears the shared DriverInfoTable and rebuilds one dependency forest from the database and one
 * from the directory before any status is read. Installation walks dependencies depth first,
 * installing each not-installed dependency before the driver that needs it. It then runs
 * post-install steps, commits, and rolls back through dbHelper on failure. Settings come from
 * tcdrivermanager.xml in the directory named by the kanaha.config system property and are cached
 * in a static Properties that all instances share.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.quasavio.kanaha.datacentermodel.TCDriver;
import com.quasavio.kanaha.util.PathHelper;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;
import com.quasavio.kanaha.util.exception.MessageCode;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Implements the operations of TCDriverManagerMBean. Instance state is the database helper, the
 * driver table, the two dependency forests and the driver directory, and the synchronized methods
 * serialise access to it.
 */
public class TCDriverManagerImpl implements TCDriverManagerMBean {

    public static final String IBM_COPYRIGHT = "Licensed Materials - "
            + "Property of IBM\n5724-F75\n"
            + "(C) Copyright IBM Corp.  2003, 2004, 2005"
            + "\nAll Rights Reserved\nUS Government Users Restricted "
            + "Rights -Use, duplication or \n"
            + "disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp.";

    /**
     * Key in the configuration properties that names the driver directory. getConfigDriverPath
     * also removes this key from its copy of the system properties.
     */
    public final static String       DRIVER_LOCATION              = "tc.drivers";
    static TIOLogger                 log                          = TIOLogger
                                                                       .getTIOLogger(TCDriverManagerImpl.class
                                                                           .getName());
    /**
     * Platform line separator, used to end every table row and every documentation line returned
     * to callers.
     */
    private static final String      CR                           = System
                                                                       .getProperty("line.separator");
    private static final String      SPACE                        = " ";
    /**
     * Driver directory, always stored with a trailing slash. The install and uninstall methods
     * overwrite it with a file's parent directory when they are given a path to an existing file,
     * and later directory scans then read that directory.
     */
    private String                   driverPath                   = null;
    private DatabaseHelper           dbHelper                     = null;
    private DriverInfoTable          driverInfoTable              = null;
    /**
     * Static cache filled by the first getConfig call and reused by every instance after that.
     */
    private static Properties        configProperties             = null;
    /**
     * Driver location parsed with tc.drivers removed from the system properties. installDriver
     * uses it as the second place to look for a license.
     */
    private static String            configDriverPath;
    /**
     * Forest built from database-installed drivers that carry a stored descriptor.
     * updateDriverTable replaces it on every refresh.
     */
    private TCDriverForest           dependencyDCM                = new TCDriverForest();
    /**
     * Forest built from the .tcdriver files in driverPath. installAll takes its install order from
     * this forest.
     */
    private TCDriverForest           dependencyDirectory          = new TCDriverForest();
    /**
     * Options handed to every install started by the public install methods. setOptions replaces
     * the map reference and does not merge into it.
     */
    Map	options = new HashMap();

    
    public void setOptions(Map options) {
        this.options = options;
    }

    
    

	/**
	 * The order matters here: the configuration must be loaded before tc.drivers can be read from
	 * it. A missing tc.drivers key is logged and aborts construction.
	 */
	public TCDriverManagerImpl()
            throws TCDriverManagerException, JDOMException, IOException {
        dbHelper = new DatabaseHelper();

        log.infoMessage(MessageCode.COPTDM001ItdmStart.getName());
        
        configProperties = getConfig();
        
        TCDriverManagerImpl.configDriverPath = getConfigDriverPath();
        
        // A null default means a missing key reaches the check below instead of falling back to
        // some other directory.
        this.driverPath = configProperties.getProperty(
                TCDriverManagerImpl.DRIVER_LOCATION, null);

        if (driverPath == null) {
            TCDriverManagerException tdx = new TCDriverManagerException(
                    ErrorCode.COPTDM174EunspecifiedDriverDirectory);
            log.error(tdx.getMessage(), tdx);

            throw tdx;
        }
        
        // A trailing slash is needed because file names are appended directly, as in driverPath +
        // filenames[i].
        this.driverPath = PathHelper.addEndSlash(driverPath);

        log.infoMessage(MessageCode.COPTDM002ItdmDriverDir.getName(), Bundle
                .getString("tdm.driverdir", new String[] { driverPath }));

        File path = new File(driverPath);

        if (!path.exists()) {
        }

        // The table starts empty and is filled only by updateDriverTable.
        driverInfoTable = new DriverInfoTable();

    }

    /**
     * Retrieve a list of all driver names from the TCDriver table, or from
     * reading *.tcdriver file from the tc.drivers directory.
     * @throws TCDriverManagerException
     */
    public synchronized String[] listAll() throws TCDriverManagerException {

        // Refreshes first, so the names reflect the database and the directory as they are at the
        // time of the call.
        updateDriverTable();
        return driverInfoTable.getDriverNames();

    }

    

	public synchronized boolean verifyDriver(String driver) {
		return false;
	}

	/**
	 * Refreshes, then keeps only the names whose status equals "installed". It collects them into
	 * a list and copies them into an array, logging each one at debug level.
	 */
	public synchronized String[] listAllInstalled()
            throws TCDriverManagerException {
        updateDriverTable();

        String[] drivernames = driverInfoTable.getDriverNames();
        List installedList = new ArrayList();
        for (int i = 0; i < drivernames.length; i++) {
            if (driverInfoTable.getDriverStatus(drivernames[i]).equals("installed")) {
                installedList.add(drivernames[i]);
            }
        }

        String[] installedDriverNames = new String[installedList.size()];
        
        for (int i = 0; i < installedDriverNames.length; i++) {
            log.debug("Installed Driver: " + installedList.get(i));            
            installedDriverNames[i] = (String) installedList.get(i);
        }
        
        return installedDriverNames;
    }

    /**
     * Writes text into a fixed-width column. Null counts as empty, shorter text is padded with
     * spaces, and longer text is cut. For example, "abc" with size 5 gives "abc  ", "abcdefg"
     * gives "abcde", and text of exactly size characters is written whole.
     */
    private void appendWithPadding(StringBuffer buf, String text, int size) {

        if (text == null) {
            text = "";
        }

        if (text.length() < size) {
            buf.append(text);
            for (int i = 0; i < size - text.length(); i++) {
                buf.append(TCDriverManagerImpl.SPACE);
            }
        } else {
            buf.append(text.substring(0, size));

        }
    }

    /**
     * Each row is 40 + 18 + 22 = 80 characters followed by the line separator, so columns line up
     * as long as the values fit.
     */
    private void appendFormattedLine(StringBuffer output, String column1,
            String column2, String column3) {
        appendWithPadding(output, column1, 40);
        appendWithPadding(output, column2, 18);
        appendWithPadding(output, column3, 22);
        output.append(TCDriverManagerImpl.CR);
    }

    /**
     * Builds a table that starts with a blank line, then a header row and an underline row. After
     * that comes one row per driver with its name, installed version and status. listAll has
     * already refreshed the table, so getDriverInfo works on current entries.
     */
    public String listAllStr()
            throws TCDriverManagerException {
        String[] driverNames = listAll();
        StringBuffer output = new StringBuffer();
        output.append(TCDriverManagerImpl.CR);
        appendFormattedLine(output, Bundle.getString("tdm.drivername"), Bundle
                .getString("tdm.driverversion"), Bundle
                .getString("tdm.driverstatus"));
        appendFormattedLine(output, "==============", "=================", "================");
        

        for (int i = 0; i < driverNames.length; i++) {
            DriverInfoTableItem driverInfo = driverInfoTable
                    .getDriverInfo(driverNames[i]);
            appendFormattedLine(output, driverInfo.getName(), driverInfo
                    .getInstalledVersion(), driverInfo.getDriverStatus());

        }
        return output.toString();
    }

    /**
     * Renders each tree of the database forest as text, one tree after another, separated by
     * newlines. It covers only installed drivers whose descriptor is stored in the database.
     */
    public String listDependency()
            throws TCDriverManagerException {
        updateDriverTable();

        Iterator treesIter = dependencyDCM.getTrees().iterator();
        StringBuffer result = new StringBuffer();
        while (treesIter.hasNext()) {
            result.append(((DependencyTree) treesIter.next()).getTreeInString());
            result.append("\n");
        }

        return result.toString();
    }

    /**
     * For each pair reported by findPossiblyUnNecessaryDep, prints "first --> second" and then the
     * chain of drivers that connects them. The chain is found by searching the subtree rooted at
     * the first driver for the second one.
     */
    public String listPossiblyUnnecessaryDependency()
            throws TCDriverManagerException {
        updateDriverTable();

        Iterator treesIter = dependencyDCM.getTrees().iterator();
        StringBuffer result = new StringBuffer();
        result.append("Possibly unnecessary dependencies: \n");
        while (treesIter.hasNext()) {
            DependencyTree tree = (DependencyTree) treesIter.next();
            List list = tree.findPossiblyUnNecessaryDep();
            for (int i = 0; i < list.size(); i++) {
                TCDriver[] dep = (TCDriver[]) list.get(i);

                appendWithPadding(result, dep[0].getName(), 30);
                result.append(" --> ");
                appendWithPadding(result, dep[1].getName(), 30);
                result.append("\n\tbecause: \n");

                // pathTo fills reason with the drivers on the path, and its first element is
                // printed on its own before the loop.
                DependencyTree subtree = tree.findTCDriver(dep[0]);
                List reason = new ArrayList();
                subtree.pathTo(dep[1], reason);

                result.append("\t");
                appendWithPadding(result, ((TCDriver) reason.get(0)).getName(),
                        30);

                // Step j is indented by j tabs, so the chain forms a staircase. For the path A, B,
                // C the output is "\tA", then "\n\t --> B", then "\n\t\t --> C".
                for (int j = 1; j < reason.size(); j++) {
                    result.append("\n");
                    for (int k = 0; k < j; k++) {
                        result.append("\t");
                    }
                    result.append(" --> ");
                    appendWithPadding(result,
                            ((TCDriver) reason.get(j)).getName(), 30);
                }

                result.append("\n\n");
            }
        }

        return result.toString();
    }

    /**
     * Lists every device model name found in the database next to the driver that the refreshed
     * table reports as defining it. The middle column is left empty.
     */
    public String listInstalledDeviceModels()
            throws TCDriverManagerException {

        updateDriverTable();

        String[] deviceModelNames = dbHelper.findAllDeviceModelNames();

        StringBuffer output = new StringBuffer();
        output.append(TCDriverManagerImpl.CR);

        appendFormattedLine(output, Bundle.getString("tdm.devicemodel"), "",
                Bundle.getString("tdm.drivername"));
        appendFormattedLine(output, "============", "", "=========");

        for (int i = 0; i < deviceModelNames.length; i++) {
            String name = deviceModelNames[i];

            appendFormattedLine(
                    output,
                    name,
                    "",
                    driverInfoTable.getDriverThatDefinesDeviceModel(name, configProperties));

        }

        return output.toString();
    }

    /**
     * Reads every .tcdriver file in the directory directly and does not refresh the table. Each
     * file's default device model, if it has one, comes before its other models, and every row
     * names the driver that defines it.
     */
    public String listDeviceModels()
            throws TCDriverManagerException {

        StringBuffer output = new StringBuffer();
        output.append(TCDriverManagerImpl.CR);

        appendFormattedLine(output, Bundle.getString("tdm.devicemodel"), "",
                Bundle.getString("tdm.drivername"));
        appendFormattedLine(output, "============", "", "=========");

        String[] filenames = getDriverFileNames();
        // File.list returns null when driverPath is not a readable directory, so only the header
        // is returned.
        if (filenames == null) {
            return output.toString();
        }

        for (int i = 0; i < filenames.length; i++) {

            String fileName = driverPath + filenames[i];

            try {
                DriverFile driverFile = new DriverFile(fileName, configProperties);
                DeviceModelInfo defaultDeviceModel = driverFile.getDriverAssembly()
                        .getDefaultDeviceModel();
                String driverName = driverFile.getDriverAssembly()
                        .getDriverName();
                if (defaultDeviceModel != null) {
                    appendFormattedLine(output, defaultDeviceModel.getName(),
                            "", driverName);
                }

                DeviceModelInfo[] deviceModelInfo = driverFile
                        .getDriverAssembly().getDeviceModels();
                for (int j = 0; j < deviceModelInfo.length; j++) {
                    appendFormattedLine(output, deviceModelInfo[j].getName(),
                            "", driverName);

                }
                driverFile.close();
            } catch (TCDriverManagerException e) {
                log.error(e.getMessage(), e);
                // On the first failure the error message is returned instead of the table. Rows
                // already built are dropped and the remaining files are not read.
                return e.getMessage();
            }
        }

        return output.toString();
    }

    /**
     * Refreshes the table, opens the driver's file by its table file name, and returns its
     * description. When the driver has no description, a bundle text is returned instead.
     */
    public synchronized String getDescription(String driverName)
            throws TCDriverManagerException {

        updateDriverTable();

        String fileName = driverInfoTable.getFileName(driverName);

        DriverFile driverFile = new DriverFile(fileName, configProperties);
        String description = driverFile.getDriverAssembly().getDescription();
        driverFile.close();
        if (description != null) {
            return description;
        } else {
            return Bundle.getString("tdm.nodescription");
        }
    }

    /**
     * View a device model's documentation.
     */
    public synchronized String getModelDocumentation(String modelName,
            Locale currentLocale) throws TCDriverManagerException {

        // Refreshes, maps the model name to its defining driver, and returns that driver's
        // documentation in the given locale.
        updateDriverTable();

        return getDriverDocumentation(driverInfoTable
                .getDriverThatDefinesDeviceModel(modelName, configProperties),
                currentLocale);
    }

    /**
     * View a device model's documentation.
     */
    public synchronized String getModelDocumentation(String modelName)
            throws TCDriverManagerException {
        // Uses the JVM default locale.
        return getModelDocumentation(modelName, Locale.getDefault());

    }

    /**
     * Refreshes, then reads the driver's documentation in the JVM default locale.
     */
    public synchronized String getDocumentation(String driverName)
            throws TCDriverManagerException {
        updateDriverTable();
        return getDriverDocumentation(driverName);
    }

    /**
     * Expects a refreshed table, because the file name comes from driverInfoTable. Each line read
     * is followed by the platform separator, including the last one. The finally block closes the
     * driver file whether the method returns or throws.
     */
    private synchronized String getDriverDocumentation(String driverName,
            Locale currentLocale) throws TCDriverManagerException {

        String fileName = driverInfoTable.getFileName(driverName);
        DriverFile driverFile = new DriverFile(fileName, configProperties);
        InputStream inputStream = driverFile.getDocumentation(currentLocale);
        // No documentation for this locale gives a bundle text. The file is closed here because
        // this return comes before the try block.
        if (inputStream == null) {
            driverFile.close();
            return Bundle.getString("tdm.nodocumentation");
        }

        try {
            StringBuffer buf = new StringBuffer();
            // Decodes the documentation as UTF-8 whatever the platform default encoding is.
            BufferedReader input = new BufferedReader(new InputStreamReader(
                    inputStream, "UTF-8"));
            String line = input.readLine();
            while (line != null) {
                buf.append(line);
                buf.append(TCDriverManagerImpl.CR);
                line = input.readLine();
            }
            return buf.toString();

        } catch (IOException e) {
            // A read failure is reported as a documentation format error, with the IOException as
            // its cause.
            throw new TCDriverManagerException(
                    ErrorCode.COPTDM175EinvalidDriverDocumentationItemFormat,
                    e);
        } finally {
            driverFile.close();
        }
    }

    private synchronized String getDriverDocumentation(String driverName)
            throws TCDriverManagerException {
        return getDriverDocumentation(driverName, Locale.getDefault());
    }

    /**
     * Refreshes so the status matches the current database and directory.
     */
    public synchronized String getDriverStatus(String driverName)
            throws TCDriverManagerException {
        updateDriverTable();
        return driverInfoTable.getDriverStatus(driverName);
    }

    /**
     * After trimming, "*", '*' and "*" in double quotes all mean every driver in the directory,
     * and anything else names one driver. This call installs without force and includes items. A
     * null name fails at trim.
     */
    public TCDriver[] installDriver(String driverName)
            throws TCDriverManagerException {
        List result = null;
        if ("*".equals(driverName.trim()) || "'*'".equals(driverName.trim())
                || "\"*\"".equals(driverName.trim())) {
            result = installAll(false, true, options);
        } else {
            result = installDriver(driverName, false, true, options, true);
        }
        // Converts the list of installed TCDriver objects, which puts dependencies before the
        // drivers that need them, into an array.
        return (TCDriver[]) result.toArray(new TCDriver[result.size()]);
    }

    /**
     * Same selection as installDriver, but with force on, so a driver is installed whatever its
     * current status.
     */
    public TCDriver[] forceInstallDriver(String driverName)
            throws TCDriverManagerException {
        List result = null;
        if ("*".equals(driverName.trim()) || "'*'".equals(driverName.trim())
                || "\"*\"".equals(driverName.trim())) {
            result = installAll(true, true, options);
        } else {
            result = installDriver(driverName, true, true, options, true);
        }
        return (TCDriver[]) result.toArray(new TCDriver[result.size()]);
    }

    /**
     * Forced uninstall. The status check still makes it a no-op for drivers that are not
     * installed.
     */
    public synchronized void forceUnInstallDriver(String driverName)
            throws TCDriverManagerException {
        uninstallDriver(driverName, true);
    }

    /**
     * Same selection as installDriver, but with installItems off. This also skips the post-install
     * loop in the private installDriver.
     */
    public TCDriver[] installNoItems(String driverName)
            throws TCDriverManagerException {
        List result = null;
        if ("*".equals(driverName.trim()) || "'*'".equals(driverName.trim())
                || "\"*\"".equals(driverName.trim())) {
            result = installAll(false, false, options);
        } else {
            result = installDriver(driverName, false, false, options, true);
        }
        return (TCDriver[]) result.toArray(new TCDriver[result.size()]);
    }

    /**
     * When the argument names an existing file, that file's directory becomes driverPath and the
     * name loses its ".tcdriver" ending. For example, "/opt/d/foo.tcdriver" gives driverPath
     * "/opt/d/" and the name "foo". The changed driverPath stays in effect for later calls.
     */
    private synchronized String uninstallDriver(String driverName, boolean force)
            throws TCDriverManagerException {
        File file = new File(driverName);
        if (file.exists() && !file.isDirectory()) {
            driverPath = file.getParent() + "/";
            String filename = file.getName();
            driverName = filename.substring(0, filename.length()
                    - ".tcdriver".length());
        }
        updateDriverTable();

        // A driver that is not installed is left alone, and its name is returned as if it had been
        // handled.
        if (!driverInfoTable.getDriverStatus(driverName).equals("installed")) {
            return driverName;
        }

        TCDriver tcdriver = dbHelper.getTcDriver(driverName);
        DriverFile driverFile = null;

        // Prefers the descriptor stored in the database and only falls back to the file in the
        // directory when there is none.
        if (tcdriver != null && tcdriver.getDescriptor() != null) {
            driverFile = new DriverFile(tcdriver.getName(),
                    new ByteArrayInputStream(tcdriver.getDescriptor()
                            .getBytes()), configProperties);
        } else {
            String fileName = driverInfoTable.getFileName(driverName);
            driverFile = new DriverFile(fileName, configProperties);
        }

        // Commits only after uninstall succeeds. On failure it rolls back and wraps the cause
        // together with the driver name. The driver file is closed on both paths.
        try {
            driverFile.uninstall(dbHelper, force);
            dbHelper.commit();
        } catch (TCDriverManagerException e) {
            log.error(e.getMessage(), e);
            dbHelper.rollback();
            throw new TCDriverManagerException(
                    ErrorCode.COPTDM154EtdmUninstallError, new String[] {
                            driverName, e.getMessage() }, e);
        } finally {
            driverFile.close();
        }
        return driverName;
    }

    /**
     * Checks run in this order: license, path handling, optional refresh, table entry, version
     * rule, status. Only after all of them does it install the driver and its dependencies, run
     * post-install steps and commit. The result lists the drivers installed in this call.
     */
    private synchronized List installDriver(String driverName, boolean force,
            boolean installItems, Map options, boolean updateDriverTable)
            throws TCDriverManagerException {

        log.infoMessage(MessageCode.COPTDM003ItdmInstallDriver, new String[] {
                driverName, force + "", installItems + "" });

        List result = null;
        try {
	        // The license is looked up with the name exactly as it was passed, before any path is
	        // turned into a driver name, first in driverPath and then in the configuration's
	        // driver location.
	        if (!Entitlement.hasLicense(driverName, driverPath)) {
	            log.debug("No license found at " + driverPath + ", trying " + configDriverPath);
	            if (!Entitlement.hasLicense(driverName, configDriverPath)) {
	            	throw new TCDriverManagerException(
		                    ErrorCode.COPTDM194EtdmNoLicenseFound,
		                    driverName);
	            }
	        }
	
	        File file = new File(driverName);
	        if (file.exists() && !file.isDirectory()) {
	            driverPath = file.getParent() + "/";
	            String filename = file.getName();
	            driverName = filename.substring(0, filename.length()
	                    - ".tcdriver".length());
	        }
	
	        // installAll refreshes once before its loop and passes false, so the table is not
	        // rebuilt between drivers.
	        if (updateDriverTable) {
	            updateDriverTable();
	        }
	        
	        
	        DriverInfoTableItem driverInfo = driverInfoTable.getDriverInfo(driverName);
	
	        // A table entry that refuses installation is reported with both the installed version
	        // and the file's version.
	        if (driverInfo != null && !driverInfo.isInstallAllowed()) {
	        	throw new TCDriverManagerException(
                    ErrorCode.COPTDM188EOlderVersionOfTCDriverFound,
                    new String[] { driverName, driverInfo.getInstalledVersion(), driverInfo.getDriverfileVersion() });
	        }
	        
	        if (driverInfo == null) {
	        	throw new TCDriverManagerException(
                    ErrorCode.COPTDM195EtdmNoDriverInformationFound,
                    driverName);
	        }

	        String driverStatus = driverInfoTable.getDriverStatus(driverName);
	        
	        // Without force, the driver must be exactly "not-installed". With force, any status is
	        // accepted.
	        if (!force && !"not-installed".equals(driverStatus)) {
	            throw new TCDriverManagerException(
	                    ErrorCode.COPTDM169EtdmInstallErrorShowDriverStatus,
	                    new String[] {driverName, "not-installed"});
	        }
        
	        try {
	                
	            result = installWithDependencies(driverName, force, installItems,
	                    options);
	
	            // Post-install steps of every driver installed in this run, dependencies first.
	            for (int i = 0; installItems && i < result.size(); i++) {
	                postInstallWithDependencies(((TCDriver) result.get(i)).getName(), dbHelper);
	            }
	            // The commit covers the post-install work. Any failure inside the inner try is
	            // rolled back and wrapped with the driver name.
	            dbHelper.commit();
	
	        } catch (TCDriverManagerException e) {
	            log.error(e.getMessage(), e);
	            dbHelper.rollback();
	            throw new TCDriverManagerException(
	                    ErrorCode.COPTDM150EtdmInstallError, new String[] {
	                            driverName, e.getMessage()}, e);
	        }
        } catch (TCDriverManagerException ex) {
        	log.error(ex.getMessage(), ex);
        	throw ex;
        } catch (KanahaSystemException ex) {
        	log.error(ex.getMessage(), ex);
        	throw ex;
        } catch (RuntimeException ex) {
        	log.error(ex);
        	throw ex;
        }

        return result;
    }

    /**
     * Depth-first install. Installed dependencies are skipped, not-installed ones are installed
     * first, and any other status aborts. For example, if A needs B and B needs C, and none is
     * installed, the result is [C, B, A]. Each driver is committed and recorded in the table right
     * after its own install.
     */
    private List installWithDependencies(String driverName, boolean force,
            boolean installItems, Map options)
            throws TCDriverManagerException {

        ArrayList result = new ArrayList();

        String fileName = driverInfoTable.getFileName(driverName);
        // A driver known to the table but without a directory file cannot be installed from here.
        if (fileName == null) {
        	throw new TCDriverManagerException(
                    ErrorCode.COPTDM187ETCDriverFileNotFound,
                    new String[] { driverName, driverPath });
        }
        DriverFile driverFile = new DriverFile(fileName, configProperties);

        driverInfoTable.getDriverInfo(driverName);

        DriverAssembly da = driverFile.getDriverAssembly();
        DriverInfo[] dependencies = da.getDependencies();

        for (int i = 0; i < dependencies.length; i++) {
            DriverInfo dependency = dependencies[i];

            String status = driverInfoTable.getDriverStatus(dependency
                    .getName());
            if (!"installed".equals(status)) {
            	if ("not-installed".equals(status)) {	
            		// Each dependency gets its own copy of options, so the dependency's install
            		// works on a separate map from the caller's.
            		Map localOptions = new HashMap();
            		localOptions.putAll(options);
            		result.addAll(installWithDependencies(dependency.getName(), force, installItems, localOptions));
            	} else {
	            	  throw new TCDriverManagerException(
	                          ErrorCode.COPTDM170EtdmInstallErrorForDependentTCdriver,
	                          driverName);	            		
            	}
            }
        }

        // The file is closed and committed only if install returns normally. An exception here
        // leaves the rollback to the caller.
        driverFile.install(dbHelper, force, installItems, options);
        driverFile.close();
        dbHelper.commit();
        
        // Records the installed name and version as a database entry, the same call
        // updateDriverListFromDCM makes for installed drivers.
        driverInfoTable.addDriverDCM(driverFile.getDriverAssembly()
                .getDriverName(), driverFile.getDriverAssembly()
                .getVersion());
        
        result.add(da.getTCDriver());
        return result;
    }

   
    /**
     * Follows the same dependency walk as installWithDependencies and runs post-install for
     * not-installed dependencies before the driver itself. Statuses are read from the table as it
     * stands when this runs.
     */
    private void postInstallWithDependencies(String driverName,
            DatabaseHelper dbHelper) throws TCDriverManagerException {
        String fileName = driverInfoTable.getFileName(driverName);
        DriverFile driverFile = new DriverFile(fileName, configProperties);
        DriverInfo[] dependencies = driverFile.getDriverAssembly()
                .getDependencies();

        for (int i = 0; i < dependencies.length; i++) {
            DriverInfo dependency = dependencies[i];

            String status = driverInfoTable.getDriverStatus(dependency
                    .getName());
            if (!status.equals("installed")) {
                if (status.equals("not-installed")) {

                    postInstallWithDependencies(dependency.getName(), dbHelper);
                } else {
                    throw new TCDriverManagerException(
                            ErrorCode.COPTDM171EtdmPostInstallErrorDependentTCdriver,
                            driverName);
                }
            }
        }

        driverFile.postInstall(dbHelper);
        driverFile.close();
    }

    /**
     * Non-forced uninstall of one driver, or of the driver in a given .tcdriver file.
     */
    public synchronized void uninstallDriver(String driverName)
            throws TCDriverManagerException {

        uninstallDriver(driverName, false);

    }

    /**
     * Installs every driver found in the driver directory in dependency
     * order. Failures are collected and reported once all drivers were tried.
     * 
     * @param force
     * @param installItems
     * @param options
     * @return List
     * @throws TCDriverManagerException
     */
    private synchronized List installAll(boolean force,
            boolean installItems, Map options) throws TCDriverManagerException {
        List result = new ArrayList();

        // Refreshes once, so that every installDriver call below can skip its own refresh.
        updateDriverTable();
        boolean exceptionCaught = false;

        // get install order
        DependencyTree[] drivers = dependencyDirectory.getInstallOrder();
        
        if (drivers.length == 0) {
            return new ArrayList();
        }

        
        // A failing driver does not stop the loop. Each failure was already logged in
        // installDriver, and after the loop one general error replaces the results of the drivers
        // that did succeed.
        for (int i = 0; i < drivers.length; i++) {
            try {
                result.addAll(installDriver(drivers[i].getName(), force, installItems, options, false));
            } catch (TCDriverManagerException e) {
                exceptionCaught = true;
            }
        }
        
        if (exceptionCaught) {
            throw new TCDriverManagerException(
                    ErrorCode.COPTDM198EtdmInstallationFailed);
        }
        return result;
    }

    /**
     * Takes the uninstall order from the database forest and force-uninstalls each installed
     * driver once. It returns the names of the removed drivers, each preceded by a newline.
     */
    public synchronized String uninstallAllDrivers() throws TCDriverManagerException {
        updateDriverTable();

        DependencyTree[] drivers = dependencyDCM.getUninstallOrder();

        // Records names already removed, so a driver that appears more than once in the order is
        // processed only once.
        Map uninstalled = new Hashtable();
        StringBuffer uninstalledDrivers = new StringBuffer();

        for (int i = 0; i < drivers.length; i++) {
            // Each uninstallDriver call refreshes the table, so this status reflects earlier
            // removals. The drivers array was taken before the loop and is not affected by the
            // forest being rebuilt.
            if (uninstalled.get(drivers[i].getName()) == null
                    && driverInfoTable.getDriverStatus(drivers[i].getName())
                            .equals("installed")) {
                String driverName = uninstallDriver(drivers[i].getName(), true);
                uninstalled.put(drivers[i].getName(), "true");
                uninstalledDrivers.append("\n" + driverName);
            }
        }

        return uninstalledDrivers.toString();
    }

    /*
     * Reads the config file
     * 
     * @return
     */
    public static Properties getConfig() throws TCDriverManagerException {
    	
		// Returns the cached properties once they are loaded. Only the first call reads the file.
		if (TCDriverManagerImpl.configProperties != null)
			return TCDriverManagerImpl.configProperties;
		
        // Both an unset and an empty kanaha.config are treated as unspecified.
        String configPath = System.getProperty("kanaha.config");

        if (configPath != null && !"".equals (configPath)) {
            configPath = PathHelper.addEndSlash(configPath);
            log.infoMessage(MessageCode.COPTDM004ItdmConfigDir.getName(), configPath);
        } else {
            TCDriverManagerException tdx = new TCDriverManagerException(
                    ErrorCode.COPTDM173EunspecifiedConfigDirectory);
            log.error(tdx.getMessage(), tdx);

            throw tdx;
        }
        

        SAXBuilder builder = new SAXBuilder();
        Element root = null;
        try {
          // Parse and read failures are wrapped in one unexpected-error code with a fixed message.
          root = builder.build(configPath
                + "tcdrivermanager.xml").getRootElement();    
        } catch(IOException e) {
        	throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException, "Unable to determine properties in TCDriverManager configuration file", e);
        } catch(JDOMException jde) {
        	throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException, "Unable to determine properties in TCDriverManager configuration file", jde);
        }

        // The system properties are passed in alongside the XML root.
        TCDriverManagerImpl.configProperties = TCPropertyHelper
                .parsePropertyElements(root, System.getProperties());
        return TCDriverManagerImpl.configProperties;
    }


    
    /**
     * Parses tcdrivermanager.xml again on every call, with nothing cached. It differs from
     * getConfig only in the properties passed, and parse errors propagate as JDOMException or
     * IOException instead of being wrapped.
     */
    private static String getConfigDriverPath() throws TCDriverManagerException, JDOMException, IOException {
        String configPath = System.getProperty("kanaha.config");

        if (configPath != null && !"".equals (configPath)) {
            configPath = PathHelper.addEndSlash(configPath);
            log.infoMessage(MessageCode.COPTDM004ItdmConfigDir.getName(), configPath);
        } else {
            TCDriverManagerException tdx = new TCDriverManagerException(
                    ErrorCode.COPTDM173EunspecifiedConfigDirectory);
            log.error(tdx.getMessage(), tdx);

            throw tdx;
        }
        
        SAXBuilder builder = new SAXBuilder();
        Element root = builder.build(configPath
                + "tcdrivermanager.xml").getRootElement();    

        // Works on a copy, so removing tc.drivers does not change the JVM's own system properties.
        Properties propWithoutTcHome = new Properties();
        propWithoutTcHome.putAll(System.getProperties());
        propWithoutTcHome.remove(TCDriverManagerImpl.DRIVER_LOCATION);
        return PathHelper.addEndSlash(
        		(String) TCPropertyHelper
                        .parsePropertyElements(root, propWithoutTcHome)
                        .get(TCDriverManagerImpl.DRIVER_LOCATION)
        );
    }


 
    /**
     * Closes the database connection, so operations that use dbHelper cannot be expected to work
     * after this call.
     */
    public void stop() throws Exception {
        dbHelper.closeConnection();

        log.infoMessage(MessageCode.COPTDM005ItdmStop.getName());
    }

    /**
     * Rebuilds everything from scratch. The database pass records installed versions with a null
     * file name, and the directory pass adds the file name that later file lookups use.
     */
    private void updateDriverTable() throws TCDriverManagerException {
        driverInfoTable.clear();
        dependencyDCM = new TCDriverForest();
        dependencyDirectory = new TCDriverForest();
        updateDriverListFromDCM();
        updateDriverListFromDirectory();
    }

    /**
     * Every installed driver is recorded with its database version. Only drivers with a stored
     * descriptor also get a table file entry and nodes in dependencyDCM.
     */
    private void updateDriverListFromDCM() throws TCDriverManagerException {
        Collection installTcDrivers = dbHelper.findInstalledTcDrivers();
        Iterator iter = installTcDrivers.iterator();

        while (iter.hasNext()) {
            TCDriver tcDriver = (TCDriver) iter.next();
            
            driverInfoTable.addDriverDCM(tcDriver.getName(), tcDriver
                    .getVersion());

            if (tcDriver.getDescriptor() != null) {
                DriverFile driverFile = new DriverFile(tcDriver.getName(),
                        new ByteArrayInputStream(tcDriver.getDescriptor()
                                .getBytes()), configProperties);

                driverInfoTable.addDriverFile(driverFile.getDriverAssembly()
                        .getDriverName(), 
                        driverFile.getDriverAssembly().getVersion(), null);

                DriverInfo[] deps = driverFile.getDriverAssembly().getDependencies();

                dependencyDCM.addNode(tcDriver);
                for (int i = 0; i < deps.length; i++) {
                    // A dependency is identified by name alone, with id -1, when it is added to
                    // the forest.
                    dependencyDCM.addDependency(tcDriver, new TCDriver(-1, deps[i]
                            .getName()));
                }
            }
        }
    }

    /**
     * Parses every .tcdriver file, adds it to the table with its full path, and adds its
     * dependencies to dependencyDirectory. An exception from any file propagates and ends the
     * refresh early.
     */
    private void updateDriverListFromDirectory()
            throws TCDriverManagerException {

        String[] filenames = getDriverFileNames();
        if (filenames == null) {
            return;
        }

        for (int i = 0; i < filenames.length; i++) {
            String fileName = driverPath + filenames[i];
            log.debug("Reading driver file " + fileName);
            DriverFile driverFile = new DriverFile(fileName, configProperties);

            driverInfoTable.addDriverFile(driverFile.getDriverAssembly()
                    .getDriverName(), driverFile.getDriverAssembly()
                    .getVersion(), fileName);

            DriverInfo[] deps = driverFile.getDriverAssembly().getDependencies();

            TCDriver tcdriver = new TCDriver(-1, driverFile
                    .getDriverAssembly().getDriverName());
            // The file is closed once its name and dependencies have been read, because the forest
            // needs only names.
            driverFile.close();
            dependencyDirectory.addNode(tcdriver);
            for (int j = 0; j < deps.length; j++) {

                dependencyDirectory.addDependency(tcdriver, new TCDriver(-1,
                        deps[j].getName()));

            }
        }

    }

    /**
     * Returns bare file names ending in ".tcdriver", not full paths, so callers prefix them with
     * driverPath. It returns null when driverPath cannot be listed.
     */
    private String[] getDriverFileNames() {
        File dir = new File(driverPath);
        String[] filenames = dir.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name.endsWith(".tcdriver")) {
                    return true;
                }
                return false;
            }
        });

        return filenames;
    }

    /**
     * Prints to standard output, not through the TIOLogger.
     */
    public static void log(String msg) {
        System.out.println(msg);
    }

    /**
     * Picks the workflows to export. A workflow name wins; otherwise a driver's workflows are
     * taken, or, when no driver is named, either dangling workflows or all workflows sorted by
     * name. Their names are written to list.txt and, when includeSource is set, each workflow's
     * source is saved as well.
     */
    public void exportWorkflow(
        String tcdriverName, 
        String workflowName, 
        boolean includeSource, 
        boolean danglingWkf
    ) throws TCDriverManagerException {
        TCDriver tcdriver = null;
        Workflow workflow = null;
        Collection wkfs = null;
        DTOFactory dtos = new DTOFactoryImpl();
        
        try {
            if (workflowName != null) {
                workflow = dtos.getWorkflowDto().findByName(dbHelper.getConnection(), workflowName);
                wkfs = new ArrayList();
                wkfs.add(workflow);
                
                // An unknown workflow or driver is only reported on standard output, and no list
                // file is written.
                if (workflow == null) {
                    System.out.println("Can not find workflow: " + workflowName + " for export");
                    return;
                }
                
            } else {
                if (tcdriverName == null) {
                    if (danglingWkf) {
                        wkfs = dtos.getWorkflowDto().findDanglingWorkflows(dbHelper.getConnection());
                    } else {
                        wkfs = dtos.getWorkflowDto().findAllSortedByName(dbHelper.getConnection());
                    }
                } else {
                    tcdriver = TCDriver.findByName(dbHelper.getConnection(), false, tcdriverName);
                    
                    if (tcdriver == null) {
                        System.out.println("Can not find tcdriver: " + tcdriverName + " for export");
                        return;
                    } 

                    wkfs = dtos.getWorkflowDto().findByTCDriverId(dbHelper.getConnection(), new Integer(tcdriver.getId()));
                }
            }
        } catch(SQLException e) {
            throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, e);
        }
        
        
        
        try {
            // A relative name, so list.txt is created in the process's working directory, and each
            // export overwrites it.
            FileWriter writer = new FileWriter("list.txt");
            // The header is stamped with the current date and time in the default DateFormat
            // style.
            String date = DateFormat.getInstance().format(new Date());
            writer.write("Export Workflow Result (" + date + ")\n");

            Iterator wkfIter = wkfs.iterator();
            while (wkfIter.hasNext()) {
                Workflow wkf = (Workflow)wkfIter.next();
                writer.write(wkf.getName() + "\n");

                if (includeSource) {
                    save(wkf);
                }
            }
            writer.close();
        } catch(IOException e) {
            throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, e);
        }
    }

    /**
     * A workflow linked to a driver that can be found goes to "<driver>/workflow/<name>.wkf" under
     * the working directory, and that directory is created if needed. Any other workflow goes to
     * "<name>.wkf" in the working directory.
     */
    private void save(Workflow workflow) throws IOException {
        File file = null;
        TCDriver tcdriver = null;
        if (workflow.getTcDriverId() != null) {
            tcdriver = TCDriver.findById(dbHelper.getConnection(), false, workflow.getTcDriverId());
        }
        
        File driverDir = null;
        if (tcdriver != null) {
            driverDir = new File(tcdriver.getName(), "workflow");
            if (!driverDir.exists()) {
                driverDir.mkdirs();
            }
            file = new File(driverDir, workflow.getName() + ".wkf");
        } else {
            file = new File(workflow.getName() + ".wkf");
        }
        
        System.out.println("Exporting workflow: " + file.getAbsolutePath());
        
        
        FileWriter writer = new FileWriter(file);
        writer.write(workflow.getSourceCode());
        writer.close();
    }
}
