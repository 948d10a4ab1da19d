/*
 * Stores workflows and logical operations in one workflow table, told apart by the
 * logical_operation flag. insert and update share setFields for the six FIELDS columns, and update
 * binds the id as parameter 7. Every read goes through list, which appends a condition to a fixed
 * select and binds at most one key, and find keeps only the first row. The listing finders add NOT
 * logical_operation so that only workflows come back, while the lookups by name and by id return
 * either kind.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.Workflow;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Rows of workflow: saved workflows and the logical operations they implement.
 */
public class WorkflowDAO {

    /**
     * The order must match setFields and the reads in list, where select column n+1 is FIELDS
     * column n.
     */
    private static final String FIELDS =
        "name, logical_operation, implemented_operation, source_code, editable, tc_driver_id";

    /** Null when no workflow or logical operation has that name. */
    public Workflow findByName(Connection conn, String name) throws SQLException {
        return find(conn, "name = ?", name);
    }

    public Workflow findByPrimaryKey(Connection conn, long id) throws SQLException {
        // The id is boxed because list binds keys with setObject.
        return find(conn, "workflow_id = ?", new Long(id));
    }

    public long insert(Connection conn, Workflow workflow) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("INSERT INTO workflow (" + FIELDS + ") VALUES (?, ?, ?, ?, ?, ?)",
                Statement.RETURN_GENERATED_KEYS);
        try {
            setFields(ps, workflow);
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            rs.next();
            // Only the id is returned; the workflow object keeps whatever id it had.
            return rs.getLong(1);
        } finally {
            ps.close();
        }
    }

    public void update(Connection conn, Workflow workflow) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("UPDATE workflow SET name = ?, logical_operation = ?,"
                + " implemented_operation = ?, source_code = ?, editable = ?, tc_driver_id = ? WHERE workflow_id = ?");
        try {
            setFields(ps, workflow);
            // Parameter 7 is the WHERE id; an id that matches no row updates nothing.
            ps.setLong(7, workflow.getId());
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /** The workflows (no logical operations) the driver installed. */
    public Collection findByTCDriverId(Connection conn, Integer tcDriverId) throws SQLException {
        return list(conn, "tc_driver_id = ? AND NOT logical_operation ORDER BY name", tcDriverId);
    }

    /** The workflows that belong to no installed driver. */
    public Collection findDanglingWorkflows(Connection conn) throws SQLException {
        // A workflow dangles when it has no driver id or its driver id no longer appears in
        // tc_driver. The condition has no placeholder, so the null key is never bound.
        return list(conn, "NOT logical_operation AND (tc_driver_id IS NULL OR tc_driver_id NOT IN"
                + " (SELECT tc_driver_id FROM tc_driver)) ORDER BY name", null);
    }

    public Collection findAllSortedByName(Connection conn) throws SQLException {
        return list(conn, "NOT logical_operation ORDER BY name", null);
    }

    private static Workflow find(Connection conn, String condition, Object key) throws SQLException {
        Collection found = list(conn, condition, key);
        return found.isEmpty() ? null : (Workflow) found.iterator().next();
    }

    private static Collection list(Connection conn, String condition, Object key) throws SQLException {
        // The condition, including any ORDER BY, is concatenated into the SQL text, so it must
        // come from this class.
        PreparedStatement ps = conn.prepareStatement("SELECT workflow_id, " + FIELDS + " FROM workflow WHERE " + condition);
        try {
            // Only a condition with a placeholder binds the key, which is why findAllSortedByName
            // and findDanglingWorkflows can pass null.
            if (condition.indexOf('?') >= 0) {
                ps.setObject(1, key);
            }
            ResultSet rs = ps.executeQuery();
            Collection found = new ArrayList();
            while (rs.next()) {
                Workflow workflow = new Workflow();
                workflow.setId(rs.getLong(1));
                workflow.setName(rs.getString(2));
                workflow.setLogicalOperation(rs.getBoolean(3));
                workflow.setImplementedOperation(rs.getString(4));
                workflow.setSourceCode(rs.getString(5));
                workflow.setEditable(rs.getBoolean(6));
                int tcDriverId = rs.getInt(7);
                // getInt returns 0 for NULL, so wasNull keeps a missing driver id as null rather
                // than driver 0.
                workflow.setTcDriverId(rs.wasNull() ? null : new Integer(tcDriverId));
                found.add(workflow);
            }
            return found;
        } finally {
            ps.close();
        }
    }

    private static void setFields(PreparedStatement ps, Workflow workflow) throws SQLException {
        ps.setString(1, workflow.getName());
        ps.setBoolean(2, workflow.isLogicalOperation());
        ps.setString(3, workflow.getImplementedOperation());
        ps.setString(4, workflow.getSourceCode());
        ps.setBoolean(5, workflow.isEditable());
        // A workflow with no driver is stored as SQL NULL, which findDanglingWorkflows then picks
        // up.
        if (workflow.getTcDriverId() == null) {
            ps.setNull(6, Types.INTEGER);
        } else {
            ps.setInt(6, workflow.getTcDriverId().intValue());
        }
    }
}
