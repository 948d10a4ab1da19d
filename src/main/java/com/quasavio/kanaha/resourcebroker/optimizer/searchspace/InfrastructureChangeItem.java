/*
 * Immutable record of one cluster's change in one move. In the pool search the change is always +1
 * or -1.
 */
package com.quasavio.kanaha.resourcebroker.optimizer.searchspace;

/**
 * Servers added to (positive) or taken from (negative) one cluster by a move.
 */
public class InfrastructureChangeItem {

    private final int clusterId;

    private final int deltaServer;

    public InfrastructureChangeItem(int clusterId, int deltaServer) {
        this.clusterId = clusterId;
        this.deltaServer = deltaServer;
    }

    public int getClusterid() {
        return clusterId;
    }

    public int getDeltaServer() {
        return deltaServer;
    }
}
