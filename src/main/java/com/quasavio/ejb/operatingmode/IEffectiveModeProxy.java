/*
 * Local view of the EffectiveMode bean for callers in the same process. create and remove manage
 * the remote bean behind the proxy, and the two setters change a device's failure flag or a
 * cluster's maintenance flag.
 */
package com.quasavio.ejb.operatingmode;

import com.quasavio.ejb.resource.ObjectStateException;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

/**
 * Local Proxy interface for EJB EffectiveMode.
 */
public interface IEffectiveModeProxy {
	EffectiveMode create();

	/**
	 * Removes the remote bean created by create.
	 */
	void remove();

	/** Marks a device (managed system or network interface) failed or repaired. */
	void setFailureMode(int objectId, boolean failure) throws ObjectNotFoundException, ObjectStateException;

	/** Puts a cluster into or out of maintenance. */
	void setMaintenanceMode(int clusterId, boolean maintenance) throws ObjectNotFoundException, ObjectStateException;
}
