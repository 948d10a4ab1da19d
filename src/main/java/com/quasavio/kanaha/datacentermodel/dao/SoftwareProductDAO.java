/*
 * Looks up a software product by id, unboxing the Integer before calling SoftwareProduct.findById,
 * so a null id throws.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.SoftwareProduct;

/**
 * SoftwareProduct records.
 */
public class SoftwareProductDAO {

    public SoftwareProduct findByProductId(Connection conn, Integer id) throws SQLException {
        return SoftwareProduct.findById(conn, id.intValue());
    }
}
