/*
 * Lists the client protocols that can reach a given host protocol; each result keeps only the
 * client protocol id, read from the first selected column.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A client protocol that can reach service access points of a host protocol.
 */
public class CompatibleAppProtocol {

    /**
     * The host protocol id is not kept; callers already know it from the query they made.
     */
    private int clientAppProtocolId;

    /** The client protocols compatible with the host protocol. */
    public static Collection findByHostProtocol(Connection conn, int hostAppProtocolId) {
        return new SqlStatementTemplate(conn, "SELECT client_app_protocol_id FROM compatible_app_protocol "
                + "WHERE host_app_protocol_id = ? ORDER BY client_app_protocol_id",
                new Object[] { Integer.valueOf(hostAppProtocolId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                CompatibleAppProtocol p = new CompatibleAppProtocol();
                p.clientAppProtocolId = rset.getInt(1);
                return p;
            }
        }.select(false);
    }

    public int getClientAppProtocolID() {
        return clientAppProtocolId;
    }
}
