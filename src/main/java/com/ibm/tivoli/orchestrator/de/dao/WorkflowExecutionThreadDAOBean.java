/*
 * Deletes one workflow_execution_thread row by id. SQLException reaches the caller unwrapped, and
 * the statement is always closed.
 */
package com.ibm.tivoli.orchestrator.de.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Removes the engine's record of a request's execution thread.
 */
public class WorkflowExecutionThreadDAOBean {

    public void delete(Connection conn, long threadId) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(
                "DELETE FROM workflow_execution_thread WHERE workflow_execution_thread_id = ?");
        try {
            ps.setLong(1, threadId);
            // An unknown id affects no rows and is not reported.
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
