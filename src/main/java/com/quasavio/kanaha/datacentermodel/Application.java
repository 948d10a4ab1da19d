/*
 * Persists applications as two rows that share an id: the common dcm_object row, which DcmObject
 * handles, and an application row holding the priority and the maintenance flag. The finders join
 * the two tables and fill objects through load, and update writes both rows back.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * An application run in the data center; its clusters are its tiers. The priority weighs it
 * against other applications when servers are short.
 */
public class Application extends DcmObject {

    /**
     * Joins each application to its dcm_object row by the shared id, so the inherited load finds
     * its columns in the same result set.
     */
    private static final String SELECT = "SELECT * FROM dcm_object d JOIN application a "
            + "ON a.application_id = d.dcm_object_id";

    private int priority;

    private boolean inMaintenance;

    public static int createApplication(Connection conn, String name, int priority) {
        // The dcm_object row is created first because its generated id becomes the application
        // row's key; in_maintenance is not inserted, so it takes the column's default.
        int id = createDcmObject(conn, DcmObjectType.APPLICATION, name);
        new SqlStatementTemplate(conn, "INSERT INTO application (application_id, priority) VALUES (?, ?)",
                new Object[] { Integer.valueOf(id), Integer.valueOf(priority) }) {
        }.update();
        return id;
    }

    public static Application findById(Connection conn, int id) {
        // Null when no application has the id.
        Collection c = select(conn, false, Application.class, SELECT + " WHERE d.dcm_object_id = ?",
                new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (Application) c.iterator().next();
    }

    public static Collection findAll(Connection conn) {
        // null params means the query has no placeholders.
        return select(conn, false, Application.class, SELECT + " ORDER BY d.dcm_object_id", null);
    }

    protected void load(ResultSet rset) throws SQLException {
        // The superclass loads first so the DcmObject fields are set before the application
        // columns are read.
        super.load(rset);
        priority = rset.getInt("priority");
        inMaintenance = rset.getBoolean("in_maintenance");
    }

    public void update(Connection conn) {
        super.update(conn);
        // Only in_maintenance is written here, because priority has no setter and so never changes
        // after creation.
        new SqlStatementTemplate(conn, "UPDATE application SET in_maintenance = ? WHERE application_id = ?",
                new Object[] { Boolean.valueOf(inMaintenance), Integer.valueOf(getId()) }) {
        }.update();
    }

    public int getPriority() {
        return priority;
    }

    public boolean isInMaintenance() {
        return inMaintenance;
    }

    public void setInMaintenance(boolean inMaintenance) {
        this.inMaintenance = inMaintenance;
    }
}
