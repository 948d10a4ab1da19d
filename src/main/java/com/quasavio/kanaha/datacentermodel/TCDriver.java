/*
 * Maps installed drivers onto two joined tables: the shared dcm_object row holds the id and name,
 * and the tc_driver row with the same id holds the version and descriptor. Every finder goes
 * through one joined query and may skip the large descriptor. create writes both rows, update
 * writes only the tc_driver row, and delete removes the dcm_object row. A driver loaded without
 * its descriptor can still be updated, because a null descriptor leaves the stored one unchanged.
 */
package com.quasavio.kanaha.datacentermodel;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * An installed driver archive: its name, version and the descriptor it was installed from. Its
 * id is a DCM object id, so properties and access membership can be kept on it.
 */
public class TCDriver implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Same value as the dcm_object_id of the driver's DCM object, and the tc_driver_id key of its
     * own row.
     */
    private int id;

    private String name;

    private String version;

    /**
     * Null when loaded with withDescriptor false; update then keeps the stored text.
     */
    private String descriptor;

    public TCDriver(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /** withDescriptor: also read the descriptor text (a large column); otherwise it is null. */
    private static Collection find(Connection conn, final boolean withDescriptor, String where, Object[] params) {
        // The descriptor column is always selected; only reading it depends on the flag. Ordering
        // by id means that when several rows match, a single-result finder gets the lowest id.
        return new SqlStatementTemplate(conn, "SELECT d.dcm_object_id, d.name, t.version, t.descriptor FROM dcm_object d "
                + "JOIN tc_driver t ON t.tc_driver_id = d.dcm_object_id" + where + " ORDER BY d.dcm_object_id", params) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                TCDriver d = new TCDriver(rset.getInt(1), rset.getString(2));
                d.version = rset.getString(3);
                d.descriptor = withDescriptor ? rset.getString(4) : null;
                return d;
            }
        }.select(false);
    }

    public static Collection findAll(Connection conn, boolean withDescriptor) {
        return find(conn, withDescriptor, "", null);
    }

    /** Null when no driver has the name. */
    public static TCDriver findByName(Connection conn, boolean withDescriptor, String name) {
        Collection c = find(conn, withDescriptor, " WHERE d.name = ?", new Object[] { name });
        return c.isEmpty() ? null : (TCDriver) c.iterator().next();
    }

    public static TCDriver findById(Connection conn, boolean withDescriptor, Integer id) {
        Collection c = find(conn, withDescriptor, " WHERE d.dcm_object_id = ?", new Object[] { id });
        return c.isEmpty() ? null : (TCDriver) c.iterator().next();
    }

    public static TCDriver create(Connection conn, String name, String descriptor, String version) {
        // The DCM object is created first because its id becomes tc_driver_id; find joins on that
        // id, so the driver is found only once both rows exist.
        TCDriver d = new TCDriver(DcmObject.createDcmObject(conn, DcmObjectType.TC_DRIVER, name), name);
        d.descriptor = descriptor;
        d.version = version;
        new SqlStatementTemplate(conn, "INSERT INTO tc_driver (tc_driver_id, version, descriptor) VALUES (?, ?, ?)",
                new Object[] { d.getIntegerId(), version, descriptor }) {
        }.update();
        return d;
    }

    public void update(Connection conn) {
        // COALESCE keeps the stored descriptor when the field is null, e.g. after findById(conn,
        // false, id); the version is always written, null included.
        new SqlStatementTemplate(conn, "UPDATE tc_driver SET version = ?, descriptor = COALESCE(?, descriptor) WHERE tc_driver_id = ?",
                new Object[] { version, descriptor, getIntegerId() }) {
        }.update();
    }

    /** Deletes the driver; its properties go with its DCM object. */
    public void delete(Connection conn) {
        new SqlStatementTemplate(conn, "DELETE FROM dcm_object WHERE dcm_object_id = ?", new Object[] { getIntegerId() }) {
        }.update();
    }

    public int getId() {
        return id;
    }

    /**
     * Boxed for the Object[] parameters of SqlStatementTemplate.
     */
    public Integer getIntegerId() {
        return Integer.valueOf(id);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }
}
