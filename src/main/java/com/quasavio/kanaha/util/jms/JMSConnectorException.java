/*
 * Reports failures in the JMS helper classes by an ErrorCode, optional message parameters and an
 * optional nested cause, each constructor passing its arguments unchanged to
 * KanahaApplicationException.
 */
package com.quasavio.kanaha.util.jms;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

public class JMSConnectorException extends KanahaApplicationException {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n" + //$NON-NLS-1$
			"(C) Copyright IBM Corp.  2003, 2004, 2005" + //$NON-NLS-1$
			"\nAll Rights Reserved" + //$NON-NLS-1$
			"\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	public JMSConnectorException(ErrorCode errorCode) {
		super(errorCode);
	}

	public JMSConnectorException(ErrorCode errorCode, String messageParam) {
		super(errorCode, messageParam);
	}

	/**
	 * JMSConnectionBundle uses this form with the destination's JNDI name as parameter and the
	 * naming, JMS or decryption failure as cause.
	 */
	public JMSConnectorException(ErrorCode errorCode, String messageParam,
			Throwable nestedException) {
		super(errorCode, messageParam, nestedException);
	}

	public JMSConnectorException(ErrorCode errorCode, String[] messageParams) {
		super(errorCode, messageParams);
	}

	public JMSConnectorException(ErrorCode errorCode, String[] messageParams,
			Throwable nestedException) {
		super(errorCode, messageParams, nestedException);
	}

	/**
	 * getJNDIContext uses this form, giving the context failure as cause and no message parameter.
	 */
	public JMSConnectorException(ErrorCode errorCode, Throwable nestedException) {
		super(errorCode, nestedException);
	}

}
