package com.quasavio.ejb;

import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/** Writes test rows of the DCM with plain SQL, committed at once. */
public class ServiceFixture {

    /** Runs the statement; returns the generated key of an insert, else the count of rows. */
    public static int sql(String sql, Object... params) throws Exception {
        Connection conn = ConnectionManager.getConnection();
        try (PreparedStatement stmt = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < params.length; i++) {
                stmt.setObject(i + 1, params[i]);
            }
            int count = stmt.executeUpdate();
            conn.commit();
            try (ResultSet keys = stmt.getGeneratedKeys()) {
                return keys.next() ? keys.getInt(1) : count;
            }
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /** The first column of the first row. */
    public static Object value(String sql, Object... params) throws Exception {
        Connection conn = ConnectionManager.getConnection();
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                stmt.setObject(i + 1, params[i]);
            }
            ResultSet rset = stmt.executeQuery();
            return rset.next() ? rset.getObject(1) : null;
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /** A DCM object of the type, with a managed_system row when system is true. */
    public static int object(int typeId, String name, boolean system) throws Exception {
        int id = sql("INSERT INTO dcm_object (type_id, name) VALUES (?, ?)", typeId, name);
        if (system) {
            sql("INSERT INTO managed_system (managed_system_id) VALUES (?)", id);
        }
        return id;
    }

    /** A cluster (type 2) of a new application, managed or not. */
    public static int cluster(boolean managed) throws Exception {
        int app = object(1, "app", false);
        sql("INSERT INTO application (application_id) VALUES (?)", app);
        int id = object(2, "cluster", false);
        sql("INSERT INTO cluster (cluster_id, application_id, max_servers, managed) VALUES (?, ?, 5, ?)", id, app, managed);
        return id;
    }

    /** A server (type 3) in the cluster (or none), dedicated to it when dedicated is true. */
    public static int server(Integer clusterId, boolean dedicated) throws Exception {
        int id = object(3, "server", true);
        sql("INSERT INTO server (server_id, cluster_id, dedicated_cluster_id) VALUES (?, ?, ?)", id, clusterId,
                dedicated ? clusterId : null);
        return id;
    }
}
