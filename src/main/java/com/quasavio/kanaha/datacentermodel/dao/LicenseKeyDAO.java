/*
 * Looks up a licence key by id without asking for a row lock; the id is unboxed, so null throws.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.LicenseKey;

/**
 * Licence keys.
 */
public class LicenseKeyDAO {

    public LicenseKey findByKeyId(Connection conn, Integer id) throws SQLException {
        return LicenseKey.findById(conn, false, id.intValue());
    }
}
