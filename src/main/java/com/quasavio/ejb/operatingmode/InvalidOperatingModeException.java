/*
 * Application exception for an operating mode that is not valid. Both constructors use the same
 * error code and differ only in how the mode is turned into the message parameter.
 */
package com.quasavio.ejb.operatingmode;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

/**
 * Invalid operating mode exception.
 */
public class InvalidOperatingModeException extends KanahaApplicationException {
	public static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-F75\n" +
		"(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -" +
		"Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Constructor
	 * @param opmode operating mode.
	 */
	public InvalidOperatingModeException(String opmode) {
		// The given string is passed on unchanged, null included.
		super(ErrorCode.COPJEE049EejbInvalidOperatingMode, opmode);
	}
	/**
	 * Constructor
	 * @param opmodeId operating mode Id.
	 */
	public InvalidOperatingModeException(Integer opmodeId) {
		// A null id becomes the literal text "null"; any other Integer becomes its decimal text,
		// so 7 gives "7".
		super(ErrorCode.COPJEE049EejbInvalidOperatingMode, (opmodeId == null)?"null":opmodeId.toString());
	}
}
