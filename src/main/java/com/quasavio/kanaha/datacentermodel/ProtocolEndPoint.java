/*
 * Reads, copies and deletes service access points, each a dcm_object row joined to a
 * protocol_end_point row with the same id. The finders share SELECT_SAP and map rows through load.
 * copySAPs clones an image's SAPs onto a managed system by creating a fresh dcm_object for each
 * one and copying its protocol columns. getUserCredentials lists the base credentials held against
 * a SAP.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;
import com.quasavio.kanaha.util.exception.DcmAccessException;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * A service access point (SAP) of a system or an image: how the system is reached (protocol, port).
 */
public class ProtocolEndPoint extends DcmObject {

    /** Gives the managed system a copy of each SAP of the image; DcmAccessException when there is no such system. */
    public static void copySAPs(Connection conn, int imageId, int managedSystemId) throws SQLException, DcmAccessException {
        // The target is checked before anything is written, so an unknown id throws without
        // creating any objects.
        if (ManagedSystem.findManagedSystemById(conn, managedSystemId) == null) {
            throw new DcmAccessException(ErrorCode.COPJEE031EdcmObjectNotFound,
                    new String[] { "ManagedSystem", String.valueOf(managedSystemId) });
        }
        // The image's SAPs are those whose managed_system_id holds the image id. Ordering by id
        // copies them in source order, and an image without SAPs copies nothing.
        Iterator it = select(conn, false, ProtocolEndPoint.class, "SELECT * FROM dcm_object d JOIN protocol_end_point p "
                + "ON p.protocol_end_point_id = d.dcm_object_id WHERE p.managed_system_id = ? ORDER BY d.dcm_object_id",
                new Object[] { Integer.valueOf(imageId) }).iterator();
        while (it.hasNext()) {
            ProtocolEndPoint sap = (ProtocolEndPoint) it.next();
            // Each copy gets a new dcm_object with the source's name, and its id keys the
            // protocol_end_point row inserted below.
            int id = createDcmObject(conn, DcmObjectType.PROTOCOL_END_POINT, sap.getName());
            // INSERT ... SELECT takes the protocol columns from the source row and swaps in the
            // new id and the target system. default_credentials_id is not among the copied
            // columns, and no user_credentials rows are copied.
            new SqlStatementTemplate(conn, "INSERT INTO protocol_end_point (protocol_end_point_id, managed_system_id, "
                    + "app_protocol_id, port, host, context, domain, authentication, other_type_description) "
                    + "SELECT ?, ?, app_protocol_id, port, host, context, domain, authentication, other_type_description "
                    + "FROM protocol_end_point "
                    + "WHERE protocol_end_point_id = ?", new Object[] { Integer.valueOf(id), Integer.valueOf(managedSystemId),
                    Integer.valueOf(sap.getId()) }) {
            }.update();
        }
    }

    private static final String SELECT_SAP = "SELECT * FROM dcm_object d JOIN protocol_end_point p "
            + "ON p.protocol_end_point_id = d.dcm_object_id";

    /**
     * An Integer rather than an int, so a SAP without default credentials can hold null.
     */
    private Integer defaultCredentialsId;

    public static ProtocolEndPoint findById(Connection conn, int id) {
        java.util.Collection c = select(conn, false, ProtocolEndPoint.class, SELECT_SAP + " WHERE d.dcm_object_id = ?",
                new Object[] { Integer.valueOf(id) });
        return c.isEmpty() ? null : (ProtocolEndPoint) c.iterator().next();
    }

    /** The SAPs of the system, by id. */
    public static java.util.Collection findByManagedSystem(Connection conn, int managedSystemId) {
        return select(conn, false, ProtocolEndPoint.class, SELECT_SAP + " WHERE p.managed_system_id = ? ORDER BY d.dcm_object_id",
                new Object[] { Integer.valueOf(managedSystemId) });
    }

    public static java.util.Collection findBySystemAppProtocolContext(Connection conn, int managedSystemId, int appProtocolId,
            String context) {
        // context is bound with '= ?', so only SAPs with exactly this context match.
        return select(conn, false, ProtocolEndPoint.class, SELECT_SAP + " WHERE p.managed_system_id = ? AND p.app_protocol_id = ? "
                + "AND p.context = ? ORDER BY d.dcm_object_id", new Object[] { Integer.valueOf(managedSystemId),
                Integer.valueOf(appProtocolId), context });
    }

