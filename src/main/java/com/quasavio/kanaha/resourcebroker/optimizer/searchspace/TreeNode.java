/*
 * Base search node that stores only the move leading to it. It keeps no parent reference, so the
 * path from the start node cannot be rebuilt from a node.
 */
package com.quasavio.kanaha.resourcebroker.optimizer.searchspace;

/**
 * A node of the pool optimizer's search tree, reached from its parent by its last change (null
 * for the start node).
 */
public class TreeNode {

    private final InfrastructureChange lastChange;

    public TreeNode(InfrastructureChange lastChange) {
        this.lastChange = lastChange;
    }

    public InfrastructureChange getLastChange() {
        return lastChange;
    }
}
