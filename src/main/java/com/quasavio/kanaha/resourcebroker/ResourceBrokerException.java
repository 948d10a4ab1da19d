/*
 * Carries resource broker failures as an error code plus optional message parameters and cause,
 * with each constructor handing its arguments unchanged to KanahaApplicationException. The broker
 * bean builds it with a cause to wrap login, privileged-action, runtime and data-center failures,
 * and its callers either rethrow it or log it.
 */
package com.quasavio.kanaha.resourcebroker;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

/**
 * ResourceBrokerException reports exceptions encountered by ResourceBroker bean.
 */
public class ResourceBrokerException extends KanahaApplicationException {
	
	public static final String IBM_COPYRIGHT =
			"Licensed Materials - Property of Example Vendor\n"
				+ "5724-F75\n"
				+ "(C) Copyright Example Vendor Ltd.  2003, 2004, 2005\n"
				+ "All Rights Reserved\n"
				+ "US Government Users Restricted Rights -Use, duplication or \n"
				+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";
	
	/**
	 * @param errorCode
	 */
	public ResourceBrokerException(ErrorCode errorCode) {
		super(errorCode);
	}

	/**
	 * @param errorCode
	 * @param messageParameter
	 */
	public ResourceBrokerException(ErrorCode errorCode, String messageParameter) {
		super(errorCode, messageParameter);
	}
	/**
	 * @param errorCode
	 * @param messageParameter
	 * @param cause
	 */
	public ResourceBrokerException(ErrorCode errorCode,
			String messageParameter, Throwable cause) {
		super(errorCode, messageParameter, cause);
	}


	/**
	 * @param errorCode
	 * @param messageParameters
	 */
	public ResourceBrokerException(ErrorCode errorCode, String[] messageParameters) {
		super(errorCode, messageParameters);
	}
	
	/**
	 * @param errorCode
	 * @param nestedException
	 */
	public ResourceBrokerException(ErrorCode errorCode, Throwable nestedException) {
		// This is the form the broker bean uses: persist keeps the data-center exception's own
		// error code, while every other wrapper passes the generic unexpected-error code.
		super(errorCode, nestedException);
	}
}
