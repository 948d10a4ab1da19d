/*
 * Contract of the broker-level optimizer. Applications are added or removed, optimizeResource then
 * returns cluster recommendations, getOptimalCluster exposes each cluster's per-cycle state, and
 * setObjectiveAnalyzerManager supplies the manager the implementation works with.
 */
package com.quasavio.kanaha.resourcebroker.optimizer;

import com.quasavio.kanaha.resourcebroker.ClusterRecommendation;
import com.quasavio.kanaha.resourcebroker.ResourceBrokerException;

/**
 * Chooses how many servers each managed cluster of the added applications should gain or lose.
 */
public interface Optimizer {

    ClusterRecommendation[] optimizeResource() throws ResourceBrokerException;

    void addApplication(int applicationId, boolean applReservation) throws ResourceBrokerException;

    void removeApplication(int applicationId);

    /** The cluster's state in the optimizer, or null when its application is not added. */
    OptimalCluster getOptimalCluster(int clusterId);

    void setObjectiveAnalyzerManager(ObjectiveAnalyzerManager manager);
}
