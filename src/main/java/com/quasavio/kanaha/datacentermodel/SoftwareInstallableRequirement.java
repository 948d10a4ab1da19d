/*
 * Reads and writes the link table between software installables and requirements.
 * findBySoftwareInstallableId maps each linked row to an object that carries only the requirement
 * id, and create adds one link. Installables are keyed by the software_product_id column.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * Links a requirement to a software installable.
 */
public class SoftwareInstallableRequirement {

    private int requirementId;

    /**
     * Results come in ascending requirement id order, read without a lock.
     */
    public static Collection findBySoftwareInstallableId(Connection conn, int installableId) {
        return new SqlStatementTemplate(conn, "SELECT requirement_id FROM software_installable_requirement "
                + "WHERE software_product_id = ? ORDER BY requirement_id", new Object[] { Integer.valueOf(installableId) }) {
            // Only the first selected column, requirement_id, is read for each row.
            protected Object getValueObject(java.sql.ResultSet rset) throws java.sql.SQLException {
                SoftwareInstallableRequirement r = new SoftwareInstallableRequirement();
                r.requirementId = rset.getInt(1);
                return r;
            }
        }.select(false);
    }

    /**
     * Nothing here checks for an existing link, so calling this twice with the same pair inserts a
     * second row unless the table rejects it.
     */
    public static void create(Connection conn, int installableId, int requirementId) {
        new SqlStatementTemplate(conn, "INSERT INTO software_installable_requirement (software_product_id, "
                + "requirement_id) VALUES (?, ?)", new Object[] { Integer.valueOf(installableId), Integer.valueOf(requirementId) }) {
        }.update();
    }

    public int getRequirementId() {
        return requirementId;
    }
}
