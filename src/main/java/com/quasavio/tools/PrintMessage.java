package com.quasavio.tools;

import com.quasavio.kanaha.util.exception.MessageCode;
import com.quasavio.kanaha.util.exception.MessageExtractor;
import com.quasavio.kanaha.util.logging.TIOLogger;

/**
 * Prints the globalized message for a message key from the resource bundle.
 */
public class PrintMessage {
    
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n" +
        "5724-F75\n" +
        "(C) Copyright Example Vendor  2003, 2004, 2005\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights -" +
        "Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    
    
    /** Tivoli-standard logging object */
    private static TIOLogger log = TIOLogger.getLogger(PrintMessage.class.getName());
    
    private static final String usage = "PrintMessage <message_key>";

    
    /**
     * Get access to the resource bundle to print the message associated with
     * <message_key>.
     */
    public static void main(String[] args)
    {
        // Exactly one argument, the message key, is accepted. Otherwise the usage is logged and
        // the process exits with -1.
        if (args.length != 1) {
            log.errorMessage(MessageCode.COPCOM425Iusage.getName(), usage);
            System.exit(-1);
        }
       
        // The key is passed to the extractor as given.
        String msgKey = args[0];
        MessageExtractor msgExtractor = new MessageExtractor();
        if(msgExtractor != null)
            System.out.println(msgExtractor.getGlobalizedMessage(msgKey));
        else
            System.out.println(msgKey);
    }
    
}
