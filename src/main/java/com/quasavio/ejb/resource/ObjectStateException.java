/*
 * Reports that objects are not in the state an operation requires. The five constructors differ
 * only in which of a single message parameter, a parameter array and a nested cause they accept.
 * Each forwards its arguments unchanged to the matching superclass constructor and adds no state
 * or checks.
 */
package com.quasavio.ejb.resource;

import com.quasavio.ejb.TDEJBException;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * A <code>ObjectStateException</code> indicates that objects are not in the
 * state an operation requires.
 */
public class ObjectStateException extends TDEJBException {
    public static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of Northwind Labs\n" + 
        "5724-F75\n" + 
        "(C) Copyright Northwind Labs Inc.  2003, 2004, 2005\n" + 
        "All Rights Reserved\n" + 
        "US Government Users Restricted Rights -" + 
        "Use, duplication or \n" + 
        "disclosure restricted by GSA ADP Schedule Contract with " + 
        "Northwind Labs Inc.";

    public ObjectStateException(ErrorCode errorCode) {
        super(errorCode);
    }

	public ObjectStateException(ErrorCode errorCode, String messageParameter) {
		super(errorCode, messageParameter);
	}

	/**
	 * Use this form to wrap a lower-level failure when the message needs no parameter; the cause
	 * is passed on to the superclass as given.
	 */
	public ObjectStateException(ErrorCode errorCode, Throwable nestedException) {
		super(errorCode, nestedException);
	}

	public ObjectStateException(ErrorCode errorCode, String messageParameter, Throwable nestedException) {
		super(errorCode, messageParameter, nestedException);
	}

	public ObjectStateException(ErrorCode errorCode, String[] messageParameters) {
		super(errorCode, messageParameters);
	}	
}
