/*
 * Looks up which protocol end point a managed system uses by default for one device operation
 * type, and wraps the id in a small holder. find runs a one-row query through an anonymous
 * SqlStatementTemplate whose getValueObject maps the row to the holder.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * The service access point a device uses by default for a kind of operation.
 */
public class DefaultProtocolEndPoint {

    /**
     * Set only inside find; a holder built through the public no-argument constructor keeps 0.
     */
    private int defaultEndPointId;

    /** The default of the device for the operation type (a DeviceOperationType id), or null. */
    public static DefaultProtocolEndPoint find(Connection conn, int managedSystemId, int operationTypeId) {
        // Both ids are boxed into the parameter array in placeholder order: system first, then
        // operation type.
        return (DefaultProtocolEndPoint) new SqlStatementTemplate(conn, "SELECT protocol_end_point_id FROM "
                + "default_protocol_end_point WHERE managed_system_id = ? AND device_operation_type_id = ?",
                new Object[] { Integer.valueOf(managedSystemId), Integer.valueOf(operationTypeId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                DefaultProtocolEndPoint d = new DefaultProtocolEndPoint();
                // Column 1 is the only column selected; the false passed to selectOne is the lock
                // flag that File.findBySoftwareResourceId passes through from its caller.
                d.defaultEndPointId = rset.getInt(1);
                return d;
            }
        }.selectOne(false);
    }

    public int getDefaultEndPointId() {
        return defaultEndPointId;
    }
}
