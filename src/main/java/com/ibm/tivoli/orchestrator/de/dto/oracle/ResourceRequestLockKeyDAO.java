/*
 * Records which request holds a lock on which DCM object, one row per dcm_object_id and request_id
 * pair. insert writes a row, findByPrimaryKey reads it back and delete removes it, and all three
 * take the pair as the key. The lock key column may be NULL, so it travels as a Long that is null
 * when absent.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.ResourceRequestLockKey;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Rows of resource_request_lock_key, keyed by DCM object and request.
 */
public class ResourceRequestLockKeyDAO {

    /** The lock the request holds on the object, or null. */
    public ResourceRequestLockKey findByPrimaryKey(Connection conn, Integer dcmObjectId, int requestId) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT acquire_datetime, lock_key FROM resource_request_lock_key "
                + "WHERE dcm_object_id = ? AND request_id = ?");
        try {
            // dcmObjectId is unboxed, so a null argument throws NullPointerException before the
            // query runs.
            ps.setInt(1, dcmObjectId.intValue());
            ps.setInt(2, requestId);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            ResourceRequestLockKey key = new ResourceRequestLockKey();
            // The key fields come from the arguments; only the acquire time and the lock key are
            // read from the row.
            key.setDcmObjectId(dcmObjectId);
            key.setRequestId(requestId);
            key.setAcquireDatetime(rs.getTimestamp(1));
            long lockKey = rs.getLong(2);
            // getLong returns 0 for SQL NULL, so wasNull is what tells a missing key from a stored
            // 0.
            key.setLockKey(rs.wasNull() ? null : Long.valueOf(lockKey));
            return key;
        } finally {
            ps.close();
        }
    }

    public void insert(Connection conn, ResourceRequestLockKey key) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("INSERT INTO resource_request_lock_key (dcm_object_id, request_id, "
                + "acquire_datetime, lock_key) VALUES (?, ?, ?, ?)");
        try {
            ps.setInt(1, key.getDcmObjectId().intValue());
            ps.setInt(2, key.getRequestId());
            // The acquire time is copied into a Timestamp from its millisecond value, and null
            // stays SQL NULL.
            ps.setTimestamp(3, key.getAcquireDatetime() == null ? null : new Timestamp(key.getAcquireDatetime().getTime()));
            if (key.getLockKey() == null) {
                // An absent lock key is stored as SQL NULL rather than 0.
                ps.setNull(4, Types.BIGINT);
            } else {
                ps.setLong(4, key.getLockKey().longValue());
            }
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    public void delete(Connection conn, Integer dcmObjectId, int requestId) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("DELETE FROM resource_request_lock_key WHERE dcm_object_id = ? "
                + "AND request_id = ?");
        try {
            ps.setInt(1, dcmObjectId.intValue());
            ps.setInt(2, requestId);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
