/*
 * Lists, for one device operation type, the application protocols able to carry it out; each
 * result carries only the protocol id.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A kind of operation (DeviceOperationType) that an application protocol can do.
 */
public class ApplicationProtocolOperation {

    private int appProtocolId;

    /** The operations of the type, one per protocol that can do it, by protocol id. */
    public static Collection findByOperationType(Connection conn, int operationTypeId) {
        // Sorted by app_protocol_id, so the list order is the same between calls.
        return new SqlStatementTemplate(conn, "SELECT app_protocol_id FROM application_protocol_operation "
                + "WHERE device_operation_type_id = ? ORDER BY app_protocol_id",
                new Object[] { Integer.valueOf(operationTypeId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                ApplicationProtocolOperation op = new ApplicationProtocolOperation();
                // Pass this id to ApplicationProtocol.findById to get the protocol's name.
                op.appProtocolId = rset.getInt(1);
                return op;
            }
        }.select(false);
    }

    public int getAppProtocolID() {
        return appProtocolId;
    }
}
