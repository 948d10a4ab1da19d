/*
 * Holds a group name given at construction and returns it from getName; it has no other state or
 * behavior.
 */
package com.quasavio.users;

public class Group {
    
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM"
            + "\n" + "5724-F75"
            + "\n"
            + "(C) Copyright IBM Corp.  2003, 2004, 2005"
            + "\n" + "All Rights Reserved"
            + "\n" + "US Government Users Restricted Rights -"
            + "Use, duplication or " + "\n"
            + "disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp.";
    
    /**
     * Package-private, so classes in this package can read or replace it directly without going
     * through the constructor.
     */
    String name;

    public Group(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
