/*
 * Looks up a switch by primary key by passing the caller's connection to Switch.findById.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.Switch;

/**
 * Switch records.
 */
public class SwitchDAO {

    public Switch findByPrimaryKey(Connection conn, int id) throws SQLException {
        return Switch.findById(conn, id);
    }
}
