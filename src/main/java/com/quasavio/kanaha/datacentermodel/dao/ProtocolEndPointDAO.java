/*
 * Finds service access points through the static finders of ProtocolEndPoint on the caller's
 * connection.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.ProtocolEndPoint;

/**
 * Service access points.
 */
public class ProtocolEndPointDAO {

    public ProtocolEndPoint findById(Connection conn, int id) throws SQLException {
        return ProtocolEndPoint.findById(conn, id);
    }

    /**
     * The managed system id is unboxed before the call, so a null id throws NullPointerException
     * rather than matching nothing. The same holds for findByManagedSystem.
     */
    public ProtocolEndPoint findBySystemProtocolPortContext(Connection conn, Integer managedSystemId, int protocolType,
            int port, String context) throws SQLException {
        return ProtocolEndPoint.findBySystemProtocolPortContext(conn, managedSystemId.intValue(), protocolType, port, context);
    }

    public Collection findByManagedSystem(Connection conn, Integer managedSystemId) throws SQLException {
        return ProtocolEndPoint.findByManagedSystem(conn, managedSystemId.intValue());
    }
}
