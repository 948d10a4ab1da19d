/*
 * Passes cluster look-ups and updates on to the static finders and the update method of Cluster.
 * Each call uses the caller's connection, commits nothing and keeps no state.
 */
package com.quasavio.kanaha.datacentermodel.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.Cluster;

/**
 * Clusters.
 */
public class ClusterDAO {

    /**
     * The boxed id is unboxed first, so a null id throws NullPointerException before any query.
     */
    public Cluster findByPrimaryKey(Connection conn, Integer id) throws SQLException {
        return Cluster.findById(conn, id.intValue());
    }

    public Collection findByClusterAdminServerId(Connection conn, int adminServerId) throws SQLException {
        return Cluster.findByClusterAdminServerId(conn, adminServerId);
    }

    public Collection findByLoadBalancerId(Connection conn, int loadBalancerId) throws SQLException {
        return Cluster.findByLoadBalancerId(conn, loadBalancerId);
    }

    public void update(Connection conn, Cluster cluster) throws SQLException {
        cluster.update(conn);
    }
}
