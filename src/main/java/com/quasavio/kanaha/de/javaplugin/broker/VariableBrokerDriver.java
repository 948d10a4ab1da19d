/*
 * Abstract base for the variable broker drivers. It adds only the Eval Result variable name to
 * CommandDriver, and the method-invocation broker writes its output under that name.
 */
package com.quasavio.kanaha.de.javaplugin.broker;

import com.quasavio.kanaha.de.javaplugin.CommandDriver;

/**
 * This class is super class for all VariableBroker Drivers.
 */
public abstract class VariableBrokerDriver extends CommandDriver {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n" 
		+ "5724-F75\n" 
		+ "(C) Copyright Northwind Systems  2003, 2004, 2005\n" 
		+ "All Rights Reserved\n" 
		+ "US Government Users Restricted Rights -Use, duplication or \n" 
		+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

    public static final String EVAL_RESULT = "Eval Result";
	
}
