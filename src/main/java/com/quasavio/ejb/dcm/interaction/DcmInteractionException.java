/*
 * System-level exception declared by the dcm interaction interfaces. Each constructor passes its
 * error code, message or message parameters, and optional nested cause to KanahaSystemException.
 * Two further constructors wrap an existing system or application exception, so a failure from
 * either family can be rethrown as this type.
 */
package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

public class DcmInteractionException extends KanahaSystemException {

	public static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of Example Vendor\n" +
		"5724-F75\n" +
		"(C) Copyright Example Vendor  2003, 2004, 2005\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -" +
			"Use, duplication or \ndisclosure restricted by GSA ADP Schedule " +
			"Contract with Example Vendor";
	


	public DcmInteractionException(ErrorCode errorCode) {
		super(errorCode);
	}

	public DcmInteractionException(ErrorCode errorCode, String message) {
		super(errorCode, message);
	}

	public DcmInteractionException(
		ErrorCode errorCode, String message, Throwable nestedException) {
		super(errorCode, message, nestedException);
	}

	public DcmInteractionException(ErrorCode errorCode, String[] messageParams) {
		super(errorCode, messageParams);
	}

	public DcmInteractionException(
		ErrorCode errorCode, String[] messageParams, Throwable nestedException) {
		super(errorCode, messageParams, nestedException);
	}

	public DcmInteractionException(ErrorCode errorCode, Throwable nestedException) {
		super(errorCode, nestedException);
	}

	/**
	 * The wrapping forms take only the nested exception, and the superclass decides the resulting
	 * error code and message.
	 */
	public DcmInteractionException(KanahaSystemException nested) {
		super(nested);
	}

	public DcmInteractionException(KanahaApplicationException nested) {
		super(nested);
	}
}
