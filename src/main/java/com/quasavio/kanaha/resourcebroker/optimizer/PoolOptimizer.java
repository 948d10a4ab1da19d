/*
 * Contract for sharing one spare pool. init binds an implementation to a pool and the data center
 * model. optimizeResource turns a list of OptimalCluster objects and the spare count into
 * per-cluster server deltas. The fitness getters report on the most recent search.
 */
package com.quasavio.kanaha.resourcebroker.optimizer;

import java.util.ArrayList;

import com.quasavio.kanaha.datacentermodel.ApplicationUC;
import com.quasavio.kanaha.resourcebroker.ResourceBrokerException;

/**
 * Shares one spare pool's idle servers among its managed clusters. Implementations are named by
 * the property pool-optimizer-classname and need a public no-argument constructor.
 */
public interface PoolOptimizer {

    /**
     * In SearchTreePoolOptimizer this loads the pool properties that every other method reads, so
     * it must be called before them.
     */
    void init(int poolId, ApplicationUC dcm) throws ResourceBrokerException;

    /** Idle servers (less those asked for) above which the optimizer is bypassed; negative: never. */
    double getOptimizationBypassThreshold();

    /**
     * Tells the caller whether predicted data, rather than current data, should feed the
     * optimization.
     */
    boolean getOptimizationUsePredicted();

    /** One server delta for each OptimalCluster of managedList, in its order. */
    double[] optimizeResource(ArrayList managedList, int numSpareServers) throws ResourceBrokerException;

    /** Fitness of the last search's start node; ResourceBrokerException before any search. */
    double getStartingNodeFitness() throws ResourceBrokerException;

    /**
     * Fitness of the configuration the last search chose. Compared with getStartingNodeFitness, it
     * shows how much the search improved on the start.
     */
    double getBestNodeFitness() throws ResourceBrokerException;

    /** Fitness of one cluster's share of a pool decision. */
    double calculateClusterFitness(int deltaServers, int netServersAddedToSparePool, OptimalCluster optimalCluster)
            throws ResourceBrokerException;
}
