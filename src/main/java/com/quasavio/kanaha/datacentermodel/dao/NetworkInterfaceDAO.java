/*
 * Looks up a network interface by primary key on the caller's connection, always passing false as
 * the lock flag to NetworkInterface.findById.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.NetworkInterface;

/**
 * Network interfaces.
 */
public class NetworkInterfaceDAO {

    public NetworkInterface findByPrimaryKey(Connection conn, int id) throws SQLException {
        return NetworkInterface.findById(conn, false, id);
    }
}
