/*
 * Holds the optimizer's per-cluster state for one decision cycle. The identity, limits and
 * priority are fixed at construction. Callers then set the current size, the suggested size and
 * the surfaces during the cycle. Both sizes are held as doubles, but the current size is only ever
 * assigned from ints, so only the suggestion can be fractional. getDeltaSuggestedServers reads
 * both sizes together, so its value depends on which of them was set last.
 */
package com.quasavio.kanaha.resourcebroker.optimizer;

import java.util.Collection;

/**
 * The optimizer's view of one cluster: its size and limits, its application's priority, and this
 * decision cycle's breach-probability surfaces and suggested size.
 */
public class OptimalCluster {

    private final int clusterId;

    private final int maxServers;

    private final int minServers;

    private final int appId;

    private final int priority;

    /**
     * Current size. The constructor and setNumberOfServers both take an int, so it always holds a
     * whole number.
     */
    private double numberOfServers;

    /**
     * Starts equal to the current size, so the delta stays 0 until setSuggestedNumberOfServers is
     * called.
     */
    private double suggestedNumberOfServers;

    private boolean managed;

    private String name;

    /**
     * Raw collection. FitnessFunctions casts every element to Surface, so anything else stored
     * here fails when fitness is computed.
     */
    private Collection surfaceAndPropertiesList;

    /**
     * minServers already counts the cluster's failed servers. applReservation is not kept: the
     * reservation agent follows reservations itself.
     */
    public OptimalCluster(int clusterId, int numberOfServers, int maxServers, int minServers, int appId,
            int priority, boolean managed, boolean applReservation) {
        this.clusterId = clusterId;
        this.numberOfServers = numberOfServers;
        // Seeding the suggestion with the current size makes a cluster that has not been analyzed
        // report a delta of 0 instead of minus its size.
        this.suggestedNumberOfServers = numberOfServers;
        this.maxServers = maxServers;
        this.minServers = minServers;
        this.appId = appId;
        this.priority = priority;
        // Unlike the limits and priority above, managed can be changed later through setManaged.
        this.managed = managed;
    }

    public int getClusterId() {
        return clusterId;
    }

    public int getAppId() {
        return appId;
    }

    public int getClusterPriority() {
        return priority;
    }

    public double getNumberOfServers() {
        return numberOfServers;
    }

    /**
     * Changing the current size after a suggestion was set shifts the delta. For example, with a
     * suggestion of 7, moving the size from 5 to 6 drops getDeltaSuggestedServers from 2 to 1.
     */
    public void setNumberOfServers(int numberOfServers) {
        this.numberOfServers = numberOfServers;
    }

    public int getMaxServers() {
        return maxServers;
    }

    /** The cluster's minimum plus its failed servers. */
    public int getMinServers() {
        return minServers;
    }

    /** The size the objectives ask for, less the current size. */
    public double getDeltaSuggestedServers() {
        return suggestedNumberOfServers - numberOfServers;
    }

    public void setSuggestedNumberOfServers(double suggestedNumberOfServers) {
        this.suggestedNumberOfServers = suggestedNumberOfServers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isManaged() {
        return managed;
    }

    public void setManaged(boolean managed) {
        this.managed = managed;
    }

    /** The surfaces of this cycle (util.plots.Surface), or null. */
    public Collection getSurfaceAndPropertiesList() {
        return surfaceAndPropertiesList;
    }

    public void setSurfaceAndPropertiesList(Collection surfaceAndPropertiesList) {
        this.surfaceAndPropertiesList = surfaceAndPropertiesList;
    }
}
