package com.quasavio.kanaha.de.messagetranslator;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Client side of the MessageTranslator bean: each call looks the home up by its JNDI name,
 * creates a bean, makes the call and removes the bean. Failures to reach the bean become
 * DeploymentExceptions; the bean's own exceptions pass unchanged.
 */
public class MessageTranslatorProxy implements IMessageTranslatorProxy {

	private static TIOLogger log = TIOLogger.getTIOLogger(MessageTranslatorProxy.class);
	private MessageTranslator translator = null;

	public MessageTranslator create() {
		try {
			Context ctx = new InitialContext();
			try {
				translator = ((MessageTranslatorHome) ctx.lookup(MessageTranslatorHome.JNDI_NAME)).create();
			} finally {
				ctx.close();
			}
			return translator;
		} catch (Exception e) {
			throw unreachable(e);
		}
	}

	public void remove() {
		if (translator != null) {
			try {
				translator.remove();
			} catch (Exception e) {
				log.warn("Could not remove the MessageTranslator bean: " + e.getMessage());
			}
			translator = null;
		}
	}

	public Long createDeploymentRequest(String templateName, Properties properties) {
		try {
			return create().createDeploymentRequest(templateName, properties);
		} catch (RemoteException e) {
			throw unreachable(e);
		} finally {
			remove();
		}
	}

	public Integer createDeploymentRequest(int kanahaObjectID, String templateName, Properties properties) {
		try {
			return create().createDeploymentRequest(kanahaObjectID, templateName, properties);
		} catch (RemoteException e) {
			throw unreachable(e);
		} finally {
			remove();
		}
	}

	public Integer createDeploymentRequest(String kanahaObjectName, String templateName, Properties properties) {
		try {
			return create().createDeploymentRequest(kanahaObjectName, templateName, properties);
		} catch (RemoteException e) {
			throw unreachable(e);
		} finally {
			remove();
		}
	}

	public void cancelDeploymentRequest(long requestID) {
		try {
			create().cancelDeploymentRequest(requestID);
		} catch (RemoteException e) {
			throw unreachable(e);
		} finally {
			remove();
		}
	}

	public void forceCancelDeploymentRequest(long requestID) {
		try {
			create().forceCancelDeploymentRequest(requestID);
		} catch (RemoteException e) {
			throw unreachable(e);
		} finally {
			remove();
		}
	}

	public void cleanUpDeploymentRequest(long requestID) {
		try {
			create().cleanUpDeploymentRequest(requestID);
		} catch (RemoteException e) {
			throw unreachable(e);
		} finally {
			remove();
		}
	}

	private static DeploymentException unreachable(Exception e) {
		return new DeploymentException(DEErrorCode.COPDEX040EunexpectedDeploymentEngineError, e.getMessage(), e);
	}
}
