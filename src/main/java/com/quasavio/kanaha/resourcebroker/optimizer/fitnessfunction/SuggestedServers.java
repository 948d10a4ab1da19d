/*
 * addCluster takes a snapshot of a cluster's minimum and maximum. calcNumberOfServers then scans
 * sizes upward from that minimum and checks each one against the breach limit read once at
 * construction. Clusters that were never added, or were removed, keep their current size.
 */
package com.quasavio.kanaha.resourcebroker.optimizer.fitnessfunction;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import com.ibm.tivoli.orchestrator.objectiveAnalyzer.exception.ObjectiveAnalyzerException;
import com.quasavio.kanaha.datacentermodel.ApplicationUC;
import com.quasavio.kanaha.datacentermodel.Cluster;
import com.quasavio.kanaha.datacentermodel.DcmObjectId;
import com.quasavio.kanaha.datacentermodel.KanahaComponent;

/**
 * The size each cluster's objectives ask for, regardless of other clusters: the fewest servers,
 * between the cluster's minimum and maximum, whose breach probability is at most the accepted one
 * (property suggested-servers-breach-probability, default 0.5).
 */
public class SuggestedServers {

    /**
     * Maps each cluster's integer id to {min, max} as they stood at addCluster. Later changes to
     * the cluster are not seen until it is added again.
     */
    private final Map limitsByClusterId = new HashMap();

    private final double acceptedBreach;

    public SuggestedServers(ApplicationUC dcm) {
        // Read once. Double.parseDouble throws NumberFormatException if the stored value is not
        // numeric.
        acceptedBreach = Double.parseDouble(dcm.getProperty(DcmObjectId.KANAHA, KanahaComponent.RESOURCE_BROKER.getId(),
                "suggested-servers-breach-probability", "0.5"));
    }

    public void addCluster(Cluster cluster) {
        limitsByClusterId.put(cluster.getIntegerId(), new int[] { cluster.getMinServers(), cluster.getMaxServers() });
    }

    public void removeCluster(Cluster cluster) {
        limitsByClusterId.remove(cluster.getIntegerId());
    }

    /** The suggested size; the current one for a cluster not added. Priority does not change it. */
    public double calcNumberOfServers(Integer clusterId, int priority, double numberOfServers, Collection spList,
            double time) throws ObjectiveAnalyzerException {
        int[] limits = (int[]) limitsByClusterId.get(clusterId);
        if (limits == null) {
            return numberOfServers;
        }
        // The loop stops before the maximum, and if no smaller size qualifies, the maximum is
        // returned without being checked. For example, with min 2, max 5 and probabilities 0.9,
        // 0.7 and 0.6 at sizes 2 to 4 against 0.5, the result is 5. When min ≥ max, the maximum is
        // returned at once.
        for (int n = limits[0]; n < limits[1]; n++) {
            if (FitnessFunctions.aggregateProbabilityOfBreach(spList, time, n) <= acceptedBreach) {
                return n;
            }
        }
        return limits[1];
    }
}
