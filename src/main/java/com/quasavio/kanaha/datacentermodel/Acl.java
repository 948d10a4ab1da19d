/*
 * Loads an access control list's id and name by id. SqlStatementTemplate runs the query and maps
 * the single row through getValueObject.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * An access control list of firewall interfaces.
 */
public class Acl {

    private int id;

    private String name;

    /**
     * The false argument is the lock flag, the same flag that AclNetworkInterface.find passes on
     * to select as lock.
     */
    public static Acl findById(Connection conn, int id) {
        return (Acl) new SqlStatementTemplate(conn, "SELECT acl_id, name FROM acl WHERE acl_id = ?",
                new Object[] { Integer.valueOf(id) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                Acl acl = new Acl();
                // Columns are read by position, so they must stay in the order of the SELECT list:
                // acl_id, then name.
                acl.id = rset.getInt(1);
                acl.name = rset.getString(2);
                return acl;
            }
        }.selectOne(false);
    }

    public String getName() {
        return name;
    }
}
