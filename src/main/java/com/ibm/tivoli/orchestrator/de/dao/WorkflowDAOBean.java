/*
 * Finds a workflow's declared parameter by name and deletes workflow rows, both on the caller's
 * connection. SQLException is left for the caller to handle.
 */
package com.ibm.tivoli.orchestrator.de.dao;

import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;
import com.ibm.tivoli.orchestrator.de.dto.oracle.FormalParameterDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;

/**
 * Workflow look-ups and removal on behalf of the translator and the driver manager.
 */
public class WorkflowDAOBean {

    /** The parameter the workflow declares under that name, or null. */
    public FormalParameter getParameterByName(Connection conn, long workflowId, String name) throws SQLException {
        // Loads all of the workflow's formal parameters and scans them in the order the DAO
        // returns them. The first whose name matches exactly, case included, is returned.
        Iterator parameters = new FormalParameterDAO().findByWorkflowId(conn, workflowId).iterator();
        while (parameters.hasNext()) {
            FormalParameter parameter = (FormalParameter) parameters.next();
            if (parameter.getName().equals(name)) {
                return parameter;
            }
        }
        return null;
    }

    /** Deletes the workflow; its formal parameters go with it. */
    public void deleteWorkflow(Connection conn, long workflowId) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("DELETE FROM workflow WHERE workflow_id = ?");
        try {
            ps.setLong(1, workflowId);
            // An id with no row deletes nothing, and no error is raised here.
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
