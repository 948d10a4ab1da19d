/*
 * Base class for stored credentials of a protocol endpoint, kept in the user_credentials table
 * under a search key. Reading goes through find, which builds an instance of the requested class
 * by reflection and lets its load fill it from the row. Writing is split: the base row is inserted
 * or updated here, and a subclass handles its own table under the same id.
 */
package com.quasavio.kanaha.datacentermodel;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * Credentials of a service access point (ProtocolEndPoint), found by their search key; the
 * subclasses hold the password, SNMP or RSA part. Travels through the remote calls.
 */
public class UserCredentials implements Serializable {

    /**
     * Zero until load or insertUserCredentials sets it; updateUserCredentials relies on it.
     */
    private int id;

    private int protocolEndPointId;

    private String searchKey;

    /**
     * No-argument constructor for find's reflective creation; fields keep their defaults until
     * load runs.
     */
    UserCredentials() {
    }

    protected UserCredentials(int protocolEndPointId, String searchKey) {
        this.protocolEndPointId = protocolEndPointId;
        this.searchKey = searchKey;
    }

    /** Rows of the query mapped to objects of the kind. */
    static Collection find(Connection conn, final Class kind, String sql, Object[] params) {
        return new SqlStatementTemplate(conn, sql, params) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                try {
                    // kind needs an accessible no-argument constructor. load is a virtual call, so
                    // an override in kind can read more columns of the same row.
                    UserCredentials c = (UserCredentials) kind.getDeclaredConstructor().newInstance();
                    c.load(rset);
                    return c;
                } catch (ReflectiveOperationException e) {
                    // Reflection failures are wrapped in an unchecked exception because
                    // getValueObject declares only SQLException.
                    throw new IllegalStateException(e);
                }
            }
        }.select(false);
    }

    static UserCredentials first(Collection c) {
        // The first element in query order, or null for an empty result.
        return c.isEmpty() ? null : (UserCredentials) c.iterator().next();
    }

    /**
     * Maps the row as the base class only, without any subclass columns.
     */
    public static UserCredentials findById(Connection conn, int id) {
        return first(find(conn, UserCredentials.class, "SELECT * FROM user_credentials WHERE user_credentials_id = ?",
                new Object[] { Integer.valueOf(id) }));
    }

    public static UserCredentials findByProtocolEndPointAndSearchKey(Connection conn, int protocolEndPointId,
            String searchKey) {
        return first(find(conn, UserCredentials.class, "SELECT * FROM user_credentials WHERE protocol_end_point_id = ? "
                + "AND search_key = ?", new Object[] { Integer.valueOf(protocolEndPointId), searchKey }));
    }

    /** All credentials of the service access point. */
    public static Collection findByProtocolEndPoint(Connection conn, int protocolEndPointId) {
        return find(conn, UserCredentials.class, "SELECT * FROM user_credentials WHERE protocol_end_point_id = ? "
                + "ORDER BY user_credentials_id", new Object[] { Integer.valueOf(protocolEndPointId) });
    }

    /** Deletes the credentials of any kind. */
    public static void delete(Connection conn, int id) {
        new SqlStatementTemplate(conn, "DELETE FROM user_credentials WHERE user_credentials_id = ?",
                new Object[] { Integer.valueOf(id) }) {
        }.update();
    }

    /**
     * An override that reads more columns still needs these three fields set for getId and
     * updateUserCredentials to work.
     */
    protected void load(ResultSet rset) throws SQLException {
        id = rset.getInt("user_credentials_id");
        protocolEndPointId = rset.getInt("protocol_end_point_id");
        searchKey = rset.getString("search_key");
    }

    /** Inserts the user_credentials row; the subclass then inserts its own under the new id. */
    protected int insertUserCredentials(Connection conn) {
        // insert() returns the generated key, which becomes this object's id and is returned so
        // the subclass row can use it.
        id = new SqlStatementTemplate(conn, "INSERT INTO user_credentials (protocol_end_point_id, search_key) "
                + "VALUES (?, ?)", new Object[] { Integer.valueOf(protocolEndPointId), searchKey }) {
        }.insert();
        return id;
    }

    protected void updateUserCredentials(Connection conn) {
        // Keyed on id, so the object must have been loaded or inserted first.
        new SqlStatementTemplate(conn, "UPDATE user_credentials SET protocol_end_point_id = ?, search_key = ? "
                + "WHERE user_credentials_id = ?", new Object[] { Integer.valueOf(protocolEndPointId), searchKey,
                Integer.valueOf(id) }) {
        }.update();
    }

    public int getId() {
        return id;
    }

    public int getProtocolEndPointId() {
        return protocolEndPointId;
    }

    public String getSearchKey() {
        return searchKey;
    }
}
