/*
 * Ties the DcmRows helpers to one connection, opened when the fixture is built. A test gets one
 * fixture per instance and must call close afterwards to remove its rows and hand the connection
 * back.
 */
package com.ibm.tivoli.orchestrator.datacentermodel.helper;

import java.sql.Connection;

import com.quasavio.kanaha.datacentermodel.DcmRows;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

/** Rows for the DCM helper tests, and calls made the way a workflow's Java call makes them. */
class DcmFixture {

    final Connection conn = ConnectionManager.getConnection();

    /** Runs and commits an INSERT, UPDATE or DELETE; returns the generated key (or the count of rows). */
    int sql(String sql, Object... params) throws Exception {
        return DcmRows.sql(conn, sql, params);
    }

    /** The first column of the first row, or null. */
    Object query(String sql, Object... params) throws Exception {
        return DcmRows.value(conn, sql, params);
    }

    /** A DCM object of the type with a row of its own (id column = table name + _id) in each table. */
    int object(int type, String name, String... tables) throws Exception {
        return DcmRows.object(conn, type, name, tables);
    }

    int device(String name) throws Exception {
        // A device is a type 3 object with a managed_system row.
        return object(3, name, "managed_system");
    }

    /** The helper's method called with the arguments as strings (arrays as they are). */
    Object call(Class helper, String method, Object... args) throws Throwable {
        return DcmRows.call(helper, method, args);
    }

    /** Deletes the test's objects, then all rows of the tables, and closes the connection. */
    void close(String... tables) throws Exception {
        // Only objects with ids of 1000 or more are removed; rows with lower ids stay in place.
        sql("DELETE FROM dcm_object WHERE dcm_object_id >= 1000");
        for (int i = 0; i < tables.length; i++) {
            // Listed tables are emptied completely, no matter which test made their rows.
            sql("DELETE FROM " + tables[i]);
        }
        ConnectionManager.closeConnection(conn);
    }
}
