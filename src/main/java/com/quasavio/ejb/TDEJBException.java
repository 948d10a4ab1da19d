/*
 * Application-level exception that adds no behaviour of its own. Each constructor forwards its
 * error code, optional message parameter or parameters, and optional nested cause straight to
 * KanahaApplicationException. None of the constructors checks its arguments.
 */
package com.quasavio.ejb;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

public class TDEJBException extends KanahaApplicationException {

	public static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of Example Vendor\n" +
			"5724-F75\n" +
			"(C) Copyright Example Vendor  2003, 2004, 2005\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights -" +
		"Use, duplication or \ndisclosure restricted by GSA ADP Schedule " +
		"Contract with Example Vendor";
	

	/**
	 * Constructor for TDEJBException.
	 * @param errorCode
	 */
	public TDEJBException(ErrorCode errorCode) {
		super(errorCode);
	}

	/**
	 * Constructor for TDEJBException.
	 * @param errorCode
	 */
	public TDEJBException(ErrorCode errorCode, String messageParameter) {
		// The single message parameter is handed on unchanged, and the superclass decides how it
		// is merged into the message text.
		super(errorCode, messageParameter);
	}

	/**
	 * Constructor for TDEJBException.
	 * @param errorCode
	 */
	public TDEJBException(ErrorCode errorCode, Throwable nestedException) {
		super(errorCode, nestedException);
	}

	/**
	 * Constructor for TDEJBException.
	 * @param errorCode
	 */
	public TDEJBException(ErrorCode errorCode, String messageParameter, Throwable nestedException) {
		super(errorCode, messageParameter, nestedException);
	}

	/**
	 * Constructor for TDEJBException.
	 * @param errorCode
	 */
	public TDEJBException(ErrorCode errorCode, String[] messageParameters) {
		// This form is for errors whose message needs several parameters, passed as an array.
		super(errorCode, messageParameters);
	}

}
