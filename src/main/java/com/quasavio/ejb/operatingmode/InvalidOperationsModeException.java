/*
 * Application exception for a mode that a deploy does not accept, carrying the mode's name under
 * one fixed error code.
 */
package com.quasavio.ejb.operatingmode;

import com.quasavio.kanaha.datacentermodel.OperatingModeType;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

/**
 * Invalid operation mode exception.
 */
public class InvalidOperationsModeException extends KanahaApplicationException {
	public static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-F75\n" +
		"(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -" +
		"Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Constructor.
	 * @param mode operating mode.
	 */
	public InvalidOperationsModeException(OperatingModeType mode) {
		// The name goes into a one-element array for the String[] form of the base constructor.
		// mode.getName() is called without a null check, so a null mode throws
		// NullPointerException while this exception is being built.
		super(ErrorCode.COPJEE065EincorrectModeForDeploy, new String[] { mode.getName() });
	}
}
