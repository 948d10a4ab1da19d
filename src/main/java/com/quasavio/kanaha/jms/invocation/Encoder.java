package com.quasavio.kanaha.jms.invocation;

/**
 * createProxy returns an encoder that also implements the message interface; cast it to that
 * interface to send, then close it.
 */
public interface Encoder {
    String IBM_COPYRIGHT ="Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -" +
    "Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule " +
    "Contract with IBM Corp.";
    
    /**
     * Closes this encoder. Encoders should be closed when they are no longer
     * needed to release any external resources and memory.
     */
    void close(); 
}
