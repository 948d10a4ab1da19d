/*
 * Plain interface that repeats the remote TPMEventBroker operations without RemoteException in any
 * signature. It adds create, which returns a TPMEventBroker, and remove, so a caller can work with
 * the broker without handling remote exceptions.
 */
package com.quasavio.ejb.eventframework;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;

/**
 * Local Proxy interface for EJB TPMEventBroker.
 */
public interface ITPMEventBrokerProxy {
    /**
     * The home's CreateException and RemoteException are not declared here, so callers of this
     * method have no checked exception to catch.
     */
    TPMEventBroker create();
    void remove();

	public int addEventFilterXpr(
	        int lAppID, 
	        int lSubID, 
	        java.lang.String[] filterNamesList);

	/**
	 * Of the repeated broker methods, only eventNotify and subscribe declare a checked exception,
	 * EventFrameworkSystemException.
	 */
	public void eventNotify(
	        int l_subID, 
	        org.eclipse.hyades.logging.events.cbe.CommonBaseEvent cbe)
			throws EventFrameworkSystemException;

	public CommonBaseEvent getCurrentMessage();

	public void pauseSubscription(int lAppID);

	public void removeEventFilterXpr(int lSubID);

	public void resumeSubscription(int lAppID);

	public int subscribe(
	        java.lang.String strTopic, 
	        boolean boolLocal, 
	        boolean boolDurable, 
	        java.lang.String strSubscriberID, 
	        java.lang.String[] filterNamesList)
			throws EventFrameworkSystemException;

	public void unsubscribe(int lAppID);
}
