/*
 * Holds no state: it gives a node's resource dependencies by passing a node-id filter to the
 * package-level query of ClusterResourceDependencyInNode.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.util.Collection;

/**
 * A node (server) of a cluster domain.
 */
public class ClusterNode {

    /** The resource dependencies (ClusterResourceDependencyInNode) that apply on the node. */
    public static Collection getClusterResourceDependenciesInNode(Connection conn, int clusterNodeId) {
        return ClusterResourceDependencyInNode.find(conn, "cluster_node_id = ?", clusterNodeId);
    }
}
