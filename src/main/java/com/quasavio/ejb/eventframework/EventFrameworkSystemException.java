/*
 * Exception type for system-level failures in the event framework, built from an error code and a
 * message.
 */
package com.quasavio.ejb.eventframework;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

/**
 * This class is the base for system exceptions in the Event Framework.
 */
public class EventFrameworkSystemException extends KanahaSystemException {
	/**
	 * A public static final String built only from literals is a compile-time constant, so it is
	 * inlined into any class that reads it.
	 */
	public static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-F75\n" +
		"(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -" +
		"Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Both arguments go to the KanahaSystemException constructor as is, with no null check here.
	 */
	public EventFrameworkSystemException(ErrorCode s, String msg) {
		super(s, msg);
	}
}
