/*
 * Remote business methods that set a device's failure flag or a cluster's maintenance flag, so
 * that its effective operating mode can change.
 */
package com.quasavio.ejb.operatingmode;

import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface for EJB EffectiveMode.
 */
public interface EffectiveMode extends EJBObject {
	void setFailureMode(int objectId, boolean failure) throws ObjectNotFoundException, RemoteException;

	void setMaintenanceMode(int clusterId, boolean maintenance) throws ObjectNotFoundException, RemoteException;
}
