/*
 * Immutable holder of a member node's id, built by ClusterDomain's membership query through the
 * package-private constructor.
 */
package com.quasavio.kanaha.datacentermodel;

/**
 * A node's membership of a cluster domain.
 */
public class ClusterNodeInClusterDomain {

    private final int clusterNodeId;

    ClusterNodeInClusterDomain(int clusterNodeId) {
        this.clusterNodeId = clusterNodeId;
    }

    public int getClusterNodeId() {
        return clusterNodeId;
    }
}
