/*
 * Checks whether a driver package was fully installed or fully removed by comparing the package
 * against database records and the file system. Both public checks open the package named in
 * configuration and fetch a connection, then look the driver up by name and store the result in
 * the tcdriver field. Installation passes only if the recorded version matches the package, if
 * every Java plugin, workflow and copied-file record belongs to that driver, and if every copied
 * file exists. Uninstall passes if the record and every copied file are gone. Because the per-item
 * checks read the shared field, one instance should not serve two validations at once.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.ibm.tivoli.orchestrator.de.ast.WorkflowFileNode;
import com.ibm.tivoli.orchestrator.de.compiler.WorkflowCompiler;
import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.JavaPluginInfo;
import com.ibm.tivoli.orchestrator.de.dto.TcDriverFile;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.ibm.tivoli.orchestrator.de.parser.WorkflowTXTParserException;
import com.quasavio.kanaha.datacentermodel.TCDriver;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.jdom.JDOMException;
import org.xml.sax.SAXException;

/**
 * This class implements the checks that tell whether
 * a driver has been installed or uninstalled completely.
 *
 */
public class TCDriverValidator {

	public static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n5724-F75\n"+
        "(C) Copyright IBM Corp.  2003, 2004, 2005\n"+
        "All Rights Reserved\n"+
        "US Government Users Restricted Rights -Use, duplication or \n"+
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    /**
     * A single factory per validator, used for the plugin, workflow and driver-file lookups.
     */
    DTOFactory dtos = new DTOFactoryImpl();
    /**
     * Set by the lookup in each validate call and read by the plugin, workflow and file checks,
     * which compare owner ids against it. Those checks are meaningful only after the lookup has
     * run.
     */
    TCDriver tcdriver = null;

    /**
     * Validates the tcdriver file to be installed.
     * Always reports the file as not valid.
     */
	public boolean validateTCDriverFile(File tcDriverFile) {
		return false;
	}

	/**
	 * Checks if the files has been uninstalled properly.
	 * 
	 */
    public boolean validateUninstall(String driverName)	throws WorkflowTXTParserException, TCDriverManagerException,
			UnsupportedEncodingException, JDOMException, SAXException, IOException,
			ParserConfigurationException, SQLException {
    	    	
        Properties config = TCDriverManagerImpl.getConfig();
        // The path is a plain concatenation, so the tc.drivers value must end with a separator.
        // For example, "/opt/drivers/" plus "foo" gives "/opt/drivers/foo.tcdriver".
        DriverFile driver = new DriverFile(config.getProperty("tc.drivers") + driverName + ".tcdriver", config);  
        boolean result = true;
        Connection conn = ConnectionManager.getConnection();
        try {
        	tcdriver = TCDriver.findByName(conn, true, driverName);
        	//once uninstalled, the driver should no longer be found
    		result = result && (tcdriver == null);
        	
    		//the copied files should have been deleted.
    		result = result && verifyUninstallFiles(driver);
        	 
        } finally {
        	// Closed in finally so the connection and the driver's zip are released even when the
        	// lookup or the file check throws.
        	ConnectionManager.closeConnection(conn);
        	driver.close();
        }    
        return result;
    }
    
    /**
     * Returns true only if every _copy_file_ item's dest.path exists. An assembly with no such
     * items yields true. After the first missing file, && short-circuits and later paths are not
     * checked.
     */
    private boolean verifyInstallFiles(DriverFile driver) {
    	boolean result = true;
        ArrayList al = driver.getDriverAssembly().getItems("_copy_file_"); 
        if (al != null) {
        	for (int i = 0; i < al.size(); i++) {
        		DriverItem item = (DriverItem)al.get(i);
        		result = result && verifyInstallFile(item.getParams().getProperty("dest.path"));
        	}    
        } 
    	return result; 
    }
   
    private boolean verifyInstallFile(String location) {
    	File file = new File(location);
    	return file.exists();
    }
    
    /**
     * The reverse of verifyInstallFiles: returns true only when none of the copied destination
     * paths still exists.
     */
    private boolean verifyUninstallFiles(DriverFile driver) {
    	boolean result = true;
        ArrayList al = driver.getDriverAssembly().getItems("_copy_file_"); 
        if (al != null) {
        	for (int i = 0; i < al.size(); i++) {
        		DriverItem item = (DriverItem)al.get(i);
        		result = result && verifyUninstallFile(item.getParams().getProperty("dest.path"));
        	}    
        } 
    	return result; 
    }
   
