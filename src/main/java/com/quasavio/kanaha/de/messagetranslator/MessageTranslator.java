package com.quasavio.kanaha.de.messagetranslator;

import com.quasavio.kanaha.de.DeploymentException;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.EJBObject;

/**
 * A Remote Interface for creating and managing deployment requests.
 *
 * @see IMessageTranslatorProxy
 */
public interface MessageTranslator extends EJBObject {

	/**
	 * Sends a request to cancel a previously submitted deployment request.
     *
     * @param requestID a long id of the Deployment Request which should
     * be cancelled.
	 * @throws DeploymentException
	 * @throws RemoteException
	 */
	public void cancelDeploymentRequest( long requestID ) throws DeploymentException, RemoteException;
	/**
	 * Cleans up the request identified by <code>requestID</code>.
	 * @param requestID a long id of the Deployment Request to clean up.
	 * @throws DeploymentException
	 * @throws RemoteException
	 */
	void cleanUpDeploymentRequest( long requestID ) throws DeploymentException, RemoteException;

	
	/**
	 * Creates a deployment request, given the name of the template.
	 *
     * @param templateName  a name representing the Orchestration Sequence.
     * @param properties  a Properties object for the request.
	 * @return Long representing the new Request's ID.
	 * @throws DeploymentException
	 * @throws RemoteException
	 */
	public Long createDeploymentRequest( final String templateName, final Properties properties ) throws DeploymentException, RemoteException;
	
	/**
	 * Creates a deployment request, given the id of the target object and the name of the template.
	 *
	 * @param kanahaObjectID
	 *            The id of the target object.
     * @param templateName  a name representing the Orchestration Sequence.
     * @param properties  a Properties object for the request.
	 * @return Integer representing the new Request's ID.
	 * @throws DeploymentException
	 * @throws RemoteException
	 */
	public Integer createDeploymentRequest( int kanahaObjectID, final String templateName, final Properties properties ) throws DeploymentException, RemoteException;
	
	/**
	 * Creates a deployment request, given the name of the target object and the name of the template.
	 * 
	 * @param kanahaObjectName
	 *            Name of the target object.
     * @param templateName  a name representing the Orchestration Sequence.
     * @param properties  a Properties object for the request.
	 * @return Integer representing the new Request's ID.
	 * @throws DeploymentException
	 * @throws RemoteException
	 */
	public Integer createDeploymentRequest( String kanahaObjectName, final String templateName, final Properties properties ) throws DeploymentException, RemoteException;	
	
	/**
	 * Sends a request to force the cancellation of a previously submitted
	 * deployment request.
     *
     * @param requestID a long id of the Deployment Request which should
     * be cancelled.
	 * @throws DeploymentException
	 * @throws RemoteException
	 */
	public void forceCancelDeploymentRequest(long requestID) throws DeploymentException, RemoteException;

}
