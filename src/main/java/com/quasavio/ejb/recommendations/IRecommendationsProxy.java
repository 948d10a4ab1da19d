package com.quasavio.ejb.recommendations;

/**
 * Client view of the Recommendations session bean.
 */
public interface IRecommendationsProxy {

    /** Records the resource broker's recommendations: one cluster, server delta and reason an index. */
    public void processRecommendations(int[] clusters, int[] deltas, String[] reasons);
}
