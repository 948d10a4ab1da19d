/*
 * Stores, lists and removes the workflow links of one DCM object, keyed by the object's id. Links
 * are written and deleted with plain statements, and listing maps each row to an object that holds
 * just the workflow name.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * Links a workflow (by name) to a DCM object, such as a device model or an image.
 */
public class DCMObjectWorkflowAssoc {

    private String workflowName;

    public static void createDCMObjectWorkflowAssoc(Connection conn, int dcmObjectId, String workflowName) {
        // Runs as an update, so the generated link id is not read back.
        new SqlStatementTemplate(conn, "INSERT INTO dcm_object_workflow_assoc (dcm_object_id, workflow_name) "
                + "VALUES (?, ?)", new Object[] { Integer.valueOf(dcmObjectId), workflowName }) {
        }.update();
    }

    public static Collection findByDcmObjectId(Connection conn, int dcmObjectId) {
        return new SqlStatementTemplate(conn, "SELECT workflow_name FROM dcm_object_workflow_assoc "
                + "WHERE dcm_object_id = ? ORDER BY dcm_object_workflow_assoc_id",
                new Object[] { Integer.valueOf(dcmObjectId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                DCMObjectWorkflowAssoc a = new DCMObjectWorkflowAssoc();
                a.workflowName = rset.getString("workflow_name");
                return a;
            }
        }.select(false);
    }

    public static void deleteByDcmObjectId(Connection conn, int dcmObjectId) {
        // Removes every link of the object in one statement.
        new SqlStatementTemplate(conn, "DELETE FROM dcm_object_workflow_assoc WHERE dcm_object_id = ?",
                new Object[] { Integer.valueOf(dcmObjectId) }) {
        }.update();
    }

    public String getWorkflowName() {
        return workflowName;
    }
}
