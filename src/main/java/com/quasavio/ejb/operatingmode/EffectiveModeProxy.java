package com.quasavio.ejb.operatingmode;

import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Client side of the EffectiveMode bean: each call looks the home up by its JNDI name, creates a
 * bean, makes the call and removes the bean.
 */
public class EffectiveModeProxy implements IEffectiveModeProxy {

	private EffectiveMode bean = null;

	public EffectiveMode create() {
		try {
			Context ctx = new InitialContext();
			try {
				bean = ((EffectiveModeHome) ctx.lookup(EffectiveModeHome.JNDI_NAME)).create();
			} finally {
				ctx.close();
			}
			return bean;
		} catch (Exception e) {
			throw new EJBException(e);
		}
	}

	public void remove() {
		if (bean != null) {
			try {
				bean.remove();
			} catch (Exception e) {
				throw new EJBException(e);
			} finally {
				bean = null;
			}
		}
	}

	public void setFailureMode(int objectId, boolean failure) throws ObjectNotFoundException {
		try {
			create().setFailureMode(objectId, failure);
		} catch (RemoteException e) {
			throw new EJBException(e);
		} finally {
			remove();
		}
	}

	public void setMaintenanceMode(int clusterId, boolean maintenance) throws ObjectNotFoundException {
		try {
			create().setMaintenanceMode(clusterId, maintenance);
		} catch (RemoteException e) {
			throw new EJBException(e);
		} finally {
			remove();
		}
	}
}
