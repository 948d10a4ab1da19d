/*
 * Loads a driver package, either a .tcdriver zip archive or a bare manifest stream, into a
 * DriverAssembly and applies it to the data center database through a DatabaseHelper. Installing
 * writes or updates the driver record and runs each driver item's action on that item's bytes from
 * the archive. It then applies version update operations, creates device models with their
 * properties, templates and workflow links, installs DCM items, and imports the software
 * categories, software, objective analyzer types and software stacks listed in the assembly.
 * Uninstalling goes the other way: a pre-uninstall workflow, device model removal, one uninstall
 * per action class, then the driver record. Item bytes can only be read while the archive opened
 * by the file constructor is open.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.ibm.tivoli.orchestrator.de.ast.WorkflowFileNode;
import com.ibm.tivoli.orchestrator.de.compiler.WorkflowCompiler;
import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.JavaPluginInfo;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.ibm.tivoli.orchestrator.de.parser.WorkflowTXTParserException;
import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.DcmObjectProperty;
import com.quasavio.kanaha.datacentermodel.DeviceModel;
import com.quasavio.kanaha.datacentermodel.KanahaComponent;
import com.quasavio.kanaha.datacentermodel.TCDriver;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.datacentermodel.xmlimport.ImportObjectiveAnalyzerType;
import com.quasavio.kanaha.datacentermodel.xmlimport.ImportSoftware;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.messagetranslator.IMessageTranslatorProxy;
import com.quasavio.kanaha.de.messagetranslator.MessageTranslatorProxy;
import com.quasavio.kanaha.tcdrivermanager.action.DriverItemActions;
import com.quasavio.kanaha.tcdrivermanager.action.UpdateWorkflowAction;
import com.quasavio.kanaha.util.exception.DcmAccessException;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.MessageCode;
import com.quasavio.kanaha.util.logging.TIOLogger;
import com.quasavio.users.JaasClientProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.security.auth.login.LoginException;
import javax.xml.parsers.ParserConfigurationException;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.xml.sax.SAXException;

public class DriverFile {
    public static final String IBM_COPYRIGHT="Licensed Materials - Property of IBM\n"
        + "5724-F75\n"
        + "(C) Copyright IBM Corp.  2003, 2004, 2005\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights -Use, duplication or \n"
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    static TIOLogger log = TIOLogger.getTIOLogger(DriverFile.class.getName());
    
    /**
     * Driver record from the database, set by install and read afterwards by
     * performUpdateOperations for its id and its new version.
     */
    private TCDriver tcDriver;
    /**
     * Open .tcdriver archive; it stays null when the manifest-stream constructor is used, and
     * every item read goes through it.
     */
    private ZipFile driverFile;
    /**
     * Null until the manifest is parsed in the file constructor, so errors raised while reading
     * the manifest name only the zip file.
     */
    private String driverName=null;
    /**
     * Parsed manifest; every install, uninstall and lookup step reads its lists of items, device
     * models and workflows.
     */
    private DriverAssembly driverAssembly;
    
    /*
     * Indicates whether the TCDriver is an update.
     */
    boolean update = false;
    public static final String DRIVE_FILE_NAME_SUFFIX = ".tcdriver";
    
    public DriverFile(String fileName, Properties configProperties)throws TCDriverManagerException {
        try {
            // The archive stays open after construction so later install calls can read items from
            // it; close() releases it.
            driverFile = new ZipFile(fileName);
        }
        catch (IOException e) {
            throw new TCDriverManagerException(ErrorCode.COPTDM026EcannotOpenFile, fileName, e);
        }
        
        log.debug("Loading tcdriver information from file: " + fileName);
        // JDOM, I/O and null-pointer failures while parsing the manifest close the archive before
        // being reported as an invalid driver format, while a missing manifest entry comes out of
        // getItemData as a missing-item error.
        try {
            //load the tcdriver TC-INF/tc-driver.xml file into the driver assembly
            driverAssembly = new DriverAssembly(getItemData("TC-INF/tc-driver.xml"), configProperties);
            
        }
        catch(org.jdom.JDOMException jde) {
            close();
            throw new TCDriverManagerException(ErrorCode.COPTDM151EtdmInvalidDriverItemFormat, new String[] {fileName}, jde);
        }
        catch(NullPointerException e) {
            close();
            throw new TCDriverManagerException(ErrorCode.COPTDM151EtdmInvalidDriverItemFormat, new String[] {fileName}, e);
        }
        catch(IOException e) {
            close();
            throw new TCDriverManagerException(ErrorCode.COPTDM151EtdmInvalidDriverItemFormat, new String[] {fileName}, e);
        }
        
        // The name comes from the manifest rather than the file name, so later messages use the
        // declared driver name.
        driverName = driverAssembly.getDriverName();
    }
    
    /*
     * Loads tcdriver information for a tcdriver.
     *
     * @param name -- Name of the tcdriver, used to generate error messages
     * @param manifest -- InputStream of the tcdriver XML file.
     * @param configProperties -- deployment configuration parameters 
     */
    public DriverFile(String name, InputStream manifest, Properties configProperties)
                                                        throws TCDriverManagerException {
        // The caller's name is used as is and no archive is opened, so methods that read item
        // bytes (getItemData, getDocumentation, install with items) need an instance built by the
        // file constructor, while manifest-only methods such as definesDeviceModel work here.
        driverName = name;
        log.debug("Loading tcdriver information for tcdriver "+name);
        try { 
            driverAssembly = new DriverAssembly(manifest, configProperties);
        }
        catch(org.jdom.JDOMException jde) {
            throw new TCDriverManagerException(ErrorCode.COPTDM151EtdmInvalidDriverItemFormat, new String[] {name}, jde);
        }
        catch(NullPointerException e) {
            throw new TCDriverManagerException(ErrorCode.COPTDM151EtdmInvalidDriverItemFormat, new String[] {name}, e);
        }
        catch(IOException e) {
            throw new TCDriverManagerException(ErrorCode.COPTDM151EtdmInvalidDriverItemFormat, new String[] {name}, e);
        }
    }
    
    /*
     * Obtains an InputStream of a driver item
     *
     * @param itemPath -- Path of the driver item
     * @return -- InputStream of the driver item
     */
    
    InputStream getItemData(String itemPath) throws TCDriverManagerException {
        InputStream input = null;
        try {
            // Looks the item up by its path inside the archive, such as "TC-INF/tc-driver.xml"; an
            // absent entry and an I/O error both map to the missing-item error code.
            ZipEntry entry = driverFile.getEntry(itemPath);
            if (entry == null) {
                // The message names the archive, plus ":" and the driver name once it is known,
                // followed by the item path.
                throw new TCDriverManagerException(ErrorCode.COPTDM152EtdmMissingDriverItem, new String[] {driverFile.getName() +
                                         (driverName==null? "": (":"+driverName)), itemPath});
            }
            // The returned stream is backed by the open zip, so it has to be read before close()
            // is called; the caller is responsible for closing it.
            input = driverFile.getInputStream(entry);
        } catch (IOException e) {
            throw new TCDriverManagerException(ErrorCode.COPTDM152EtdmMissingDriverItem, new String[] {driverName,itemPath}, e);
        }
        return input;
    }
    
    /**
     * Reads a whole item into a String through InputStreamUtil; a read failure gets the same
     * missing-item code as a failed lookup.
     */
    public String getItemDataString(String name) throws TCDriverManagerException {
        InputStream in = getItemData(name);
        String str;
        try {
             str = InputStreamUtil.InputStream2String(in);
        } catch (IOException e) {
            throw new TCDriverManagerException(ErrorCode.COPTDM152EtdmMissingDriverItem, new String[] {driverName,name}, e);
        }
        return str;
    }
    
    /*
     * Obtains the driver documentation for the current locale from the driver assembly
     *  
     *  @return -- Returns the Inputstream for the documentation for the current locale, or null if no documentation is defined. If the file for the locale is not found, the default documentation file is returned
     */
    public InputStream getDocumentation() throws TCDriverManagerException { 
        // Delegates with the JVM's default locale.
        return getDocumentation(Locale.getDefault()); 
    }
    /*
     * Obtains the driver documentation for the specified locale from the driver assembly
     *  
     *  @param currentLocale -- locale of the TCDriver documentation.
     *  @return -- Returns the Inputstream for the documentation for the specified locale, or null if no documentation is defined. If the file for the locale is not found, the default documentation file is returned
     */
    public InputStream getDocumentation(Locale currentLocale) throws TCDriverManagerException { 
        if(driverAssembly.getDocumentationLocation() == null) {
            return null;
        }
        // A null location from the manifest gives a null result; past this point a missing file
        // raises an exception instead.
        String fileLocation = driverAssembly.getDocumentationLocation();
        // Splits at the last dot so the locale text goes before the extension; with no dot the
        // whole path is the prefix and the suffix stays empty.
        int lastIndex = fileLocation.lastIndexOf('.');
        String prefix = "";
        String suffix = "";
        if(lastIndex != -1) {
            prefix = fileLocation.substring(0, lastIndex);
            suffix = fileLocation.substring(lastIndex);
        }
        else
            prefix = fileLocation;

        // Three names are tried in turn, each only if the one before is missing: for
        // "doc/guide.html" and locale fr_CA they are "doc/guide_fr_CA.html", then
        // "doc/guide_fr.html", then "doc/guide.html".
        fileLocation = prefix + "_" + currentLocale.toString() + suffix;
        InputStream inStream = null;
        try {
            inStream = getItemData(fileLocation);
        }
        catch(TCDriverManagerException ex) {
            try {
                fileLocation = prefix + "_" + currentLocale.getLanguage() + suffix;
                inStream = getItemData(fileLocation);
            }
            catch(TCDriverManagerException er) {
                // This last attempt is not caught, so if even the base file is absent the
                // missing-item exception reaches the caller rather than a null result.
                fileLocation = prefix + suffix;
                inStream = getItemData(fileLocation);
            }
        }
                
        return inStream;
    }
    
    public DriverAssembly getDriverAssembly() {
        return driverAssembly;
    }

    /*
     * Closes the .tcdriver zip of a driver loaded from a file; its items cannot be read after this.
     * The driver assembly stays.
     */
    public void close() {
        // Does nothing for instances built from a manifest stream, where no archive exists; the
        // file constructor also calls this when the manifest cannot be parsed.
        if (driverFile != null) {
            try {
                driverFile.close();
            }
            catch (IOException e) {
                // nothing is left open to release
            }
        }
    }

    /*
     * Installs the driver items into TC
     *
     * @param dbHelper -- a handle on the database
     * @param options -- Map of options from the user to control driver installation
     * @param installItems -- true if the driver items and the dcm items for the driver should be installed, false otherwise.
     * @param force -- whether to force the installation
     */
    public TCDriver install( DatabaseHelper dbHelper, boolean force, boolean installItems, Map options)
            throws TCDriverManagerException {
        
        // Looks up an existing record by the manifest's driver name; null means a first install.
        tcDriver = dbHelper.getTcDriver(driverAssembly.getDriverName());
        // Captured before the record is overwritten below, because performUpdateOperations needs
        // the old version while tcDriver will already carry the new one.
        String installedVersion = tcDriver == null ? null : tcDriver.getVersion();
        // The item actions read force from the options (and keep it from the last install).
        options = new HashMap(options);
        // A true force argument always wins; a false one is written only when the map has no force
        // entry, so options {force="true"} with force=false keep "true".
        if (force || !options.containsKey("force")) options.put("force", "" + force);
        // Because of the && order, allowUpgrade runs its database checks for every existing
        // driver, but its refusal only aborts the install when the fod option is the string
        // "true".
        if (tcDriver!=null && !allowUpgrade(tcDriver.getId(), driverAssembly) && "true".equals(options.get("fod")))
            throw new TCDriverManagerException(ErrorCode.COPTDM183EUpgradeNotAllowed, tcDriver.getName());
        if (tcDriver!=null) {
            //the tc-driver already exists
            if (force) {
                // Driver properties are cleared only on a forced install; an unforced reinstall
                // keeps them.
                dbHelper.deleteTcDriverProperty(tcDriver);
            }

            // The existing row keeps its id and name; only version and descriptor are taken from
            // the new manifest.
            TCDriver newTCDriver = driverAssembly.getTCDriver();
            tcDriver.setVersion(newTCDriver.getVersion());
            tcDriver.setDescriptor(newTCDriver.getDescriptor());
            dbHelper.updateTcDriver(tcDriver);
        } else {
            log.infoMessage(MessageCode.COPTDM006ItdmCreateDcm.getName(),driverAssembly.getDriverName());
            // A new driver gets a fresh record; installedVersion stays null, so no update
            // operations run for it.
            tcDriver = dbHelper.createTcDriver(driverAssembly.getDriverName(), 
                    driverAssembly.getDescriptor(), driverAssembly.getVersion());
        }
        

        if (installItems) {
        // install the driver items first
        	DriverItem driverItems[]=driverAssembly.getDriverItems();
        	
            // Item actions receive the copied options map, and the ids they return are stored on
            // the DriverItem objects.
            installItems(dbHelper, tcDriver, options, driverItems);
            // Update operations run only when items are installed and an earlier version existed,
            // after the new driver items are in place.
            if (installedVersion != null) performUpdateOperations(dbHelper, options, installedVersion);
        }

        //Install default device model first
        installDefaultDeviceModel( dbHelper, tcDriver, force);

        //Install device model
        installDeviceModels( dbHelper, tcDriver, force);

        // Second item pass, after the device models exist, using the same action loop on the
        // manifest's DCM items.
        if (installItems) {
            // install the dcm items
            DriverItem driverItems[]=driverAssembly.getDcmItems();        
            installItems(dbHelper,tcDriver, options, driverItems);
        }
        
        //from here on in ws related stuff...
        Connection conn = dbHelper.getConnection();
        // The imports below share dbHelper's connection and run in a fixed order: software
        // categories, software, objective analyzer types, then software stacks.
        XmlImportForSoftware worker = new XmlImportForSoftware(conn);
        
        //here, import all known XML files in the driver's files
        DriverAssembly da = this.getDriverAssembly();
        List softwareCategoryList = da.getSoftwareCategoryElementList();
        List softwareList = da.getSoftwareElementList();
        
        Iterator categoryIter = softwareCategoryList.iterator();
        Iterator iter = softwareList.iterator();
        
        // Every category element is imported before any software element.
        while(categoryIter.hasNext()) {
            worker.importSoftwareCategory((Element)categoryIter.next());
        }
        
        while(iter.hasNext()) {
            worker.importSoftware((Element)iter.next());
        }
        
        ImportObjectiveAnalyzerType xmlObjectiveAnalyzerType = new ImportObjectiveAnalyzerType(conn);
        List oaTypeElementList = da.getOaTypeElementList();
        Iterator oaTypeElementIter = oaTypeElementList.iterator();
        while(oaTypeElementIter.hasNext()) {
            Element oaTypeElement = (Element)oaTypeElementIter.next();
            try {
                // SQL and DCM access failures stop the install at the first bad element and are
                // reported as install errors carrying the cause's message.
                xmlObjectiveAnalyzerType.importElement(oaTypeElement);
            } catch (SQLException sqlex) {
                throw new TCDriverManagerException(ErrorCode.COPTDM150EtdmInstallError, sqlex.getMessage(), sqlex );
            } catch (DcmAccessException dcmaex) {
                throw new TCDriverManagerException(ErrorCode.COPTDM150EtdmInstallError, dcmaex.getMessage(), dcmaex );
            }
        }
        
        
        ImportSoftware xmlSoftware = new ImportSoftware(conn);
        List softwareStackElementList = da.getSoftwareStackElementList();
        Iterator softwareStackElementIter = softwareStackElementList.iterator();
        while(softwareStackElementIter.hasNext()) {
            Element softwareStackElement = (Element)softwareStackElementIter.next();
            try {
                // Stack imports can also fail with DataCenterException; all three are wrapped into
                // the same install error code.
                xmlSoftware.importSoftwareStack(softwareStackElement);
            } catch (SQLException sqlex) {
                throw new TCDriverManagerException(ErrorCode.COPTDM150EtdmInstallError, sqlex.getMessage(), sqlex );
            } catch (DcmAccessException dcmaex) {
                throw new TCDriverManagerException(ErrorCode.COPTDM150EtdmInstallError, dcmaex.getMessage(), dcmaex );
            } catch (DataCenterException datacenterex) {
                throw new TCDriverManagerException(ErrorCode.COPTDM150EtdmInstallError, datacenterex.getMessage(), datacenterex );
            }
        }
        
        // Returns the record that was created or updated, which also stays in the tcDriver field.
        return tcDriver;

    }

    /**
     * Decides whether replacing the installed driver would drop workflows or Java plugins still
     * used elsewhere. It starts from everything registered in the database for the driver id,
     * strikes out what the new package still ships, and then lets go of leftovers that nothing
     * references. Example: installed workflows A and B, package ships A; if no workflow references
     * B the result is true, but if one does the result is false.
     */
    private boolean allowUpgrade(int tcdriverid, DriverAssembly da) throws TCDriverManagerException {
        DTOFactory dtos = new DTOFactoryImpl();
        // Uses its own connection from ConnectionManager, closed in the finally block, rather than
        // the one held by dbHelper.
        Connection conn = ConnectionManager.getConnection();
        Collection workflows = null;
        Collection javaPlugins = null;
        try {
            workflows = dtos.getWorkflowDto().findByTCDriverId(conn, new Integer(tcdriverid));
            javaPlugins = dtos.getJavaPluginInfoDto().findByTCDriverId(conn, new Integer(tcdriverid));

            DriverItem[] driverItems = da.getDriverItems();
            //remove from DB list if corresponding DriverItem exists in new package.
            for(int i=0;i<driverItems.length;i++) {
                // Workflow items are matched by the name declared inside the workflow text rather
                // than by file name, so each such item is read from the archive and parsed.
                if (driverItems[i].getAction().getType().equals("_txt_workflow_")) {
                    String wkfName = getWorkflowNameFromFileName(driverItems[i].getName());
                    for(Iterator wkfIter = workflows.iterator(); wkfIter.hasNext();) {
                        Workflow workflow = (Workflow)wkfIter.next();
                        if (workflow.getName().equals(wkfName)) {
                            // There is no break after a match, so every database entry with that
                            // name is removed.
                            wkfIter.remove();
                        }
                    }
                } else if (driverItems[i].getAction().getType().equals("_java_plugin_")) {
                    // Plugin items are matched by the Java class name read from each plugin's XML
                    // descriptor.
                    String javaPluginName = getJavaPluginClassNamesFromFileName(driverItems[i].getName());
                    for(Iterator jpIter = javaPlugins.iterator(); jpIter.hasNext();) {
                        JavaPluginInfo javaPlugin = (JavaPluginInfo)jpIter.next();
                        if (javaPlugin.getJavaClassName().equals(javaPluginName)) {
                            jpIter.remove();
                        }
                    }

                }
            }

            // Already true when the package covers everything installed; the reference checks
            // below run only when leftovers remain.
            boolean result = (workflows == null || workflows.size() == 0) && (javaPlugins == null || javaPlugins.size() == 0);
            if(!result) {
                log.warnMessage(MessageCode.COPTDM007ItdmMissingWkf.getName());
                log.warnMessage(MessageCode.COPTDM008ItdmMissingWkfList.getName());
                for(Iterator wkfIter = workflows.iterator(); wkfIter.hasNext();) {
                    Workflow workflow = (Workflow)wkfIter.next();
                    // A leftover workflow that no reference operand names may be dropped;
                    // referenced ones stay in the list and are logged by name.
                    Collection referencedWkfs = dtos.getWorkflowReferenceOperandDto().findByWorkflowName(conn, workflow.getName());
                    if (referencedWkfs == null || referencedWkfs.size() == 0) {
                        log.infoMessage(MessageCode.COPTDM009ItdmAllowRemoveWkf.getName(), workflow.getName());
                        wkfIter.remove();
                    } else {
                        log.warn(workflow.getName());
                    }
                }

                for(Iterator jpIter = javaPlugins.iterator(); jpIter.hasNext();) {
                    JavaPluginInfo javaPlugin = (JavaPluginInfo)jpIter.next();
                    // Same check for plugins, using Java reference operands that name the class.
                    Collection referencedJps = dtos.getJavaReferenceOperandDto().findByJavaName(conn, javaPlugin.getJavaClassName());
                    if (referencedJps == null || referencedJps.size() == 0) {
                        log.infoMessage(MessageCode.COPTDM010ItdmAllowRemoveJp.getName(), javaPlugin.getJavaClassName());
                        jpIter.remove();
                    } else {
                        log.warn(javaPlugin.getJavaClassName());
                    }
                }
            }
            // Recomputed after the reference pass, so any referenced leftover makes the result
            // false.
            result = (workflows == null || workflows.size()==0) && (javaPlugins == null || javaPlugins.size()==0); 
            return result;
        } catch (SQLException e) {
            // Lookup failures and failures reading or parsing items are all wrapped into the
            // generic unexpected-error code.
            throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,  e.getMessage(), e);
        } catch (WorkflowTXTParserException e) {
            throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,  e.getMessage(), e);
        } catch (TCDriverManagerException e) {
            throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,  e.getMessage(), e);
        } catch (UnsupportedEncodingException e) {
            throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,  e.getMessage(), e);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }
    
    /**
     * Reads the named item as a Java plugin descriptor and returns its class name; XML and I/O
     * failures become unexpected-error exceptions, while a missing item is logged and rethrown
     * unchanged.
     */
    private String getJavaPluginClassNamesFromFileName(String filename) throws TCDriverManagerException {
        String result = "";
        try {
            JavaPluginDescriptor descriptor = new JavaPluginDescriptor(getItemData(filename));
            result = descriptor.getJavaPluginInfo().getJavaClassName();
        } catch(TCDriverManagerException e) {
            log.error("Error getting plugin class name from filename", e);
            throw e;
        } catch (JDOMException e) {
            throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,  e.getMessage(), e);
        } catch (SAXException e) {
            throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,  e.getMessage(), e);
        } catch (IOException e) {
            throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,  e.getMessage(), e);
        } catch (ParserConfigurationException e) {
            throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,  e.getMessage(), e);
        }
        return result;        
    }

    /**
     * Reads the item as UTF-8 text, parses it with WorkflowCompiler and returns the workflow name
     * declared inside it; each failure is logged and rethrown unchanged.
     */
    private String getWorkflowNameFromFileName(String filename) throws TCDriverManagerException, UnsupportedEncodingException, WorkflowTXTParserException {
        String result = "";
        try {
            InputStream in = getItemData(filename);
            InputStreamReader reader = new InputStreamReader(in,"UTF-8");
            WorkflowFileNode workflow = WorkflowCompiler.parse(reader);
            result = workflow.getWorkflow().getName();
        } catch(TCDriverManagerException e) {
            log.error("Error getting workflow name from filename", e);
            throw e;
        } catch (UnsupportedEncodingException e) {
            log.error("Error getting workflow name from filename", e);
            throw e;
        } catch (WorkflowTXTParserException e) {
            log.error("Error getting workflow name from filename", e);
            throw e;
        }
        return result;
    }
    

    /**
     * Installs items in array order; each action receives the shared options before its install
     * call, and each item's bytes are read from the archive by the item's name.
     */
    private void installItems(DatabaseHelper dbHelper, TCDriver tcdriver, Map options, DriverItem[] driverItems)
            throws TCDriverManagerException {
        
        for (int i=0; i<driverItems.length ; i++) {
            String name = driverItems[i].getName();
            DriverItemActions action =driverItems[i].getAction();
            Properties params = driverItems[i].getParams();
            action.setOptions(options);
            log.infoMessage(MessageCode.COPTDM011ItdmInstallItem.getName(), name);

            // The id returned by the action is recorded on the item itself.
            driverItems[i].setId( action.install(dbHelper, getItemData(name), params, tcdriver));
        }
    }
    
    /**
     * Installs the manifest's default device model, if one is declared, at device model id 1. A
     * model already stored under that id blocks the install unless force is set; with force it is
     * removed completely, including its software resource template links and its row, and then
     * created again.
     */
    private void installDefaultDeviceModel( DatabaseHelper dbHelper, TCDriver tcDriver, boolean force)
            throws TCDriverManagerException {
        //Install default device model first
        DeviceModelInfo defaultDmInfo = driverAssembly.getDefaultDeviceModel();
        if (defaultDmInfo == null)
            return;

        // the default device model has the id 1
        DeviceModel deviceModel = dbHelper.findDeviceModel(1);
        
        if (deviceModel != null) {
            //device model already exists
            if (!force){
                throw new TCDriverManagerException(ErrorCode.COPTDM148EtdmDeviceModelDuplicate, defaultDmInfo.getName());
            }
            
            //remove the device model
            deleteDeviceModel(dbHelper, 1);
        }

        installDeviceModel(dbHelper, tcDriver, defaultDmInfo);
    }
    
    /**
     * Installs each listed device model by name. With force, an existing model loses its workflow
     * links, properties and template but keeps its row, so installDeviceModel reuses its id.
     * Without force, the existing model is reused as is and the manifest's properties and workflow
     * links are added to it.
     */
    private void installDeviceModels( DatabaseHelper dbHelper, TCDriver tcDriver, boolean force)
            throws TCDriverManagerException {
        //Install device model
        DeviceModelInfo[] deviceModels = driverAssembly.getDeviceModels();
        
        for (int i=0;i<deviceModels.length;i++) {
            DeviceModelInfo dmInfo = deviceModels[i];
            
            DeviceModel deviceModel = dbHelper.findDeviceModel(dmInfo.getName());
            if (deviceModel != null && force) {
                //device model information exists
                //remove the device model
                deleteDeviceModelInfo(dbHelper, dmInfo.getName());
            }
            
            installDeviceModel(dbHelper, tcDriver, dmInfo);
            
        }
    }
    
    /**
     * Returns the model stored under dmInfo's name, or null when dmInfo or its name is null;
     * installDeviceModel treats null as absent.
     */
    private DeviceModel deviceModelExists(DatabaseHelper dbHelper, DeviceModelInfo dmInfo)
                            throws TCDriverManagerException {
        if ((dmInfo == null) || (dmInfo.getName() == null))
            return null;
            
        DeviceModel dm = dbHelper.findDeviceModel(dmInfo.getName());

        return dm;
    }
    
    /**
     * Creates the device model when it is absent, from the id and category declared in the
     * manifest plus the driver id, or else reuses the existing id. It then attaches the manifest's
     * DCM properties, its properties template and its workflow links to that id.
     */
    private void installDeviceModel(DatabaseHelper dbHelper, TCDriver tcDriver, DeviceModelInfo dmInfo)
            throws TCDriverManagerException {

        int deviceModelId;
    
        DeviceModel dm = deviceModelExists(dbHelper, dmInfo);
    
        if (dm==null) {
            log.infoMessage(MessageCode.COPTDM012ItdmCreateDm.getName(),dmInfo.getName());
    
            // The id returned here, not the declared one, is used for all the attachments below.
            deviceModelId = dbHelper.createDeviceModel(dmInfo.getDeviceModelId(), 
                                dmInfo.getName(), dmInfo.getCategory(), tcDriver.getId());
        } else {
            log.infoMessage(MessageCode.COPTDM014ItdmDmAlreadyInstalled.getName());
    
            deviceModelId = dm.getId();
        }

        //Assign components
        DcmObjectProperty[] dcmProperties = dmInfo.getDcmProperties();
        // One property row per declared entry, each tied to its component, key and value.
        for (int j=0; j<dcmProperties.length ;j++) {
        	
            KanahaComponent component = dcmProperties[j].getComponent();
            String key = dcmProperties[j].getKey();
            String value = dcmProperties[j].getValue();
            log.infoMessage(MessageCode.COPTDM015ItdmCreateDmProp.getName()
                    , new String[]{component.getName(), key, value, dmInfo.getName()});
            dbHelper.createDcmProperty(deviceModelId, component, key, value);
        }
    
        //Assign template
        log.infoMessage(MessageCode.COPTDM016ItdmCreateDmPropTemp.getName(),dmInfo.getName());
        dbHelper.createDcmObjectPropertiesTemplate(dmInfo, deviceModelId);
        
        //Assign workflows
        String[] workflowNames = dmInfo.getWorkflowNames();
        // Workflows are linked by name; within install this runs after the driver item pass.
        for (int j=0; j<workflowNames.length; j++) {
            log.infoMessage(MessageCode.COPTDM017ItdmAssocWkfDm.getName(),
                                new String[]{workflowNames[j],dmInfo.getName()});
            dbHelper.associateWorkflowWithDeviceModel(deviceModelId, workflowNames[j]);                
        }
    }

    /*
     * Uninstalls the driver items from TC
     * 
     * @param dbHelper -- a handle on the database
     * @param force -- whether to dissociate the device models from the DCM objects first
     */ 
    public void uninstall(DatabaseHelper dbHelper, boolean force) throws TCDriverManagerException {
        
        //run preuninstall workflow before anything else
        executeWorkflow(dbHelper, driverAssembly.getPreUninstallWorkflow());
        
         //Delete default device model
        DeviceModelInfo defaultDmInfo = driverAssembly.getDefaultDeviceModel();
        // The default model is deleted by the id declared in the manifest; with force it is first
        // detached from the DCM objects that use it.
        if (defaultDmInfo!=null) {
            if (force) {
                log.debug("Dissociating the default device model "+defaultDmInfo.getName());
                dissociateDeviceModelWithDcmObject(dbHelper, defaultDmInfo.getName());
            }
            deleteDeviceModel(dbHelper, defaultDmInfo.getDeviceModelId().intValue());
        }
        
        //Delete device models information
        DeviceModelInfo[] deviceModels = driverAssembly.getDeviceModels();        
        // Listed models are deleted by name, each first detached from DCM objects when force is
        // set.
        for (int i=0;i<deviceModels.length;i++) {
            
            DeviceModelInfo dmInfo = deviceModels[i];
            if (force) 
                dissociateDeviceModelWithDcmObject(dbHelper,dmInfo.getName());
            deleteDeviceModel(dbHelper, dmInfo.getName());
        }
        
        // May be null when no record exists; it is still handed to each action, and only the final
        // delete is skipped.
        TCDriver tcDriver = dbHelper.getTcDriver( driverAssembly.getDriverName());
        //Delete driver items, once per action type
        DriverItem[] driverItems = driverAssembly.getDriverItems();
        // Keys are action class names, so each action class is uninstalled once, and since the
        // walk runs backwards the call goes to the last item of that class. Example: items
        // [workflowA, pluginP, workflowB] using two action classes give two calls, first on
        // workflowB's action, then on pluginP's.
        Map uninstalled = new Hashtable();
        for (int i = driverItems.length-1; i >=0; i--) {
            DriverItemActions action = driverItems[i].getAction();
            if( uninstalled.get(action.getClass().getName())== null) {
                log.infoMessage(MessageCode.COPTDM018ItdmUninstallItem.getName(), action.getType());
                action.uninstall(dbHelper, tcDriver);
                uninstalled.put(action.getClass().getName(), "true");
            }
        }

        log.infoMessage(MessageCode.COPTDM019ItdmRemoveTcdriverDcm.getName(), driverAssembly.getDriverName());
        //Delete the tcdriver information in TC
        if(tcDriver != null) {
            // The driver record is removed last, after everything tied to it.
            dbHelper.deleteTcDriver(tcDriver);
        }
    }

    /**
     * Unforced uninstall: device models are deleted without first being detached from DCM objects.
     */
    public void uninstall(DatabaseHelper dbHelper) throws TCDriverManagerException {
        uninstall(dbHelper, false);
    }
    
    /**
     * Checks only the manifest, not the database: true when any listed model or the default model
     * has exactly this name.
     */
    public boolean definesDeviceModel(String deviceModelName) {
        
        DeviceModelInfo[] deviceModelInfo = driverAssembly.getDeviceModels();
        for (int i = 0; i < deviceModelInfo.length; i++) {
            String name = deviceModelInfo[i].getName();
            if (name.equals(deviceModelName)) 
                return true;
        }
        
        //Check default device model name
        DeviceModelInfo defaultDevModel = driverAssembly.getDefaultDeviceModel(); 
        if (defaultDevModel!=null && defaultDevModel.getName().equals(deviceModelName))
            return true;
        
        return false;
    }
    
    /*
     * Executes the post deployment workflow
     * 
     * @param dbHelper -- a handle on the database
     */
    public void postInstall( DatabaseHelper dbHelper) throws TCDriverManagerException {
        // Nothing runs when the manifest declares no post-install workflow; install does not call
        // this, so callers invoke it themselves.
        if (driverAssembly.getPostInstallWorkflow() == null)
            return;
        //Should execute the postinstall workflow
        log.infoMessage(MessageCode.COPTDM020ItdmExecPostWkf.getName(),driverAssembly.getDriverName());
        executeWorkflow( dbHelper, driverAssembly.getPostInstallWorkflow());
    }
    
    /**
     * Runs a workflow named in the manifest as a deployment request, inside a privileged action
     * run through JaasClientProxy. A null invocation does nothing, a name not found in the
     * database is an error, and the invocation's params are passed on to the request.
     */
    private void executeWorkflow( DatabaseHelper dbHelper, final WorkflowInvocation wfInvocation) 
            throws TCDriverManagerException {
        if (wfInvocation == null) {
            return;
        }
        
        JaasClientProxy jaasClientProxy = new JaasClientProxy();
        
        try {
            jaasClientProxy.run(new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    try { 
                        DTOFactory dtos = new DTOFactoryImpl();
                        // Looks the workflow up on dbHelper's connection, so it has to be
                        // installed already.
                        Workflow workflow = dtos.getWorkflowDto().findByName(dbHelper.getConnection(), wfInvocation.getName());
                        if (workflow == null) {
                            throw new TCDriverManagerException(ErrorCode.COPTDM054EccUnexpectedKanah_orkflow_notfound, wfInvocation.getName());
                        }
                        IMessageTranslatorProxy mt = new MessageTranslatorProxy();
                        mt.createDeploymentRequest(workflow.getName(), wfInvocation.getParams());
                    }
                    catch (DeploymentException e) {
                        // Deployment and SQL failures inside the action get their own error codes.
                        throw new TCDriverManagerException(ErrorCode.COPTDM155EtdmWorkflowExecutionError, wfInvocation.getName(), e);
                    }
                    catch (SQLException e) {
                        throw new TCDriverManagerException(ErrorCode.COPCOM093EdcmSqlException, e);
                    }
                    return null;
                }
            });
        } 
        catch (LoginException e) {
            throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,  e.getMessage(), e);
        } 
        catch (PrivilegedActionException e) {
            // Failures that the proxy reports as LoginException or PrivilegedActionException map
            // to the generic unexpected-error code.
            throw new TCDriverManagerException(ErrorCode.COPCOM140EunexpectedKanahaException,  e.getMessage(), e);
        }
    }
                    
    /**
     * Full removal by id: first the dependent information, then the software resource template
     * links, and only then the device model row.
     */
    private void deleteDeviceModel(DatabaseHelper dbHelper, int deviceModelId) 
                            throws TCDriverManagerException {
        //Delete the device model information            
        deleteDeviceModelInfo(dbHelper, deviceModelId);
        
        //Unassociate template
        log.debug("Disassociating software resource templates from Device Model '"+deviceModelId+"'.");
        dbHelper.disassociateSoftwareResourceTemplatesFromDeviceModel( deviceModelId);
        //Delete Device Model
        log.debug("Removing Device Model entry for '"+deviceModelId+"'.");
        dbHelper.deleteDeviceModel(deviceModelId);
    }

    /**
     * Clears what a device model carries without deleting the model itself: workflow links, DCM
     * properties and the properties template.
     */
    private void deleteDeviceModelInfo(DatabaseHelper dbHelper, int deviceModelId) 
                            throws TCDriverManagerException {

        log.debug("Removing associated workflows for Device Model '"+deviceModelId+"'.");
        dbHelper.unassociateWorkflowsFromDeviceModel(deviceModelId);
        //Delete properties
        log.debug("Removing associated properties for Device Model '"+deviceModelId+"'.");
        dbHelper.deleteDcmProperties(deviceModelId);

        //Delete properties template
        log.debug("Removing associated properties template for Device Model '"+deviceModelId+"'.");
        dbHelper.deleteDcmObjectPropertiesTemplate(deviceModelId);
    }
    
    /*
     * Removes the device model information from tc for the named device model
     * 
     * @param dbHelper -- a handle on the database
     * @param deviceModelName -- name of the device model
     */
    private void deleteDeviceModelInfo(DatabaseHelper dbHelper, String deviceModelName)
                            throws TCDriverManagerException {

        // Resolves the name to an id and clears that model's information; forced installs of
        // listed models use this.
        int deviceModelId = dbHelper.findDeviceModelId(deviceModelName);
        
        //Delete the device model information            
        log.infoMessage(MessageCode.COPTDM021ItdmDeleteDmData.getName(),
                            new String[] {deviceModelName, deviceModelId+""});
        deleteDeviceModelInfo( dbHelper,deviceModelId);
    }
    
    private void deleteDeviceModel(DatabaseHelper dbHelper, String deviceModelName) 
                            throws TCDriverManagerException {
        
        // Resolves the name to an id and removes the model completely.
        int deviceModelId = dbHelper.findDeviceModelId( deviceModelName);
        log.infoMessage(MessageCode.COPTDM021ItdmDeleteDmData.getName(),
                            new String[] {deviceModelName, deviceModelId+""});

        deleteDeviceModel(dbHelper, deviceModelId);
    }
    
    private void dissociateDeviceModelWithDcmObject(DatabaseHelper dbHelper, String deviceModelName) 
                                       throws TCDriverManagerException {
		// Detaches the named model from the DCM objects that use it, which a forced uninstall does
		// before deleting it.
		int deviceModelId = dbHelper.findDeviceModelId( deviceModelName);
		
		log.infoMessage(MessageCode.COPTDM022ItdmDissDmData.getName(),
							new String[] {deviceModelName, deviceModelId+""});
    	dbHelper.dissociateDeviceModelWithDcmObject(deviceModelId);
		log.debug("Dissociation of device model from DCM object completed.");
    }
    
    /**
     * performs the update operations that apply between the installed version and the new driver version
     */
    public void performUpdateOperations(DatabaseHelper dbHelper,
    									Map options, String installedVersion)
    														throws TCDriverManagerException {
        // Asks the assembly for the update operations that apply between the old version and the
        // version now on tcDriver, so install must already have set and updated tcDriver. Example:
        // old 1.0 and new 1.2 run whatever operations the assembly returns for that range, in
        // array order.
        UpdateOperation[] updateArray =
        			 driverAssembly.getFilteredUpdateOperations(installedVersion,
        															tcDriver.getVersion());
        if(updateArray.length > 0) {
            // Begin and end markers bracket all operations; with no operations neither marker is
            // written.
            UpdateWorkflowAction.markDriverUpdateBeginning(dbHelper.getConnection(),
            																	tcDriver);
            for(int i=0;i < updateArray.length;i++) {
                UpdateOperation op = updateArray[i];
                log.info("Performing update operation for version "+op.getVersion());
                DriverItem[] items = op.getDriverItems();
                // Each operation's items go through the same installItems loop and options as the
                // main install.
                installItems(dbHelper,tcDriver, options, items);
            }
            UpdateWorkflowAction.markDriverUpdateEnd(dbHelper.getConnection(),
            																tcDriver);
        } else {
            log.info("No update operations to perform");
        }
    }
}
