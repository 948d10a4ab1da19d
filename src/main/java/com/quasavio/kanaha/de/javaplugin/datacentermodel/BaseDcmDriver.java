/*
 * Package-private base for the data center model drivers. It converts between parameter-stack
 * strings and model values: booleans, nullable Integer IDs and plain int IDs.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.javaplugin.CommandDriver;

/**
 * Abstract base class for all of the DCM drivers. Includes helper methods
 * to convert from parameters to the data center model API.
 *
 */
abstract class BaseDcmDriver extends CommandDriver {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n" 
		+ "5724-F75\n" 
		+ "(C) Copyright Northwind Systems  2003, 2004, 2005\n" 
		+ "All Rights Reserved\n" 
		+ "US Government Users Restricted Rights -Use, duplication or \n" 
		+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

	/**
	 * Only text equal to "true" after trimming, ignoring case, gives true. Null, empty, "yes" or
	 * "1" all give false, so an unexpected flag value reads as false without an error.
	 */
	protected boolean stringBooleanToBoolean(String stringBoolean) throws DeploymentException {
		if (stringBoolean == null) {
			return false;
		}
		if (stringBoolean.trim().equalsIgnoreCase("true")) {
			return true;
		}

		return false;
	}
	
	/**
	 * Treats null, blank and the literal text "null" in any case as no ID and returns null. Any
	 * other value goes through stringToInt. The "null" test is done on the untrimmed text, so "
	 * null " is handed to stringToInt.
	 */
	protected Integer stringIdToIntegerId(String stringId) throws DeploymentException {
		if (stringId == null) return null;
		if (stringId.trim().length()==0) return null;
		if (stringId.equalsIgnoreCase("null")) return null;
		return new Integer(stringToInt(stringId));
	}
	
	/**
	 * A null ID stays null, so an absent value remains absent. Otherwise the decimal text is
	 * returned, e.g. 15 gives "15".
	 */
	protected String integerIdToStringId(Integer integerId) throws DeploymentException {
		if (integerId == null) return null;
		return ""+integerId;
	}
	
	protected String integerIdToStringId(int intId) throws DeploymentException {
		return ""+intId;
	}
}
