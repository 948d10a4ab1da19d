/*
 * Pairs a workflow name with its parameters. The Properties object is kept by reference, so the
 * caller's later changes to it show through getParams.
 */
package com.quasavio.kanaha.tcdrivermanager;

import java.util.Properties;

public class WorkflowInvocation {

	public static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n5724-F75\n"+
        "(C) Copyright IBM Corp.  2003, 2004, 2005\n"+
        "All Rights Reserved\n"+
        "US Government Users Restricted Rights -Use, duplication or \n"+
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    private String name;
    private Properties params;

    public WorkflowInvocation(String name, Properties params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public Properties getParams() {
        return params;
    }

}
