/*
 * Tests the stabilizer's filtering for a single cluster. It drops recommendations for applications
 * it has not been given. It holds back a reversal that comes too soon after a change and lets one
 * through later. After removeApplication, recommendations are dropped again.
 */
package com.quasavio.kanaha.stabilizer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.quasavio.kanaha.datacentermodel.inprocess.ApplicationUCImpl;
import com.quasavio.kanaha.resourcebroker.ClusterRecommendation;
import com.quasavio.kanaha.resourcebroker.optimizer.OptimalCluster;

public class StabilizerTest {

    private static ClusterRecommendation[] rec(int appId, double delta) {
        // Each call builds a single recommendation for cluster 7. Only the application id and the
        // delta vary between calls.
        return new ClusterRecommendation[] { new ClusterRecommendation(delta, new OptimalCluster(7, 3, 5, 1, appId, 0, true, false)) };
    }

    @Test
    public void reversalIsHeldBackUntilTheClusterSettled() {
        StabilizerBean s = new StabilizerBean();
        s.setDcm(new ApplicationUCImpl());
        s.start();
        s.addApplication(1);
        assertEquals(0, s.stabilizeResource(rec(2, 1)).length); // application not added
        assertEquals(1, s.stabilizeResource(rec(1, 1)).length);
        assertEquals(0, s.stabilizeResource(rec(1, -1)).length); // one cycle after the add
        // A delta of 0 also passes and takes up one of the cycles counted before the -2 is let
        // through.
        assertEquals(1, s.stabilizeResource(rec(1, 0)).length);
        assertEquals(1, s.stabilizeResource(rec(1, -2)).length); // three cycles after
        s.removeApplication(1);
        assertEquals(0, s.stabilizeResource(rec(1, 1)).length);
    }
}
