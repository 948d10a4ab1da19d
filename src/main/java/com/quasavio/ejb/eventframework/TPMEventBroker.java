package com.quasavio.ejb.eventframework;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;

/**
 * Remote interface for EJB TPMEventBroker.
 * 
 * @ejb.interface extends="javax.ejb.EJBObject" local-extends="javax.ejb.EJBLocalObject"
 */
public interface TPMEventBroker extends EJBObject {


	/**
	 * addEventFilterXpr - 
	 * @ejb.interface-method
	 * @ejb.facade-method
	 */
	public int addEventFilterXpr(
		int lAppID,
		int lSubID,
		java.lang.String[] filterNamesList)
		throws java.rmi.RemoteException;

	/**
	 * eventNotify - 
	 * @ejb.interface-method
	 * @ejb.facade-method
	 */
	public void eventNotify(
			int l_subID,
			org.eclipse.hyades.logging.events.cbe.CommonBaseEvent cbe)
			throws EventFrameworkSystemException, java.rmi.RemoteException;

	/**
	 * getCurrentMessage - 
	 * @ejb.interface-method
	 * @ejb.facade-method
	 */
	public org.eclipse.hyades.logging.events.cbe.CommonBaseEvent getCurrentMessage()
		throws java.rmi.RemoteException;

	/**
	 * pauseSubscription - 
	 * @ejb.interface-method
	 * @ejb.facade-method
	 */
	public void pauseSubscription(int lAppID) throws java.rmi.RemoteException;

	/**
	 * removeEventFilterXpr - 
	 * @ejb.interface-method
	 * @ejb.facade-method
	 */
	public void removeEventFilterXpr(int lSubID) throws java.rmi.RemoteException;

	/**
	 * resumeSubscription - 
	 * @ejb.interface-method
	 * @ejb.facade-method
	 */
	public void resumeSubscription(int lAppID) throws java.rmi.RemoteException;

	/**
	 * subscribe - 
	 * @ejb.interface-method
	 * @ejb.facade-method
	 */
	public int subscribe(
		java.lang.String strTopic,
		boolean boolLocal,
		boolean boolDurable,
		java.lang.String strSubscriberID,
		java.lang.String[] filterNamesList)
		throws EventFrameworkSystemException, java.rmi.RemoteException;

	/**
	 * unsubscribe - 
	 * @ejb.interface-method
	 * @ejb.facade-method
	 */
	public void unsubscribe(int lAppID) throws java.rmi.RemoteException;
}
