/*
 * Wraps the items of one move; the pool search builds each move with a single item. The collection
 * is stored as given, so the getter returns the caller's own collection.
 */
package com.quasavio.kanaha.resourcebroker.optimizer.searchspace;

import java.util.Collection;

/**
 * One move of the search: the server changes (InfrastructureChangeItem) it makes.
 */
public class InfrastructureChange {

    private final Collection items;

    public InfrastructureChange(Collection items) {
        this.items = items;
    }

    public Collection getInfrastructureChangeItem() {
        return items;
    }
}
