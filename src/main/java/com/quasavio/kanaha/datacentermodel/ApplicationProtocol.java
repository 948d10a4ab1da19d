/*
 * Looks up application protocols by name or by id in the application_protocol table, both through
 * one shared private query with a single-parameter condition.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * An application protocol that service access points speak (e.g. SSH, LOCAL-EXEC); the scriptlet
 * service loads the protocol class of the same name.
 */
public class ApplicationProtocol {

    private int id;

    private String name;

    /**
     * where must contain exactly one ? placeholder, because exactly one parameter is bound.
     */
    private static ApplicationProtocol find(Connection conn, String where, Object param) {
        return (ApplicationProtocol) new SqlStatementTemplate(conn, "SELECT application_protocol_id, name FROM "
                + "application_protocol WHERE " + where, new Object[] { param }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                ApplicationProtocol p = new ApplicationProtocol();
                p.id = rset.getInt(1);
                p.name = rset.getString(2);
                return p;
            }
        }.selectOne(false);
    }

    /** The protocol of this name, or null. */
    public static ApplicationProtocol findByName(Connection conn, String name) {
        return find(conn, "name = ?", name);
    }

    public static ApplicationProtocol findById(Connection conn, int id) {
        return find(conn, "application_protocol_id = ?", Integer.valueOf(id));
    }

    /**
     * The id is the value stored as app_protocol_id by ApplicationProtocolOperation.
     */
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
