/*
 * Looks up a managed system of any kind by id through ManagedSystem.findManagedSystemById; the id
 * is unboxed, so a null id throws NullPointerException.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.ManagedSystem;

/**
 * Managed systems of any kind.
 */
public class ManagedSystemDAO {

    public ManagedSystem findByPrimaryKey(Connection conn, Integer id) throws SQLException {
        return ManagedSystem.findManagedSystemById(conn, id.intValue());
    }
}
