/*
 * Each business method opens a connection, delegates to EffectiveModeImpl and closes the
 * connection in a finally block.
 */
package com.quasavio.ejb.operatingmode;

import com.quasavio.ejb.util.KanahaSessionBean;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.sql.Connection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * Sets the failure and maintenance modes of DCM objects; each business method opens a connection,
 * delegates to EffectiveModeImpl and closes the connection.
 */
public class EffectiveModeBean extends KanahaSessionBean implements SessionBean {

	/**
	 * Built in ejbCreate and cleared in ejbRemove, so a business call made outside that span meets
	 * a null impl.
	 */
	private EffectiveModeImpl impl = null;

	/**
	 * The connection is closed in the finally block even when impl throws ObjectNotFoundException
	 * or an EJBException wrapping an SQLException.
	 */
	public void setFailureMode(int objectId, boolean failure) throws ObjectNotFoundException {
		Connection conn = null;
		try {
			conn = makeConnection();
			impl.setFailureMode(conn, objectId, failure);
		} finally {
			closeConnection(conn);
		}
	}

	public void setMaintenanceMode(int clusterId, boolean maintenance) throws ObjectNotFoundException {
		Connection conn = null;
		try {
			conn = makeConnection();
			impl.setMaintenanceMode(conn, clusterId, maintenance);
		} finally {
			closeConnection(conn);
		}
	}

	public void ejbCreate() throws CreateException {
		super.ejbCreate();
		// The impl takes the inherited daos and opens its own listener proxy, which lives until
		// ejbRemove.
		impl = new EffectiveModeImpl(daos);
	}

	public void ejbRemove() throws EJBException {
		super.ejbRemove();
		// Closes the impl's listener proxy before the reference is dropped, so the proxy is not
		// left open.
		impl.close();
		impl = null;
	}
}
