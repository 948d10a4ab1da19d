/*
 * Built from the optimizer's signed server delta for one cluster, keeping size and direction
 * apart. It collects optional description parts through setters that the optimizer calls as it
 * decides, and getDescription and toString join whatever parts were set. Apart from those parts,
 * the object does not change after construction.
 */
package com.quasavio.kanaha.resourcebroker;

import com.quasavio.kanaha.resourcebroker.optimizer.OptimalCluster;

/**
 * The resource broker's recommendation for one cluster: add or remove a number of servers, with
 * a description of why, made of the parts the optimizer sets.
 */
public class ClusterRecommendation {

    /**
     * Indexed by recommendedAction + 1, so -1, 0 and 1 give remove, none and add.
     */
    private static final String[] ACTIONS = { "remove", "none", "add" };

    private final int clusterId;

    private final int applicationId;

    private final double numberOfServers;

    private final int recommendedAction;

    private String clusterDesc;

    private String sparePoolDesc;

    private String appControllerDesc;

    private String breachProbabilityDesc;

    private String reason;

    private String optimizerDesc;

    /**
     * The cluster and application ids are copied from optimalCluster at construction, so later
     * changes to it are not seen.
     */
    public ClusterRecommendation(double deltaServers, OptimalCluster optimalCluster) {
        clusterId = optimalCluster.getClusterId();
        applicationId = optimalCluster.getAppId();
        // A delta of -2.5 gives numberOfServers 2.5 and action -1 ("remove"); a fractional delta
        // is kept as it is.
        numberOfServers = Math.abs(deltaServers);
        // Any non-zero delta, however small, gives add or remove, and only exactly 0 gives none;
        // NaN fails both comparisons and also gives 0.
        recommendedAction = deltaServers > 0 ? 1 : deltaServers < 0 ? -1 : 0;
    }

    public int getClusterId() {
        return clusterId;
    }

    public int getApplicationId() {
        return applicationId;
    }

    /** The number of servers to add or remove (never negative). */
    public double getNumberOfServers() {
        return numberOfServers;
    }

    /** 1 add, -1 remove, 0 no change. */
    public int getRecommendedAction() {
        return recommendedAction;
    }

    public String getRecommendedActionStr() {
        return ACTIONS[recommendedAction + 1];
    }

    public void setClusterDesc(String name, int priority, int numServers) {
        clusterDesc = "cluster " + name + " (priority " + priority + ") has " + numServers + " servers";
    }

    public void setSparePoolDesc(int poolId, int numSpare) {
        sparePoolDesc = "spare pool " + poolId + " has " + numSpare + " idle servers";
    }

    public void setAppControllerDesc(int acDelta, int acAdd, int acRemove) {
        appControllerDesc = "objectives ask " + acDelta + " (pool: +" + acAdd + " -" + acRemove + ")";
    }

    public void setBreachProbabilityDesc(double now, double after) {
        breachProbabilityDesc = "breach probability " + now + " -> " + after;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * This and setFitnessDesc write the same part, so whichever is called last is the one
     * described.
     */
    public void setOptimizerBypassDesc() {
        optimizerDesc = "optimizer bypassed: enough idle servers";
    }

    public void setFitnessDesc(double startFitness, double bestFitness, double clusterFitness) {
        optimizerDesc = "fitness " + startFitness + " -> " + bestFitness + " (cluster " + clusterFitness + ")";
    }

    /** The parts set so far, joined by "; ". */
    public String getDescription() {
        // The fixed order puts the reason first; unset parts are skipped, so with none set the
        // result is an empty string.
        String[] parts = { reason, clusterDesc, sparePoolDesc, appControllerDesc, breachProbabilityDesc, optimizerDesc };
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                // The separator goes before every part but the first one appended.
                sb.append(sb.length() > 0 ? "; " : "").append(parts[i]);
            }
        }
        return sb.toString();
    }

    public String toString() {
        return "clusterId=" + clusterId + " action=" + getRecommendedActionStr() + " numServers=" + numberOfServers
                + " [" + getDescription() + "]";
    }
}
