package com.ibm.tivoli.orchestrator.datacentermodel.helper;

import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.sql.Connection;

/**
 * Base class for helper classes, providing basic methods to get and close
 * database connections.
 */

public class BaseHelper
{

    /**
     * @return a Connection object to this Kanaha system. 
     */
    protected Connection getConnection()
    {
        // Every connection obtained here must be handed back through closeConnection.
        Connection conn = ConnectionManager.getConnection();
        return conn;
    }

    /**
     * @param conn the Connection object to be closed; nothing is done if it is null. 
     */
    protected void closeConnection(Connection conn)
    {
        // A null connection is ignored, so callers can close in finally without checking first.
        if (conn == null)
        {
            return;
        }
        ConnectionManager.closeConnection(conn);
    }

}
