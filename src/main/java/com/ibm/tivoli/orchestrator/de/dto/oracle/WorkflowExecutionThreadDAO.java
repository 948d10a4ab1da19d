/*
 * Looks up the execution thread row for a deployment request; only the thread id is set on the
 * returned object.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Rows of workflow_execution_thread.
 */
public class WorkflowExecutionThreadDAO {

    /** The thread running the request, or null. */
    public WorkflowExecutionThread findByDeploymentRequestId(Connection conn, long requestId) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(
                "SELECT workflow_execution_thread_id FROM workflow_execution_thread WHERE deployment_request_id = ?");
        try {
            ps.setLong(1, requestId);
            ResultSet rs = ps.executeQuery();
            // When no thread row exists for the request, the result is null, not an exception.
            if (!rs.next()) {
                return null;
            }
            WorkflowExecutionThread thread = new WorkflowExecutionThread();
            thread.setId(rs.getLong(1));
            return thread;
        } finally {
            ps.close();
        }
    }
}
