/*
 * Looks up a licence pool by id, passing the boxed id and connection to LicensePool.findById.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.LicensePool;

/**
 * Licence pools.
 */
public class LicensePoolDAO {

    public LicensePool findByPoolId(Connection conn, Integer id) throws SQLException {
        return LicensePool.findById(conn, id);
    }
}