    /** The system's SAP of the protocol on the port; a null context matches only SAPs without one. */
    public static ProtocolEndPoint findBySystemProtocolPortContext(Connection conn, int managedSystemId, int protocolType,
            int port, String context) {
        // params holds all four values. The null case below passes only the first three, because
        // the IS NULL form has no placeholder for context.
        Object[] params = { Integer.valueOf(managedSystemId), Integer.valueOf(protocolType), Integer.valueOf(port), context };
        // A null context needs IS NULL, since '= NULL' never matches in SQL. For example, (5, 2,
        // 8080, null) binds 5, 2 and 8080, while (5, 2, 8080, "/app") binds all four.
        java.util.Collection c = select(conn, false, ProtocolEndPoint.class, SELECT_SAP + " WHERE p.managed_system_id = ? "
                + "AND p.app_protocol_id = ? AND p.port = ? AND " + (context == null ? "p.context IS NULL" : "p.context = ?"),
                context == null ? new Object[] { params[0], params[1], params[2] } : params);
        return c.isEmpty() ? null : (ProtocolEndPoint) c.iterator().next();
    }

    protected void load(java.sql.ResultSet rset) throws SQLException {
        super.load(rset);
        // getInt would turn a NULL into 0, so getInteger fills the Integer field instead, letting
        // a missing default stay null.
        defaultCredentialsId = SqlStatementTemplate.getInteger(rset, "default_credentials_id");
        managedSystemId = rset.getInt("managed_system_id");
        protocolTypeId = rset.getInt("app_protocol_id");
        port = rset.getInt("port");
        context = rset.getString("context");
        domain = rset.getString("domain");
        authentication = rset.getBoolean("authentication");
        otherTypeDescription = rset.getString("other_type_description");
    }

    /** Deletes the SAP of this id; its credentials and defaults go with it. */
    public static void delete(Connection conn, int id) {
        // The IN clause limits the delete to ids that are SAPs. An id of another kind of
        // dcm_object, or an unknown id, deletes nothing.
        new SqlStatementTemplate(conn, "DELETE FROM dcm_object WHERE dcm_object_id = ? AND dcm_object_id IN "
                + "(SELECT protocol_end_point_id FROM protocol_end_point)", new Object[] { Integer.valueOf(id) }) {
        }.update();
    }

    private int managedSystemId;

    private int protocolTypeId;

    private int port;

    private String context;

    private String domain;

    private boolean authentication;

    private String otherTypeDescription;

    public int getManagedSystemId() {
        return managedSystemId;
    }

    /** All credentials of the SAP, by id; lock: read for update. */
    public static java.util.Collection getUserCredentials(Connection conn, boolean lock, int sapId) {
        // Each row becomes a plain UserCredentials, not a subclass, and is filled by its load. The
        // lock flag goes straight to select.
        return new SqlStatementTemplate(conn, "SELECT * FROM user_credentials WHERE protocol_end_point_id = ? "
                + "ORDER BY user_credentials_id", new Object[] { Integer.valueOf(sapId) }) {
            protected Object getValueObject(java.sql.ResultSet rset) throws SQLException {
                UserCredentials c = new UserCredentials();
                c.load(rset);
                return c;
            }
        }.select(lock);
    }

    /** The application protocol of the SAP (an ApplicationProtocol id). */
    public int getAppProtocolId() {
        // Returns the same field as getProtocolTypeId.
        return protocolTypeId;
    }

    /** The application protocol of the SAP. */
    public int getProtocolTypeId() {
        return protocolTypeId;
    }

    public int getPort() {
        return port;
    }

    public String getContext() {
        return context;
    }

    public String getDomain() {
        return domain;
    }

    public boolean isAuthentication() {
        return authentication;
    }

    public String getOtherTypeDescription() {
        return otherTypeDescription;
    }

    /** The credentials used when the "default" key is asked for, or null. */
    public Integer getDefaultCredentialsId() {
        return defaultCredentialsId;
    }
}
