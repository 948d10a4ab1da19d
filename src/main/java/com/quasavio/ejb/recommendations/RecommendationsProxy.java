package com.quasavio.ejb.recommendations;

import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Client side of the Recommendations bean: each call looks the home up by its JNDI name, creates
 * a bean, makes the call and removes the bean.
 */
public class RecommendationsProxy implements IRecommendationsProxy {

	private Recommendations bean = null;

	public Recommendations create() {
		try {
			Context ctx = new InitialContext();
			try {
				bean = ((RecommendationsHome) ctx.lookup(RecommendationsHome.JNDI_NAME)).create();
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

	public void processRecommendations(int[] clusterIds, int[] deltas, String[] reasons) {
		try {
			create().processRecommendations(clusterIds, deltas, reasons);
		} catch (RemoteException e) {
			throw new EJBException(e);
		} finally {
			remove();
		}
	}

	public void removeFailedServer(int clusterId, int serverId, String description) throws ObjectNotFoundException {
		try {
			create().removeFailedServer(clusterId, serverId, description);
		} catch (RemoteException e) {
			throw new EJBException(e);
		} finally {
			remove();
		}
	}

	public void addRepairedServer(int clusterId, int serverId, String description) throws ObjectNotFoundException {
		try {
			create().addRepairedServer(clusterId, serverId, description);
		} catch (RemoteException e) {
			throw new EJBException(e);
		} finally {
			remove();
		}
	}
}
