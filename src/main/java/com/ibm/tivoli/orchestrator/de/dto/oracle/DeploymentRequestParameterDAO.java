/*
 * Stores and reads the values given to a deployment request's parameters, one row per request,
 * name and index. insert writes every field of the object. The finder rebuilds an object from the
 * flags and input value, taking the request id, name and index from its arguments rather than from
 * the row. Each call prepares and closes its own statement on the caller's connection.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequestParameter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Rows of deployment_request_parameter.
 */
public class DeploymentRequestParameterDAO {

    public void insert(Connection conn, DeploymentRequestParameter parameter) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("INSERT INTO deployment_request_parameter (deployment_request_id,"
                + " name, param_index, input, output, encrypted, is_array, input_value) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
        try {
            ps.setLong(1, parameter.getDeploymentRequestId());
            ps.setString(2, parameter.getName());
            // Stored as param_index, which the finder matches exactly, so an array element and the
            // scalar under the same name are separate rows.
            ps.setInt(3, parameter.getIndex());
            ps.setBoolean(4, parameter.isInput());
            ps.setBoolean(5, parameter.isOutput());
            ps.setBoolean(6, parameter.isEncrypted());
            ps.setBoolean(7, parameter.isArray());
            ps.setString(8, parameter.getInputValue());
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /** The value of a request's parameter (index -1 for a scalar), or null. */
    public DeploymentRequestParameter findByDeploymentRequestIdAndNameAndIndex(Connection conn, long requestId,
            String name, int index) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT input, output, encrypted, is_array, input_value"
                + " FROM deployment_request_parameter WHERE deployment_request_id = ? AND name = ? AND param_index = ?");
        try {
            ps.setLong(1, requestId);
            ps.setString(2, name);
            ps.setInt(3, index);
            ResultSet rs = ps.executeQuery();
            // Any mismatch gives null rather than an exception, e.g. asking for index 0 of a
            // scalar stored at -1.
            if (!rs.next()) {
                return null;
            }
            DeploymentRequestParameter parameter = new DeploymentRequestParameter();
            // These three come from the arguments, which are known to equal the row's key columns.
            parameter.setDeploymentRequestId(requestId);
            parameter.setName(name);
            parameter.setIndex(index);
            parameter.setInput(rs.getBoolean(1));
            parameter.setOutput(rs.getBoolean(2));
            parameter.setEncrypted(rs.getBoolean(3));
            parameter.setArray(rs.getBoolean(4));
            parameter.setInputValue(rs.getString(5));
            return parameter;
        } finally {
            ps.close();
        }
    }
}
