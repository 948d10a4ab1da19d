/*
 * Forwards each MessageTranslator operation as a lambda to the inherited call, for results, or
 * run, for void operations. It supplies the bean lookup and the failure handling these rely on.
 */
package com.quasavio.kanaha.de.messagetranslator;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.ejb.util.KanahaEJBProxy;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.util.Properties;

/**
 * Client side of the MessageTranslator bean (see KanahaEJBProxy). Failures to reach the bean
 * become DeploymentExceptions; the bean's own exceptions pass unchanged.
 */
public class MessageTranslatorProxy extends KanahaEJBProxy<MessageTranslator> implements IMessageTranslatorProxy {

	private static TIOLogger log = TIOLogger.getTIOLogger(MessageTranslatorProxy.class);

	public MessageTranslator create() {
		// Looks the home up by the global JNDI_NAME rather than COMP_NAME, so callers need no EJB
		// reference of their own.
		return create(MessageTranslatorHome.JNDI_NAME, home -> ((MessageTranslatorHome) home).create());
	}

	public Long createDeploymentRequest(String templateName, Properties properties) {
		// The three overloads target the request by nothing, by object id or by object name; the
		// first returns a Long and the others an Integer, as the bean gives them.
		return call(translator -> translator.createDeploymentRequest(templateName, properties));
	}

	public Integer createDeploymentRequest(int kanahaObjectID, String templateName, Properties properties) {
		return call(translator -> translator.createDeploymentRequest(kanahaObjectID, templateName, properties));
	}

	public Integer createDeploymentRequest(String kanahaObjectName, String templateName, Properties properties) {
		return call(translator -> translator.createDeploymentRequest(kanahaObjectName, templateName, properties));
	}

	public void cancelDeploymentRequest(long requestID) {
		run(translator -> translator.cancelDeploymentRequest(requestID));
	}

	public void forceCancelDeploymentRequest(long requestID) {
		run(translator -> translator.forceCancelDeploymentRequest(requestID));
	}

	public void cleanUpDeploymentRequest(long requestID) {
		run(translator -> translator.cleanUpDeploymentRequest(requestID));
	}

	/**
	 * Returned as a RuntimeException, so DeploymentException is unchecked and the proxy methods
	 * declare no exceptions; the original exception stays as the cause.
	 */
	protected RuntimeException failure(Exception e) {
		return new DeploymentException(DEErrorCode.COPDEX040EunexpectedDeploymentEngineError, e.getMessage(), e);
	}

	/**
	 * A failed remove is only logged as a warning, not thrown.
	 */
	protected void removeFailed(Exception e) {
		log.warn("Could not remove the MessageTranslator bean: " + e.getMessage());
	}
}
