/*
 * Reads and writes deployment_request rows on a connection the caller supplies, preparing one
 * statement per call and closing it before returning. insert and update share setFields, so the
 * eight FIELDS columns fill parameters 1 to 8 in the same order in both statements, and update
 * adds the id as parameter 9. findByPrimaryKey selects the id first and then FIELDS, so select
 * column n+1 is FIELDS column n. Commits and rollbacks stay with the caller, which also decides
 * how long a FOR UPDATE lock is held.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Rows of deployment_request.
 */
public class DeploymentRequestDAO {

    /**
     * The order here must match setFields and the getters in findByPrimaryKey; adding a column
     * means changing all three places and the placeholder counts together.
     */
    private static final String FIELDS =
        "workflow_name, create_user_name, in_progress, attempts, cancelled, pending_action, error_code, error_message";

    /** Inserts the request and returns its generated id; the request itself is left as it is. */
    public long insert(Connection conn, DeploymentRequest request) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("INSERT INTO deployment_request (" + FIELDS
                + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
        try {
            setFields(ps, request);
            ps.executeUpdate();
            // The generated key comes back as a one-row result whose column 1 holds the new
            // deployment_request_id.
            ResultSet rs = ps.getGeneratedKeys();
            rs.next();
            return rs.getLong(1);
        } finally {
            ps.close();
        }
    }

    public void update(Connection conn, DeploymentRequest request) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("UPDATE deployment_request SET workflow_name = ?, create_user_name = ?,"
                + " in_progress = ?, attempts = ?, cancelled = ?, pending_action = ?, error_code = ?, error_message = ?"
                + " WHERE deployment_request_id = ?");
        try {
            setFields(ps, request);
            // Parameter 9 is the WHERE id after the eight shared fields; an id that matches no row
            // updates nothing and raises no error here.
            ps.setLong(9, request.getId());
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    public DeploymentRequest findByPrimaryKey(Connection conn, long id) throws SQLException {
        // A plain read that takes no row lock.
        return findByPrimaryKey(conn, false, id);
    }

    /** Null when there is no such request; forUpdate locks the row until the transaction ends. */
    public DeploymentRequest findByPrimaryKey(Connection conn, boolean forUpdate, long id) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT deployment_request_id, " + FIELDS
                + " FROM deployment_request WHERE deployment_request_id = ?" + (forUpdate ? " FOR UPDATE" : ""));
        try {
            ps.setLong(1, id);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            DeploymentRequest request = new DeploymentRequest();
            request.setId(rs.getLong(1));
            request.setWorkflowName(rs.getString(2));
            request.setCreateUserName(rs.getString(3));
            request.setInProgress(rs.getBoolean(4));
            request.setAttempts(rs.getInt(5));
            request.setCancelled(rs.getBoolean(6));
            request.setPendingAction(rs.getString(7));
            // Columns 8 and 9 are error_code and error_message, which are set together through one
            // call.
            request.setErrorInfo(rs.getString(8), rs.getString(9));
            return request;
        } finally {
            ps.close();
        }
    }

    private static void setFields(PreparedStatement ps, DeploymentRequest request) throws SQLException {
        ps.setString(1, request.getWorkflowName());
        ps.setString(2, request.getCreateUserName());
        ps.setBoolean(3, request.isInProgress());
        ps.setInt(4, request.getAttempts());
        ps.setBoolean(5, request.isCancelled());
        ps.setString(6, request.getPendingAction());
        ps.setString(7, request.getErrorCode());
        ps.setString(8, request.getErrorMessage());
    }
}
