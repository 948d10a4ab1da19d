/*
 * Shared base for the LDAP user and role classes, offering one helper that reads an attribute as a
 * string.
 */
package com.quasavio.users;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

public abstract class Ldap {
	
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Returns the first value's toString text; a missing attribute or a null value gives null, and
     * an attribute with no values makes Attribute.get throw NoSuchElementException.
     */
    protected String getAttribute(Attributes atts, String attName) throws NamingException {
        Attribute attr = atts.get(attName);        
        if (attr != null) {
            Object attrValue = attr.get();
            if (attrValue != null) {
                return attrValue.toString();
            }
        }
        return null;
    }

}
