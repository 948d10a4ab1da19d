package com.quasavio.kanaha.datacentermodel;

import java.util.Collection;

/**
 * Use cases of the data center model for the deployment engine's plug-ins.
 */
public interface DeploymentEngineUC extends CommonUC {

    Cluster findCluster(int clusterId);

    Collection findClustersByApplicationId(int applicationId);

    Server findServer(int serverId);

    /** The server of this name, or null. */
    Server findServer(String name);

    ManagedSystem findManagedSystem(int systemId);

    DeviceModel findDeviceModelByName(String name);
}
