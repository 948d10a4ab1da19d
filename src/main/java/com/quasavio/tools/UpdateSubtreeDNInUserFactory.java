/*
 * Command-line tool that rewrites the user-factory XML file in a given configuration directory,
 * swapping the current LDAP subtree DN for a new one. main checks for exactly two arguments, then
 * updateSubtreeDN logs around replaceSubtreeDN. That method derives the old DN from the configured
 * root, replaces it throughout the file text, renames the original to a timestamped backup and
 * writes the new content in its place.
 */
package com.quasavio.tools;

import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.logging.TIOLogger;
import com.quasavio.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class UpdateSubtreeDNInUserFactory {

    private static final String OUTIO = "OU=TIO,";

    /**
     * Equals 7, the number of characters skipped to reach the text after the marker.
     */
    private static final int OUTIO_LENGTH = "OU=TIO,".length();

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM"
            + "\n" + "5724-F75"
            + "\n"
            + "(C) Copyright IBM Corp.  2003, 2004, 2005"
            + "\n" + "All Rights Reserved"
            + "\n" + "US Government Users Restricted Rights -"
            + "Use, duplication or " + "\n"
            + "disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp.";
    
    private static TIOLogger log = TIOLogger.getLogger(UpdateSubtreeDNInUserFactory.class.getName());

    /**
     * Directory that holds the user-factory XML file; the file name itself comes from XmlSetting.
     */
    private String configPath;

    private String subtreeDN;
    
    public UpdateSubtreeDNInUserFactory(String configPath, String newSubTreeDN) {
        this.configPath = configPath;
        this.subtreeDN = newSubTreeDN;
    }

    public void updateSubtreeDN() throws IOException {
        log.info("Start updating LDAP subtree DN, " + subtreeDN);

        replaceSubtreeDN();

        log.info("Finish updating LDAP subtree DN, " + subtreeDN);
    }

    private void replaceSubtreeDN() throws IOException {
        String rootString = XmlSetting.getUserFactoryConfig().getChildText("root");

        File xmlConfig = new File(configPath + File.separator
                + XmlSetting.getUserFactoryXMLFileName());

        String content = Util.loadFile(xmlConfig);

        String oldSubTreeDN = rootString;
        
        // the subtree DN is the part of the root that follows "OU=TIO,"
        int index = oldSubTreeDN.indexOf(OUTIO);
        // Without the marker the whole root value is treated as the old DN; for example, root
        // "CN=x,OU=TIO,DC=a,DC=b" yields "DC=a,DC=b".
        if (index >= 0) {
            oldSubTreeDN = oldSubTreeDN.substring(index + OUTIO_LENGTH);
        }
        
        // replaceAll reads the old DN as a regular expression and the new DN as a replacement
        // pattern, and changes every match anywhere in the file, not only inside the root element.
        content = content.replaceAll(oldSubTreeDN, subtreeDN);
        
        Date date = new Date();
        // The backup keeps the original path plus "." and the current time in milliseconds, so
        // repeated runs create distinct backups.
        String backupFileName = xmlConfig.getAbsolutePath() + "."
                + date.getTime();

        File backupFile = new File(backupFileName);
        xmlConfig.renameTo(backupFile);
        try {
            Util.writeFile(xmlConfig, content);
            log.info("Original user-factory.xml is backup into, " + backupFileName);
        }
        catch (IOException e1) {
            // On a failed write the partial file is deleted and the backup renamed back; the
            // exception is not rethrown, so updateSubtreeDN still logs its finish message.
            System.err.println("Failed to update user-factory.xml, rollback the changes.");
            xmlConfig.delete();
            backupFile.renameTo(xmlConfig);
        }
    }

    public static void main(String args[]) throws Exception {

        if (args.length != 2) {
            System.out.println("Usage: java " + UpdateSubtreeDNInUserFactory.class.getName() + " TIO_config" + " new_subtree_dn");
            System.out.println("");
            System.exit(1);
        }

        UpdateSubtreeDNInUserFactory updateUserFactory = new UpdateSubtreeDNInUserFactory(args[0], args[1]);
        
        try {
            updateUserFactory.updateSubtreeDN();
        }
        catch (IOException ex){
            // Exit status 1 here and for a wrong argument count lets calling scripts detect
            // failure.
            log.errorMessage(ex);
            System.exit(1);
        }

    }
}
