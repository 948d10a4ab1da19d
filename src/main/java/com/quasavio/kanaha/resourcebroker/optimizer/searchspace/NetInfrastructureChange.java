/*
 * Builds one item per cluster from parallel id and change arrays, keeping their order.
 * getNetInfrastructureChangeItem finds a cluster by a linear scan of that list.
 */
package com.quasavio.kanaha.resourcebroker.optimizer.searchspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The net server change of each cluster of a pool (NetInfrastructureChangeItem, one a cluster).
 */
public class NetInfrastructureChange {

    private final ArrayList clusterList = new ArrayList();

    /**
     * The arrays are read in step up to clusterIds.length, so serversChanged must be at least as
     * long. The int values are copied into new items, so later edits to the arrays leave this
     * object unchanged.
     */
    public NetInfrastructureChange(int[] clusterIds, int[] serversChanged) {
        for (int i = 0; i < clusterIds.length; i++) {
            clusterList.add(new NetInfrastructureChangeItem(clusterIds[i], serversChanged[i]));
        }
    }

    public Collection getClusterList() {
        return clusterList;
    }

    /** The cluster's item, or null. */
    public NetInfrastructureChangeItem getNetInfrastructureChangeItem(int clusterId) {
        for (Iterator it = clusterList.iterator(); it.hasNext();) {
            NetInfrastructureChangeItem item = (NetInfrastructureChangeItem) it.next();
            if (item.getClusterId() == clusterId) {
                return item;
            }
        }
        return null;
    }
}
