/*
 * Stores RSA key credentials as a common credentials row plus a row holding the login user name,
 * both under one id. insert and update first handle the common part through the inherited methods
 * and then write the user name. load reads the inherited columns before the user name.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * RSA key credentials of a service access point: the user that the key logs in as.
 */
public class RsaCredentials extends UserCredentials {

    private String username;

    RsaCredentials() {
    }

    public RsaCredentials(int protocolEndPointId, String searchKey, String username) {
        super(protocolEndPointId, searchKey);
        this.username = username;
    }

    public static RsaCredentials findById(Connection conn, int id) {
        // Both tables are joined on the shared id, so a credentials id with no RSA row finds
        // nothing.
        return (RsaCredentials) first(find(conn, RsaCredentials.class, "SELECT * FROM user_credentials u JOIN rsa_credentials c "
                + "ON c.rsa_credentials_id = u.user_credentials_id WHERE u.user_credentials_id = ?",
                new Object[] { Integer.valueOf(id) }));
    }

    protected void load(ResultSet rset) throws SQLException {
        super.load(rset);
        username = rset.getString("username");
    }

    /** Inserts the credentials and returns their new id. */
    public int insert(Connection conn) {
        // The common row is inserted first because its generated id becomes the key of the RSA
        // row.
        int id = insertUserCredentials(conn);
        new SqlStatementTemplate(conn, "INSERT INTO rsa_credentials (rsa_credentials_id, username) VALUES (?, ?)",
                new Object[] { Integer.valueOf(id), username }) {
        }.update();
        return id;
    }

    public void update(Connection conn) {
        updateUserCredentials(conn);
        // getId() is the id that was loaded, so update needs an object read by findById, not one
        // just built by the public constructor.
        new SqlStatementTemplate(conn, "UPDATE rsa_credentials SET username = ? WHERE rsa_credentials_id = ?",
                new Object[] { username, Integer.valueOf(getId()) }) {
        }.update();
    }

    public String getUsername() {
        return username;
    }
}
