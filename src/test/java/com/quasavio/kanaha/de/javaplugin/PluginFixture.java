/*
 * Shared helpers for the plug-in tests. All of them use one static DCM connection: they insert
 * rows and read single values through DcmRows, and they run a plug-in through PluginRunner,
 * returning either its variables or the error code it fails with.
 */
package com.quasavio.kanaha.de.javaplugin;

import java.sql.Connection;
import java.util.Map;

import com.quasavio.examples.PluginRunner;
import com.quasavio.kanaha.datacentermodel.DcmRows;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

/** DCM rows for the plug-in tests, and plug-ins run the way the example runner runs them. */
abstract class PluginFixture {

    /**
     * A single connection is opened when the class loads and is shared by every test class that
     * extends this fixture.
     */
    static final Connection conn = ConnectionManager.getConnection();

    /** Runs and commits an INSERT, UPDATE or DELETE; returns the generated key (or the count of rows). */
    static int sql(String sql, Object... params) throws Exception {
        return DcmRows.sql(conn, sql, params);
    }

    static Object query(String sql, Object... params) throws Exception {
        return DcmRows.value(conn, sql, params);
    }

    /** A DCM object with a row of its own (id column = table name + _id) in each table. */
    static int object(String name, String... tables) throws Exception {
        return DcmRows.object(conn, 3, name, tables);
    }

    /** The variables after the plug-in ran for request 1 on NAME=VALUE variables. */
    static Map run(String plugin, Object... nameValues) throws Exception {
        // Request id 1 is the default; the allocated-address rows in the tests use the same id.
        return run(1L, plugin, nameValues);
    }

    static Map run(long requestId, String plugin, Object... nameValues) throws Exception {
        String[] values = new String[nameValues.length];
        for (int i = 0; i < values.length; i++) {
            // String.valueOf lets callers mix ints and Strings in "NAME=VALUE" arguments, and
            // turns a null argument into "null".
            values[i] = String.valueOf(nameValues[i]);
        }
        // A bare name such as "Foo" becomes com.quasavio.kanaha.de.javaplugin.datacentermodel.Foo;
        // any dotted name is used as given.
        String name = plugin.indexOf('.') < 0 ? "com.quasavio.kanaha.de.javaplugin.datacentermodel." + plugin : plugin;
        return PluginRunner.run(name, Long.valueOf(requestId), values).getVariables();
    }

    /** The error code the plug-in fails with, or "none". */
    static String error(String plugin, Object... nameValues) throws Exception {
        try {
            run(plugin, nameValues);
            return "none";
        } catch (KanahaSystemException e) {
            // Only KanahaSystemException is turned into a code; any other exception propagates and
            // fails the test.
            return e.getErrorCode().getName();
        }
    }
}
