/*
 * Stores SNMP community credentials as a common credentials row plus a row holding the community
 * string, both under one id. insert and update first handle the common part through the inherited
 * methods and then the community. load reads the inherited columns before the community.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * SNMP community credentials of a service access point.
 */
public class SNMPCredentials extends UserCredentials {

    private String community;

    SNMPCredentials() {
    }

    public SNMPCredentials(int protocolEndPointId, String searchKey, String community) {
        super(protocolEndPointId, searchKey);
        this.community = community;
    }

    public static SNMPCredentials findById(Connection conn, int id) {
        // Both tables are joined on the shared id, so a credentials id with no SNMP row finds
        // nothing.
        return (SNMPCredentials) first(find(conn, SNMPCredentials.class, "SELECT * FROM user_credentials u JOIN snmp_credentials c "
                + "ON c.snmp_credentials_id = u.user_credentials_id WHERE u.user_credentials_id = ?",
                new Object[] { Integer.valueOf(id) }));
    }

    protected void load(ResultSet rset) throws SQLException {
        super.load(rset);
        community = rset.getString("community");
    }

    /** Inserts the credentials and returns their new id. */
    public int insert(Connection conn) {
        // The common row is inserted first because its generated id becomes the key of the SNMP
        // row.
        int id = insertUserCredentials(conn);
        new SqlStatementTemplate(conn, "INSERT INTO snmp_credentials (snmp_credentials_id, community) VALUES (?, ?)",
                new Object[] { Integer.valueOf(id), community }) {
        }.update();
        return id;
    }

    public void update(Connection conn) {
        updateUserCredentials(conn);
        // getId() is the id that was loaded, so update needs an object read by findById, not one
        // just built by the public constructor.
        new SqlStatementTemplate(conn, "UPDATE snmp_credentials SET community = ? WHERE snmp_credentials_id = ?",
                new Object[] { community, Integer.valueOf(getId()) }) {
        }.update();
    }

    public String getCommunity() {
        return community;
    }
}
