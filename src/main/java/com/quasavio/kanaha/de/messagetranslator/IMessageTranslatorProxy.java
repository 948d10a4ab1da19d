package com.quasavio.kanaha.de.messagetranslator;

import com.quasavio.kanaha.de.DeploymentException;

import java.util.Properties;

/**
 * An interface for implementing Proxy Classes that provide an implementation
 * for the methods defined in the MessageTranslator Remote Interface.
 * 
 * @see MessageTranslator
 */
public interface IMessageTranslatorProxy {
	/**
	 * Proxy method for cancelling a deployment request.
	 * @throws DeploymentException
	 * @see MessageTranslator#cancelDeploymentRequest(long)
	 */
	void cancelDeploymentRequest( long requestID ) throws DeploymentException;
	/**
	 * Proxy method for cleaning up a deployment request.
	 * @throws DeploymentException
	 * @see MessageTranslator#cleanUpDeploymentRequest(long)
	 */
	void cleanUpDeploymentRequest( long requestID ) throws DeploymentException;

	
	/**
	 * Proxy method for creating a deployment request.
	 * @return Long representing the new Request's ID.
	 * @throws DeploymentException
	 * @see MessageTranslator#createDeploymentRequest(String, Properties)
	 */
	Long createDeploymentRequest( final String templateName, final Properties properties ) throws DeploymentException;
	
	/**
	 * Proxy method for creating a deployment request.
	 * @return Integer representing the new Request's ID.
	 * @throws DeploymentException
	 * @see MessageTranslator#createDeploymentRequest(int, String, Properties)
	 */
	Integer createDeploymentRequest( int kanahaObjectID, final String templateName, final Properties properties ) throws DeploymentException;
	
	/**
	 * Proxy method for creating a deployment request.
	 * @return Integer representing the new Request's ID.
	 * @throws DeploymentException
	 * @see MessageTranslator#createDeploymentRequest(String, String, Properties)
	 */
	Integer createDeploymentRequest( String kanahaObjectName, final String templateName, final Properties properties ) throws DeploymentException;	
	
	/**
	 * Proxy method for force-cancelling a deployment request.
	 * @throws DeploymentException
	 * @see MessageTranslator#forceCancelDeploymentRequest(long)
	 */
	void forceCancelDeploymentRequest( long requestID ) throws DeploymentException;

	/**
	 * Proxy method for removing the MessageTranslator.
	 * @see MessageTranslator#remove()
	 */
	void remove();

	/**
	 * Proxy method for creating a MessageTranslator.
	 * @return the created MessageTranslator.
	 */
	MessageTranslator create();

}
