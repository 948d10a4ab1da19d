/*
 * Loads a call_stack_frame row by id on the caller's connection, reading only its execution thread
 * id.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.CallStackFrame;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Rows of call_stack_frame.
 */
public class CallStackFrameDAO {

    /** The frame of this id, or null. */
    public CallStackFrame findByPrimaryKey(Connection conn, long frameId) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(
                "SELECT workflow_execution_thread_id FROM call_stack_frame WHERE call_stack_frame_id = ?");
        try {
            ps.setLong(1, frameId);
            ResultSet rs = ps.executeQuery();
            // Only the first row is read, and an id with no row gives null. Closing the statement
            // in finally also closes this ResultSet.
            return rs.next() ? new CallStackFrame(rs.getLong(1)) : null;
        } finally {
            ps.close();
        }
    }
}
