/*
 * Looks up a software stack by primary key, passing false as the lock flag to
 * SoftwareStack.findSoftwareStackById.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.SoftwareStack;

/**
 * SoftwareStack records.
 */
public class SoftwareStackDAO {

    public SoftwareStack findByPrimaryKey(Connection conn, int id) throws SQLException {
        return SoftwareStack.findSoftwareStackById(conn, false, id);
    }
}
