/*
 * Looks up a cluster admin server by id by handing the caller's connection straight to
 * ClusterAdminServer.findById, which runs the query.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.ClusterAdminServer;

/**
 * ClusterAdminServer records.
 */
public class ClusterAdminServerDAO {

    public ClusterAdminServer findByPrimaryKey(Connection conn, int id) throws SQLException {
        return ClusterAdminServer.findById(conn, id);
    }
}
