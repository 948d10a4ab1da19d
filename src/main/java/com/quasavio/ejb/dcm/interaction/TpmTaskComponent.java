package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * EJB component to interact with TPM tasks. 
 */
public interface TpmTaskComponent extends EJBObject { 

	/**
	 * Requests task framework to execute provsioning.
	 * @param jobId Job Id
	 * @return Job Id
	 * @throws DcmInteractionException if an error occurs.
	 * @throws RemoteException if an error occurs.
	 */
	public Integer execute(int jobId) throws DcmInteractionException, RemoteException;
	/**
	 * Requests task frammework to cancel in-progress job.
	 * @param jobId Job Id
	 * @return Job Id
	 * @throws DcmInteractionException if an error occurs.
	 * @throws RemoteException if an error occurs.
	 */
	public Integer cancelInProgress(int jobId) throws DcmInteractionException, RemoteException;
}
