/*
 * Declares, on top of CommonUC, what the policy engine reads and changes in the data center model.
 * Reads cover applications, clusters, server counts, OA instances and objective analyzers. Writes
 * cover the maintenance mode of applications and the status of OA instances, and both writes can
 * throw DataCenterException.
 */
package com.quasavio.kanaha.datacentermodel;

import java.util.Collection;

/**
 * Use cases of the data center model for the policy engine: applications, their clusters and
 * servers.
 */
public interface ApplicationUC extends CommonUC {

    Collection findAllApplications();

    Application findApplication(int applicationId);

    Cluster findCluster(int clusterId);

    Collection findClustersByApplicationId(int applicationId);

    Collection findServersByClusterId(int clusterId);

    /**
     * Returns a count, so callers get the size without loading the servers.
     */
    int findNumberOfServersByClusterId(int clusterId);

    /** Servers of the spare pool that are in no cluster and not failed. */
    int findNumberOfIdleServersBySparePoolId(int poolId);

    /**
     * Declares the checked DataCenterException, unlike the finders.
     */
    void setApplicationMaintenanceMode(int applicationId, boolean inMaintenance) throws DataCenterException;

    OAInstance findOAInstanceByID(int oaInstanceId);

    /** Whether the application has an approved or deployed application reservation. */
    boolean hasAppOAInstances(int applicationId);

    /** The approved or deployed application reservation whose period holds the date, or null. */
    OAInstance findCurrentAppOAInstance(int applicationId, java.util.Date date);

    /**
     * This and the withdraw finder return collections, so no instance is an empty collection, not
     * null.
     */
    Collection findAllOAInstancesReadyToActivate();

    Collection findAllOAInstancesReadyToWithdraw();

    ObjectiveAnalyzerInfo findObjectiveAnalyzerInfoByOAInstanceId(int oaInstanceId);

    /** The objective analyzers of the application's deployed OA instances. */
    Collection findDeployedObjectiveAnalyzerInfos(int applicationId);

    void setOAStatus(int oaInstanceId, OAStatus status) throws DataCenterException;
}
