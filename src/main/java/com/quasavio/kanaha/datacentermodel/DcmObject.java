/*
 * Base of the model's object kinds: it holds the columns of the shared dcm_object row and gives
 * the generic create, read, update and delete of that row. A kind reads itself by passing its
 * class and a join query to select. select instantiates that class reflectively and calls the
 * overridable load on each row, so a kind's override reads its own columns after the parent's.
 * Writes here touch only dcm_object; update saves name and device model, and id and type stay as
 * loaded.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * Any object of the data center model. Every kind takes its id from the dcm_object table, so ids
 * are unique across kinds; the kind's own table shares the id. SQL errors come out as
 * DataCenterSystemException.
 */
public class DcmObject {

    private int id;

    private String name;

    private DcmObjectType objectType;

    private Integer deviceModelId;

    /** Inserts the dcm_object row of a new object and returns its id. */
    protected static int createDcmObject(Connection conn, DcmObjectType type, String name) {
        return new SqlStatementTemplate(conn, "INSERT INTO dcm_object (type_id, name) VALUES (?, ?)",
                new Object[] { Integer.valueOf(type.getId()), name }) {
        }.insert();
    }

    /** Inserts the dcm_object row of a new object whose id is given. */
    protected static void createDcmObject(Connection conn, int id, DcmObjectType type, String name) {
        new SqlStatementTemplate(conn, "INSERT INTO dcm_object (dcm_object_id, type_id, name) VALUES (?, ?, ?)",
                new Object[] { Integer.valueOf(id), Integer.valueOf(type.getId()), name }) {
        }.update();
    }

    /** Rows of SELECT * on dcm_object (joined with the kind's table) mapped to objects of the class. */
    protected static Collection select(Connection conn, boolean lock, final Class kind, String sql, Object[] params) {
        return new SqlStatementTemplate(conn, sql, params) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                try {
                    // kind needs a no-argument constructor that reflection can reach; a missing or
                    // inaccessible one surfaces as IllegalStateException for each row.
                    DcmObject o = (DcmObject) kind.getDeclaredConstructor().newInstance();
                    // Dispatches to the kind's load override, so a ClusterResource, for example,
                    // also fills its domain id from the joined row.
                    o.load(rset);
                    return o;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }.select(lock);
    }

    public static DcmObject findDcmObjectById(Connection conn, boolean lock, int id) {
        // Selects only dcm_object, so the result is a plain DcmObject even when the id belongs to
        // a richer kind; null when no row matches.
        Collection c = select(conn, lock, DcmObject.class, "SELECT * FROM dcm_object WHERE dcm_object_id = ?",
                new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (DcmObject) c.iterator().next();
    }

    /** The value of a property of the object, or null. */
    public static String getProperty(Connection conn, int componentId, int dcmObjectId, String key) {
        // The argument order differs from DcmObjectProperty.getProperty, which takes the key first
        // and the component last.
        DcmObjectProperty p = DcmObjectProperty.getProperty(conn, key, dcmObjectId, componentId);
        return p == null ? null : p.getValue();
    }

    public static Collection getDCMObjectWorkflowAssociations(Connection conn, int dcmObjectId) {
        return DCMObjectWorkflowAssoc.findByDcmObjectId(conn, dcmObjectId);
    }

    /** Reads the dcm_object columns; kinds override to read their own as well. */
    protected void load(ResultSet rset) throws SQLException {
        id = rset.getInt("dcm_object_id");
        name = rset.getString("name");
        // An unknown type_id leaves objectType null, since the lookup returns null for ids it does
        // not know.
        objectType = DcmObjectType.getDcmObjectType(rset.getInt("type_id"));
        // Kept as an Integer so that an object can have no device model.
        deviceModelId = SqlStatementTemplate.getInteger(rset, "device_model_id");
    }

    public void update(Connection conn) {
        // Writes the in-memory name and device model id back; the id and type are never updated.
        new SqlStatementTemplate(conn, "UPDATE dcm_object SET name = ?, device_model_id = ? WHERE dcm_object_id = ?",
                new Object[] { name, deviceModelId, Integer.valueOf(id) }) {
        }.update();
    }

    /** Deletes the object; its kind's row, properties and workflow links go with it. */
    public void delete(Connection conn) {
        new SqlStatementTemplate(conn, "DELETE FROM dcm_object WHERE dcm_object_id = ?",
                new Object[] { Integer.valueOf(id) }) {
        }.update();
    }

    public int getId() {
        return id;
    }

    public Integer getIntegerId() {
        return Integer.valueOf(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DcmObjectType getObjectType() {
        return objectType;
    }

    public Integer getDeviceModelId() {
        return deviceModelId;
    }

    public void setDeviceModelId(Integer deviceModelId) {
        this.deviceModelId = deviceModelId;
    }
}
