/*
 * Base of the session beans. It keeps the container's session context, and in ejbCreate it builds
 * the DAO factory and a KanahaEJBHelper over it. Subclasses get connections through makeConnection
 * and closeConnection, which delegate to the helper, so the helper's transaction rules apply to
 * every business call. These methods work only between ejbCreate and ejbRemove.
 */
package com.quasavio.ejb.util;

import com.quasavio.kanaha.datacentermodel.dao.DAOFactory;

import java.sql.Connection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Base of the session beans: keeps the session context, gives the subclasses the DAO factory
 * (set up by ejbCreate) and a connection per business call.
 */
public abstract class KanahaSessionBean implements SessionBean {

    /**
     * Null before ejbCreate and after ejbRemove; subclasses read it when they build their
     * implementation.
     */
    protected DAOFactory daos = null;

    private KanahaEJBHelper helper = null;

    private SessionContext sessionContext = null;

    public void setSessionContext(SessionContext sessionContext) {
        this.sessionContext = sessionContext;
    }

    public SessionContext getSessionContext() {
        return sessionContext;
    }

    /**
     * Subclasses call this first and then build their implementation from daos.
     */
    public void ejbCreate() throws CreateException {
        // The factory is created first because the helper is built from it.
        daos = new DAOFactory();
        helper = new KanahaEJBHelper(daos);
    }

    public void ejbRemove() throws EJBException {
        // After this, makeConnection and closeConnection would dereference a null helper.
        helper = null;
        daos = null;
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    /**
     * Pair each call with closeConnection, in a finally block, so the connection is committed and
     * closed when no container transaction is active.
     */
    protected Connection makeConnection() {
        return helper.makeConnection();
    }

    protected void closeConnection(Connection conn) {
        helper.closeConnection(conn);
    }
}
