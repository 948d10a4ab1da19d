/*
 * Looks up a licence broker by id, passing the boxed id and the caller's connection straight to
 * LicenseBroker.findById.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.LicenseBroker;

/**
 * Licence brokers.
 */
public class LicenseBrokerDAO {

    public LicenseBroker findByBrokerId(Connection conn, Integer id) throws SQLException {
        return LicenseBroker.findById(conn, id);
    }
}
