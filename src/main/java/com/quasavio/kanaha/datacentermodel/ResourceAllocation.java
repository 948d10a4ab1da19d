/*
 * Loads, resizes and removes a share of a host platform's resources. findById maps one row with
 * the lock flag set. update writes back only the count and size, because the host platform and
 * resource type are fixed once the allocation exists. Deallocation deletes by id and reports a
 * missing row as an error.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * A share of a host platform's resource (CPU, memory, disk, ...) given to a virtual server: a count
 * and a size.
 */
public class ResourceAllocation {

    /**
     * The fields are package-private so that other model classes in this package can read and
     * change count and size before calling update.
     */
    int id;

    int hostPlatformId;

    String resourceType;

    int count;

    double size;

    static ResourceAllocation findById(Connection conn, int id) {
        return (ResourceAllocation) new SqlStatementTemplate(conn,
                "SELECT * FROM resource_allocation WHERE resource_allocation_id = ?", new Object[] { Integer.valueOf(id) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                ResourceAllocation a = new ResourceAllocation();
                a.id = rset.getInt("resource_allocation_id");
                a.hostPlatformId = rset.getInt("host_platform_id");
                a.resourceType = rset.getString("resource_type");
                a.count = rset.getInt("resource_count");
                a.size = rset.getDouble("resource_size");
                return a;
            }
        }.selectOne(true);
    }

    void update(Connection conn) {
        new SqlStatementTemplate(conn, "UPDATE resource_allocation SET resource_count = ?, resource_size = ? "
                + "WHERE resource_allocation_id = ?", new Object[] { Integer.valueOf(count), Double.valueOf(size),
                Integer.valueOf(id) }) {
        }.update();
    }

    /** Gives the allocation back to its host platform. */
    public static void deallocateResourceAllocation(Connection conn, int id) throws DataCenterException {
        // update() returns the number of rows affected, so 0 means no allocation had this id.
        int deleted = new SqlStatementTemplate(conn, "DELETE FROM resource_allocation WHERE resource_allocation_id = ?",
                new Object[] { Integer.valueOf(id) }) {
        }.update();
        if (deleted == 0) {
            // The error arguments are the object type label and the id, in that order.
            throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound,
                    new String[] { "RESOURCE_ALLOCATION", Integer.toString(id) });
        }
    }
}
