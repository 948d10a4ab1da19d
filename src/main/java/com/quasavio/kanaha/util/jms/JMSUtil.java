/*
 * Renders a JMS message's properties as text for logging.
 */
package com.quasavio.kanaha.util.jms;

import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;

public class JMSUtil {
	
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n" + "5724-F75\n"
            + "(C) Copyright Acme Systems  2003, 2004, 2005\n" + "All Rights Reserved\n"
                    + "US Government Users Restricted Rights -Use, duplication or \n"
                    + "disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";

    /**
     * Each property is read back as a string, giving for example "[a=1;b=x;]". If reading fails,
     * the exception text is appended after the pairs gathered so far, and the closing bracket is
     * still added.
     */
    public static final String toString(Message msg) {
	  	StringBuffer str = new StringBuffer("[");
	  	
	  	try {
	  	    for (final Enumeration e = msg.getPropertyNames(); e.hasMoreElements();) {
	  	      final String	name = (String) e.nextElement();
	  	      str.append(name).append('=');
	  	      str.append(msg.getStringProperty(name)).append(';');
	  	    }
	  	} catch (final JMSException e) {
	  	    str.append(e);
	  	}
	  	str.append("]");
	  	return str.toString();
	}    
}
