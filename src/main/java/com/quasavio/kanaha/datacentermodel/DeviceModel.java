/*
 * Stores each device model as a dcm_object row plus a device_model row that share one id, and maps
 * them back through DcmObject's select and load. Creation first makes the dcm_object row, with a
 * generated or a fixed id. It then inserts the device_model row and rereads the joined result, so
 * callers get the stored values. Deletion unlinks every object that points at the model before it
 * removes the model's dcm_object row. update writes the DcmObject part first, then the model's
 * category and driver ids.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A model of device, installed with the driver that handles it. A device model is itself a DCM
 * object; other objects point at it through dcm_object.device_model_id.
 */
public class DeviceModel extends DcmObject {

    /**
     * Shared by every finder. find appends the where clause and the ordering directly, so a where
     * fragment must start with a space, as " WHERE ..." does.
     */
    private static final String SELECT = "SELECT * FROM dcm_object d JOIN device_model m "
            + "ON m.device_model_id = d.dcm_object_id";

    /**
     * Nullable; insert stores null for a category argument of 0.
     */
    private Integer categoryId;

    /**
     * Nullable; only load and setTcDriverId change it, and update writes it back.
     */
    private Integer tcDriverId;

    public static DeviceModel createDeviceModel(Connection conn, String name, int categoryId) {
        // createDcmObject returns the generated id, which becomes the device_model key.
        return insert(conn, createDcmObject(conn, DcmObjectType.DEVICE_MODEL, name), categoryId);
    }

    /** A device model whose id is given (the driver fixes it). */
    public static DeviceModel createDeviceModel(Connection conn, int id, String name, int categoryId) {
        // The fixed-id form writes the dcm_object row with the given id, and the device_model row
        // reuses that same id.
        createDcmObject(conn, id, DcmObjectType.DEVICE_MODEL, name);
        return insert(conn, id, categoryId);
    }

    private static DeviceModel insert(Connection conn, int id, int categoryId) {
        // a category id of 0 means none
        Integer category = categoryId == 0 ? null : Integer.valueOf(categoryId);
        // Only the key and the category are written here; tc_driver_id is set by setTcDriverId
        // followed by update.
        new SqlStatementTemplate(conn, "INSERT INTO device_model (device_model_id, device_model_category_id) "
                + "VALUES (?, ?)", new Object[] { Integer.valueOf(id), category }) {
        }.update();
        // Rereads through the join so that the returned object carries the dcm_object columns too.
        // It is null when the join finds no row.
        return findById(conn, id);
    }

    private static Collection find(Connection conn, String where, Object[] params) {
        // Results are ordered by id, so findById and findByName take the lowest id when several
        // rows match.
        return select(conn, false, DeviceModel.class, SELECT + where + " ORDER BY d.dcm_object_id", params);
    }

    public static DeviceModel findById(Connection conn, int id) {
        Collection c = find(conn, " WHERE d.dcm_object_id = ?", new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (DeviceModel) c.iterator().next();
    }

    public static DeviceModel findByName(Connection conn, String name) {
        Collection c = find(conn, " WHERE d.name = ?", new Object[] { name });
        return c.isEmpty() ? null : (DeviceModel) c.iterator().next();
    }

    public static Collection findAll(Connection conn) {
        // An empty where clause with null parameters lists every device model in id order.
        return find(conn, "", null);
    }

    /** Deletes the device model; the objects of that model are left without one. */
    public static void delete(Connection conn, int id) {
        // References are cleared first, so no dcm_object still points at the model when its row is
        // removed.
        new SqlStatementTemplate(conn, "UPDATE dcm_object SET device_model_id = NULL WHERE device_model_id = ?",
                new Object[] { Integer.valueOf(id) }) {
        }.update();
        // The type_id condition keeps this from removing an object of another type that has the
        // given id.
        new SqlStatementTemplate(conn, "DELETE FROM dcm_object WHERE dcm_object_id = ? AND type_id = ?",
                new Object[] { Integer.valueOf(id), Integer.valueOf(DcmObjectType.DEVICE_MODEL.getId()) }) {
        }.update();
    }

    /** The DCM objects of this model. */
    public static Collection getDcmObjects(Connection conn, int id) {
        // Rows are mapped as plain DcmObject, not as their subclasses.
        return select(conn, false, DcmObject.class, "SELECT * FROM dcm_object WHERE device_model_id = ? "
                + "ORDER BY dcm_object_id", new Object[] { Integer.valueOf(id) });
    }

    /** The property template of the model, or null. */
    public static DcmObjectPropertyTemplate getDcmObjectPropertyTemplates(Connection conn, boolean lock,
            Integer id) {
        // Passes the lock flag and the id through unchanged to DcmObjectPropertyTemplate.
        return DcmObjectPropertyTemplate.findByDeviceModelId(conn, lock, id);
    }

    protected void load(ResultSet rset) throws SQLException {
        super.load(rset);
        // Both ids are read as Integer through SqlStatementTemplate.getInteger, matching the
        // nullable fields.
        categoryId = SqlStatementTemplate.getInteger(rset, "device_model_category_id");
        tcDriverId = SqlStatementTemplate.getInteger(rset, "tc_driver_id");
    }

    public void update(Connection conn) {
        // The dcm_object part is saved first, then the model's columns, both on the caller's
        // connection.
        super.update(conn);
        new SqlStatementTemplate(conn, "UPDATE device_model SET device_model_category_id = ?, tc_driver_id = ? "
                + "WHERE device_model_id = ?", new Object[] { categoryId, tcDriverId, Integer.valueOf(getId()) }) {
        }.update();
    }

    public void setTcDriverId(Integer tcDriverId) {
        this.tcDriverId = tcDriverId;
    }
}
