/*
 * Declares how applications are enrolled with a stabilizer and how each decision cycle's cluster
 * recommendations pass through it.
 */
package com.quasavio.kanaha.stabilizer;

import com.quasavio.kanaha.resourcebroker.ClusterRecommendation;
import com.quasavio.kanaha.resourcebroker.ResourceBrokerException;

/**
 * Last filter of the resource broker's recommendations: holds back those that would make clusters
 * swing.
 */
public interface Stabilizer {

    void addApplication(int applicationId) throws ResourceBrokerException;

    void removeApplication(int applicationId) throws ResourceBrokerException;

    /**
     * StabilizerBean treats each call as one decision cycle and returns only the recommendations
     * it lets through.
     */
    ClusterRecommendation[] stabilizeResource(ClusterRecommendation[] recommendations);
}
