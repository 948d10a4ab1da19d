/*
 * Reads servers by primary key without asking for a row lock, and writes a changed server back
 * through its own update, both on the caller's connection.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.Server;

/**
 * Servers.
 */
public class ServerDAO {

    public Server findByPrimaryKey(Connection conn, int id) throws SQLException {
        return Server.findById(conn, false, id);
    }

    public void update(Connection conn, Server server) throws SQLException {
        server.update(conn);
    }
}
