/*
 * Pairs a full net-change vector, measured from the start node, with the single move that produced
 * it. A node can therefore be scored on its own without walking back through its ancestors.
 */
package com.quasavio.kanaha.resourcebroker.optimizer.searchspace;

/**
 * A search node that stands for a pool configuration: the net server change of every cluster
 * since the start node.
 */
public class ConfigNode extends TreeNode {

    private final NetInfrastructureChange netInfrastructureChange;

    public ConfigNode(NetInfrastructureChange netInfrastructureChange, InfrastructureChange lastChange) {
        super(lastChange);
        this.netInfrastructureChange = netInfrastructureChange;
    }

    public NetInfrastructureChange getNetInfrastructureChange() {
        return netInfrastructureChange;
    }
}
