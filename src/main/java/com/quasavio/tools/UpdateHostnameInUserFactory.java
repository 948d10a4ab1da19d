/*
 * Rewrites the LDAP server host and port in the user factory XML file in a given configuration
 * directory. main requires three arguments, builds an instance holding them and calls
 * updateHostname, which resolves the file path for replaceHostname. That method reads the file as
 * text, replaces the server and ldap-port elements by regex, moves the original aside as a
 * timestamped backup and writes the new text, restoring the backup if the write fails.
 */
package com.quasavio.tools;

import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.logging.TIOLogger;
import com.quasavio.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Updates the LDAP server hostname and port in the user factory XML configuration.
 *
 */
public class UpdateHostnameInUserFactory {
    
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n" +
        "5724-F75\n" +
        "(C) Copyright Example Vendor  2003, 2004, 2005\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights -" +
        "Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    
    
    /** Tivoli-standard logging object */
    private static TIOLogger log = TIOLogger.getLogger(UpdateHostnameInUserFactory.class.getName());
    
    private String configPath;
    private String newHostname;
    private String port;
    
    public UpdateHostnameInUserFactory(String configPath, String newHostname, String port)
    {
        this.configPath = configPath;
        this.newHostname = newHostname;
        this.port = port;
    }
    
    /**
     * Replaces the hostname and port in the user factory XML file
     * found in the configuration directory.
     * 
     * @throws IOException
     */
    public void updateHostname() throws IOException
    {
        log.info("Start updating hostname, " + newHostname 
                );
        // An IOException while reading propagates before anything is renamed, leaving the file
        // untouched.
        replaceHostname(new File(configPath + File.separator + XmlSetting.getUserFactoryXMLFileName()),
                newHostname,
                port);
        log.info("Finish updating hostname, " + newHostname 
                );
        
    }
    
    private void replaceHostname(File xmlConfig, String newHostname, String port) throws IOException
    {
        String content = Util.loadFile(xmlConfig);
        
        // Each pattern matches within one line and greedily, from the first opening tag to the
        // last closing tag on that line; every such span is replaced.
        String matchingHostnameString = "<server>.*</server>";
        String replaceHostnameString = "<server>" + newHostname + "</server>";
        String macthingPortString = "<ldap-port>.*</ldap-port>";
        String replacePortString = "<ldap-port>" + port + "</ldap-port>";
        
        // The replacement goes through replaceAll, where $ and backslash are special, so values
        // are inserted verbatim only when they contain neither.
        content = content.replaceAll(matchingHostnameString, replaceHostnameString);
        content = content.replaceAll(macthingPortString, replacePortString);
        
        // Keep the original file under a timestamped name so it can be restored
        Date date = new Date();
        // Backup name is the absolute path plus a dot and the current time in milliseconds, giving
        // each run its own suffix.
        String backupFileName = xmlConfig.getAbsolutePath() + "." + date.getTime();
        File backupFile = new File(backupFileName);
        xmlConfig.renameTo(backupFile);
        
        try {
            Util.writeFile(xmlConfig, content);
 
            log.info("Original user-factory.xml is backup into, " + backupFileName
                    );
        } catch ( IOException e) {
            System.err.println("Failed to update user-factory.xml, rollback the changes.");
            // Removes the partial file and moves the backup back; the IOException is not rethrown,
            // so updateHostname still logs completion.
            xmlConfig.delete();
            backupFile.renameTo(xmlConfig);
        }
    }
    /**
     * Updates the hostname and port in the user factory configuration.
     * 
     * @param args -  TIO configuration directory
     *                new hostname
     *                port
     * 
     */    
    public static void main(String args[]) throws Exception {        
        // Any count other than three prints usage and exits with status 1.
        if(args.length != 3) {
            System.out.println("Usage: java " + UpdateHostnameInUserFactory.class.getName() +
                    " TIO_config" +
                    " new_hostname" +
                    " port");
            System.out.println("");
            System.exit(1);
        }
        
        UpdateHostnameInUserFactory updateUserFactory = new UpdateHostnameInUserFactory(
                    args[0],
                    args[1],
                    args[2]
                );
        try
        {
            updateUserFactory.updateHostname();
        } catch (IOException ex) {
            // Write failures never get here, being caught inside replaceHostname.
            log.errorMessage(ex);
            System.exit(1);
        }
    }
}
