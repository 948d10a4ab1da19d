/*
 * Signals that there are too few resources available to satisfy a request. Both constructors pass
 * the error code, with either an array of message parameters or a single one, straight to the
 * superclass without checking or changing them.
 */
package com.quasavio.ejb.resource;

import com.quasavio.ejb.TDEJBException;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * A <code>InsufficientResourcesException</code> indicates that there are not
 * enough resources available to satisfy a request.
 */
public class InsufficientResourcesException extends TDEJBException {
    public static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of Northwind Labs\n" + 
        "5724-F75\n" + 
        "(C) Copyright Northwind Labs Inc.  2003, 2004, 2005\n" + 
        "All Rights Reserved\n" + 
        "US Government Users Restricted Rights -" + 
        "Use, duplication or \n" + 
        "disclosure restricted by GSA ADP Schedule Contract with " + 
        "Northwind Labs Inc.";
    
    /**
     * Use this form when the message needs several parameters; the array is handed on as given, so
     * a null or empty array reaches the superclass unchanged.
     */
    public InsufficientResourcesException( ErrorCode errorCode, String[] messageParams) {
        super( errorCode, messageParams);
    }
    
    public InsufficientResourcesException(ErrorCode errorCode, String messageParam) {
        super(errorCode, messageParam);
    }
}
