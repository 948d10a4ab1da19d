/*
 * Holds one cluster's change in an array indexed by server class. The constructor fills only index
 * 0, so any other class index throws ArrayIndexOutOfBoundsException.
 */
package com.quasavio.kanaha.resourcebroker.optimizer.searchspace;

/**
 * The net server change of one cluster, by server class (only class 0 is used).
 */
public class NetInfrastructureChangeItem {

    private final int clusterId;

    private final int[] serversChanged;

    public NetInfrastructureChangeItem(int clusterId, int serversChanged) {
        this.clusterId = clusterId;
        this.serversChanged = new int[] { serversChanged };
    }

    public int getClusterId() {
        return clusterId;
    }

    public int getServersChanged(int serverClass) {
        return serversChanged[serverClass];
    }

    /**
     * The only mutator. It changes the item in place, and so changes every NetInfrastructureChange
     * that holds this item.
     */
    public void setServersChanged(int serverClass, int value) {
        serversChanged[serverClass] = value;
    }
}
