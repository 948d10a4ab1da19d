package com.quasavio.ejb.dcm.interaction;

import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequestParameter;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.quasavio.ejb.util.KanahaSessionBean;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.messagetranslator.IMessageTranslatorProxy;
import com.quasavio.kanaha.de.messagetranslator.MessageTranslatorProxy;
import com.quasavio.kanaha.util.StringOperations;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Package-private base of the interaction session beans, holding request creation and request
 * parameter lookup shared by all of them.
 */
class BaseComponent extends KanahaSessionBean {

	/**
	 * Copyright
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example\n"
			+ "5724-F75\n"
			+ "(C) Copyright Example Corp.  2003, 2004, 2005\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights -Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * DTO factory.
	 */
	protected static final DTOFactory dtos = new DTOFactoryImpl();

	/**
	 * Create the Deployment Request using the API class
	 * <code>MessageTranslatorProxy</code>.
	 * 
	 * @param dcmObjectId
	 *            The DCM Object of which the Request relates to
	 * @param logicalOperationName
	 *            The Logical operation
	 * @param parameters
	 *            The request parameters. Cannot be <code>null</code>.
	 * @return The DE Request ID
	 * @throws DcmInteractionException
	 *             Any specific error thrown by the MessageTranslator
	 */
	protected Integer createDeploymentRequest(int dcmObjectId,
			String logicalOperationName, Properties parameters)
			throws DcmInteractionException {
		// A new proxy is built on every call; nothing is kept between requests.
		final IMessageTranslatorProxy mt = new MessageTranslatorProxy();

		try {
			final Long deploymentRequestId = mt.createDeploymentRequest(
					logicalOperationName, parameters);
			// A null ID from the translator is returned as null, so callers must allow for it.
			// Otherwise the Long is narrowed with intValue and comes back unchanged only while it
			// fits in an int: 2147483648 would return as -2147483648.
			return (deploymentRequestId == null) ? null : new Integer(
					deploymentRequestId.intValue());
		} catch (DeploymentException ex) {
			// Only DeploymentException is wrapped; other exceptions leave this method unchanged.
			final DcmInteractionException newEx = new DcmInteractionException(
					ex);
			throw newEx;
		}
	}

	/**
	 * Return the value of the parameter with the specified name from the
	 * specified request. If there is no parameter with the specified name
	 * return <code>null</code>.
	 * 
	 * @param conn
	 *            the connection to run the request in
	 * @param requestId
	 *            the DeploymentRequest ID
	 * @param parameterName
	 *            the name of the request parameter
	 * @return The parameter value or <code>null</code> if no such parameter
	 *         exists.
	 * @throws DcmInteractionException
	 */
	private String getStringRequestParameterValue(Connection conn, long requestId,
			String parameterName) throws DcmInteractionException {
		try {
			final DeploymentRequestParameter param = dtos
					.getDeploymentRequestParameterDto()
					.findByDeploymentRequestIdAndNameAndIndex(conn, requestId,
							parameterName, -1);

			// A missing parameter gives null instead of an exception.
			if (param == null) {
				return null;
			}

			return param.getInputValue();
		} catch (SQLException ex) {
			// A SQLException is wrapped with error COPJEE105E, carrying its own message and the
			// exception as cause.
			throw new DcmInteractionException(
					ErrorCode.COPJEE105EunexpectedKanahaException, ex
							.getMessage(), ex);
		}
	}

	/**
	 * Return the integer value of the parameter with the specified name from
	 * the specified request.
	 * 
	 * @param conn
	 *            the connection to run the request in
	 * @param requestId
	 *            the DeploymentRequest ID
	 * @param parameterName
	 *            the name of the request parameter
	 * @return The parameter value.
	 * @throws DcmInteractionException
	 *             If the parameter lookup fails.
	 */
	private int getIntRequestParameterValue(Connection conn, long requestId,
			String parameterName) throws DcmInteractionException {
		String value = this.getStringRequestParameterValue(conn, requestId,
				parameterName);
		// Conversion is left to StringOperations.toDecimal; validateIntParameter relies on it
		// throwing NumberFormatException for a value it cannot read.
		return StringOperations.toDecimal(value);
	}

	/**
	 * Validate a numeric parameter from the list set through the deployment
	 * engine.
	 * 
	 * @param parameterName
	 *            The name of the parameter
	 * @return The value assigned to the parameter
	 */
	protected int validateIntParameter(Connection conn, long requestId,
			String parameterName) throws DcmInteractionException {
		try {
			return this.getIntRequestParameterValue(conn, requestId,
					parameterName);
		} catch (NumberFormatException e) {
			// The raw value is read a second time only to build the error arguments, name first
			// and value second; the value is null when the parameter is absent.
			final String[] param = new String[] {
					parameterName,
					getStringRequestParameterValue(conn, requestId,
							parameterName) };
			throw new DcmInteractionException(ErrorCode.COPJEE039EdeInvalidArgument, param);
		}
	}
}
