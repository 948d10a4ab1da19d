package com.quasavio.ejb.licensemanagement;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

/**
 * This class is the base for all License Management exceptions.
 */
public class LicenseManagementException extends KanahaSystemException {
	public static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-F75\n" +
		"(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -" +
		"Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * @param s -
	 *            Error code.
	 * @param v -
	 *            Message parameter.
	 */
	public LicenseManagementException(ErrorCode s, String v) {
		super(s, v);
	}

	/**
	 * For error messages that take several parameters. The String constructor supplies exactly
	 * one.
	 */
	public LicenseManagementException(ErrorCode s, String[] v) {
		super(s, v);
	}

	/**
	 * Hands the cause to the superclass instead of a message parameter.
	 */
	public LicenseManagementException(ErrorCode s, Throwable th) {
		super(s, th);
	}
}
