package com.quasavio.ejb.util;

import com.quasavio.kanaha.datacentermodel.dao.DAOFactory;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.sql.Connection;
import java.sql.SQLException;

import javax.ejb.EJBException;

/**
 * Connection helpers shared by the session beans and their implementation classes. Each business
 * call takes its own connection and hands it back when done: what the call did is committed, and
 * the connection is closed.
 */
public class KanahaEJBHelper {

    private DAOFactory daos;

    public KanahaEJBHelper() {
    }

    public KanahaEJBHelper(DAOFactory daos) {
        this.daos = daos;
    }

    public Connection makeConnection() {
        return ConnectionManager.getConnection();
    }

    /**
     * Commits and closes the connection; null (makeConnection failed) is ignored.
     */
    public void closeConnection(Connection conn) {
        if (conn == null) {
            return;
        }
        try {
            conn.commit();
        } catch (SQLException e) {
            throw new EJBException(e);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }
}
