/*
 * Keeps the parameters each workflow declares in formal_parameter. insert writes rows one at a
 * time and deleteByWorkflowId removes them all at once, so replacing a workflow's parameters means
 * deleting and then inserting each again on the same connection. findByWorkflowId rebuilds them
 * ordered by position, and takes the workflow id from its argument.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Rows of formal_parameter: the parameters a workflow declares.
 */
public class FormalParameterDAO {

    /** The workflow's parameters in the order it declares them. */
    public Collection findByWorkflowId(Connection conn, long workflowId) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT name, position, input, output, encrypted, is_array"
                + " FROM formal_parameter WHERE workflow_id = ? ORDER BY position");
        try {
            ps.setLong(1, workflowId);
            ResultSet rs = ps.executeQuery();
            // Empty when the workflow has no rows; the result is never null.
            Collection parameters = new ArrayList();
            while (rs.next()) {
                FormalParameter parameter = new FormalParameter();
                // The workflow id is not selected, so every result carries the id that was asked
                // for.
                parameter.setWorkflowId(workflowId);
                parameter.setName(rs.getString(1));
                parameter.setPosition(rs.getInt(2));
                parameter.setInput(rs.getBoolean(3));
                parameter.setOutput(rs.getBoolean(4));
                parameter.setEncrypted(rs.getBoolean(5));
                parameter.setArray(rs.getBoolean(6));
                parameters.add(parameter);
            }
            return parameters;
        } finally {
            ps.close();
        }
    }

    public void insert(Connection conn, FormalParameter parameter) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("INSERT INTO formal_parameter (workflow_id, name, position, input,"
                + " output, encrypted, is_array) VALUES (?, ?, ?, ?, ?, ?, ?)");
        try {
            ps.setLong(1, parameter.getWorkflowId());
            ps.setString(2, parameter.getName());
            // Position sets the order findByWorkflowId returns, e.g. rows stored at positions 2,
            // 0, 1 come back as 0, 1, 2.
            ps.setInt(3, parameter.getPosition());
            ps.setBoolean(4, parameter.isInput());
            ps.setBoolean(5, parameter.isOutput());
            ps.setBoolean(6, parameter.isEncrypted());
            ps.setBoolean(7, parameter.isArray());
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    public void deleteByWorkflowId(Connection conn, long workflowId) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("DELETE FROM formal_parameter WHERE workflow_id = ?");
        try {
            ps.setLong(1, workflowId);
            // Removes every parameter of the workflow; when it has none, zero rows are affected
            // and no error is raised.
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
