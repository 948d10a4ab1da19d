/*
 * Maps rows that pair a cluster node with a software resource dependency. Both lookups go through
 * one package-level query that takes a WHERE fragment with a single id placeholder; ClusterNode
 * filters by node, and this class filters by dependency. delete finds the row by the same pair of
 * ids that the object holds.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A software resource dependency of a cluster resource as it applies on one cluster node.
 */
public class ClusterResourceDependencyInNode {

    private int clusterNodeId;

    private int softwareResourceDependencyId;

    /**
     * where is pasted into the SQL, so callers pass a fixed fragment with exactly one ? for id;
     * results are sorted by node id, then by dependency id.
     */
    static Collection find(Connection conn, String where, int id) {
        return new SqlStatementTemplate(conn, "SELECT * FROM cluster_resource_dependency_in_node WHERE " + where
                + " ORDER BY cluster_node_id, software_resource_dependency_id", new Object[] { Integer.valueOf(id) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                ClusterResourceDependencyInNode d = new ClusterResourceDependencyInNode();
                d.clusterNodeId = rset.getInt("cluster_node_id");
                d.softwareResourceDependencyId = rset.getInt("software_resource_dependency_id");
                return d;
            }
        }.select(false);
    }

    public static Collection findBySoftwareResourceDependencyId(Connection conn, int softwareResourceDependencyId) {
        return find(conn, "software_resource_dependency_id = ?", softwareResourceDependencyId);
    }

    public void delete(Connection conn) {
        // Matches on both columns, so every row with this node and dependency pair is removed.
        new SqlStatementTemplate(conn, "DELETE FROM cluster_resource_dependency_in_node WHERE cluster_node_id = ? "
                + "AND software_resource_dependency_id = ?", new Object[] { Integer.valueOf(clusterNodeId),
                Integer.valueOf(softwareResourceDependencyId) }) {
        }.update();
    }

    public int getClusterNodeId() {
        return clusterNodeId;
    }

    public int getSoftwareResourceDependencyId() {
        return softwareResourceDependencyId;
    }
}
