package com.ibm.tivoli.orchestrator.de.engine;

import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionLogDetail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Writes rows of a thread's workflow execution log; the caller commits.
 */
public class WorkflowExecutionLogger {

    private static final String MASK = "********";

    public static void log(Connection conn, long threadId, String level, int recordType, String message)
            throws SQLException {
        log(conn, threadId, level, recordType, message, new WorkflowExecutionLogDetail[0]);
    }

    public static void log(Connection conn, long threadId, String level, int recordType, String message,
            WorkflowExecutionLogDetail[] details) throws SQLException {
        long logId;
        PreparedStatement ps = conn.prepareStatement("INSERT INTO workflow_execution_log (workflow_execution_thread_id, "
                + "log_level, record_type, message) VALUES (?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
        try {
            ps.setLong(1, threadId);
            ps.setString(2, level);
            ps.setInt(3, recordType);
            ps.setString(4, message);
            ps.executeUpdate();
            ResultSet keys = ps.getGeneratedKeys();
            keys.next();
            logId = keys.getLong(1);
        } finally {
            ps.close();
        }
        ps = conn.prepareStatement("INSERT INTO workflow_execution_log_detail (workflow_execution_log_id, name, "
                + "detail_value) VALUES (?, ?, ?)");
        try {
            for (int i = 0; i < details.length; i++) {
                ps.setLong(1, logId);
                ps.setString(2, details[i].getName());
                ps.setString(3, details[i].isSecret() ? MASK : details[i].getValue());
                ps.executeUpdate();
            }
        } finally {
            ps.close();
        }
    }
}
