/*
 * Keeps a user name and password for a SAP in password_credentials, a row that shares its id with
 * the base user_credentials row. Loading reads the joined pair, and insert and update always write
 * the base row before this one.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * User name and password credentials of a service access point.
 */
public class PasswordCredentials extends UserCredentials {

    private String username;

    private String password;

    /**
     * Leaves username and password null until load fills them from a row.
     */
    PasswordCredentials() {
    }

    public PasswordCredentials(int protocolEndPointId, String searchKey, String username, String password) {
        super(protocolEndPointId, searchKey);
        this.username = username;
        this.password = password;
    }

    public static PasswordCredentials findById(Connection conn, int id) {
        // The inner join finds no row for a user_credentials id that has no password row.
        return (PasswordCredentials) first(find(conn, PasswordCredentials.class, "SELECT * FROM user_credentials u JOIN password_credentials c "
                + "ON c.password_credentials_id = u.user_credentials_id WHERE u.user_credentials_id = ?",
                new Object[] { Integer.valueOf(id) }));
    }

    protected void load(ResultSet rset) throws SQLException {
        super.load(rset);
        username = rset.getString("username");
        password = rset.getString("password");
    }

    /** Inserts the credentials and returns their new id. */
    public int insert(Connection conn) {
        // The base row is inserted first because its new id becomes password_credentials_id. For
        // example, a base id of 17 gives a password row keyed 17, and 17 is returned.
        int id = insertUserCredentials(conn);
        new SqlStatementTemplate(conn, "INSERT INTO password_credentials (password_credentials_id, username, password) VALUES (?, ?, ?)",
                new Object[] { Integer.valueOf(id), username, password }) {
        }.update();
        return id;
    }

    public void update(Connection conn) {
        updateUserCredentials(conn);
        new SqlStatementTemplate(conn, "UPDATE password_credentials SET username = ?, password = ? WHERE password_credentials_id = ?",
                new Object[] { username, password, Integer.valueOf(getId()) }) {
        }.update();
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