    private boolean verifyUninstallFile(String location) {
    	File file = new File(location);
    	return !file.exists();
    }
    
    
    /**
     * Checks if the install is successful 
     * 
     */
    public boolean validateInstallation(String driverName)
			throws WorkflowTXTParserException, TCDriverManagerException,
			UnsupportedEncodingException, JDOMException, SAXException,
			IOException, ParserConfigurationException, SQLException {
    	Properties config = TCDriverManagerImpl.getConfig();
        DriverFile driver = new DriverFile(config.getProperty("tc.drivers") + driverName + ".tcdriver", config);  
        boolean result = true;
        Connection conn = ConnectionManager.getConnection();
        try {
        	tcdriver = TCDriver.findByName(conn, true, driverName);
    		// Fails when no record is found or its version is null. Otherwise the record's version
    		// must equal the package's assembly version; for example, "1.2" against "1.2" passes
    		// and "1.2" against "1.3" fails.
    		result = result && tcdriver != null && (tcdriver.getVersion() != null ? tcdriver.getVersion().equals(driver.getDriverAssembly().getVersion()) : false);
        	
        	// Each check runs only while result is still true, so the first failing category skips
        	// the rest. The plugin and workflow checks dereference tcdriver, which the line above
        	// guarantees is non-null whenever they run.
        	result = result && verifyJavaPlugins(conn, driver);
    		result = result && verifyWrokflows(conn, driver);
        	result = result && verifyTCDriverFiles(conn, driver);
        	result = result && verifyInstallFiles(driver);
        } finally {
        	ConnectionManager.closeConnection(conn);
        	driver.close();
        }    
        return result;
    }
    
    private boolean verifyJavaPlugins(Connection conn,
			DriverFile driver) throws TCDriverManagerException, 
			JDOMException, SAXException, IOException, ParserConfigurationException, SQLException {
        ArrayList al = driver.getDriverAssembly().getItems("_java_plugin_"); 
        boolean result = true;
        if (al != null) {
        	for (int i = 0; i < al.size(); i++) {
        		DriverItem item = (DriverItem)al.get(i);
        		// verify java plugin
        		InputStream itemDefinition = driver.getItemData(item.getName()); 
        		result = result && verifyJavaPlugin(conn, itemDefinition);
        	} 
        } 
        return result;
	}

    private boolean verifyJavaPlugin(Connection conn, InputStream itemDefinition) 
		throws JDOMException, SAXException, IOException, ParserConfigurationException, SQLException {
 
    	JavaPluginDescriptor descriptor = new JavaPluginDescriptor(itemDefinition);
    	// Finds the installed plugin by the descriptor's Java class name. The stored record must
    	// equal the descriptor's plugin info and carry the current driver's id.
    	JavaPluginInfo pluginInfo = dtos.getJavaPluginInfoDto().findByJavaClassName(conn, descriptor.getJavaPluginInfo().getJavaClassName());
    	return (pluginInfo != null && pluginInfo.equals(descriptor.getJavaPluginInfo()) && pluginInfo.getTcDriverId().equals(tcdriver.getIntegerId()));

	}
    
	private boolean verifyWrokflows(Connection conn, DriverFile driver)
		throws TCDriverManagerException, JDOMException, SAXException, IOException,
		ParserConfigurationException, SQLException, WorkflowTXTParserException,
		UnsupportedEncodingException {
		boolean result = true;
	    ArrayList al = driver.getDriverAssembly().getItems("_txt_workflow_"); 
	    if (al != null) {
	    	for (int i = 0; i < al.size(); i++) {
	    		DriverItem item = (DriverItem)al.get(i);
	    		// verify workflow
	    		InputStream itemDefinition = driver.getItemData(item.getName());    		
	    		result = result && verifyWorkflow(conn, itemDefinition);
	    	} 
	    }
	    return result; 
	}

	private boolean verifyWorkflow(Connection conn, InputStream itemDefinition)
		throws UnsupportedEncodingException, WorkflowTXTParserException, SQLException {
		InputStreamReader reader = new InputStreamReader(itemDefinition, "UTF-8");
		// The workflow text is parsed as UTF-8 to get the workflow's name. The database record
		// with that name must exist and belong to the current driver.
		WorkflowFileNode workflowNode = WorkflowCompiler.parse(reader);
		Workflow workflow = dtos.getWorkflowDto().findByName(conn, workflowNode.getWorkflow().getName());
		return (workflow != null && workflow.getTcDriverId().equals(tcdriver.getIntegerId())); 
	}

	private boolean verifyTCDriverFiles(Connection conn, DriverFile driver)
		throws TCDriverManagerException, SQLException {
		boolean result = true;
	    ArrayList al = driver.getDriverAssembly().getItems("_copy_file_"); 
	    if (al != null) {
	    	for (int i = 0; i < al.size(); i++) {
	    		Properties params = ((DriverItem)al.get(i)).getParams();
	    		// verify files
	    		result = result && verifyTCDriverFile(conn, params);
	    	}
	    }
	    return result;
    }

	private boolean verifyTCDriverFile(Connection conn, Properties params) throws SQLException {
		// A copied-file record is found by its destination path and must carry the current
		// driver's id.
		TcDriverFile file = dtos.getTcDriverFileDto().findByDestination(conn, params.getProperty("dest.path"));
		return (file != null && file.getTcDriverId() == this.tcdriver.getId());
	}

}
