/*
 * Declares the read and change operations of the data center model offered to the deployment
 * engine's plug-ins, on top of those inherited from CommonUC. Most methods look up one object by
 * id or name, or list the objects tied to a parent id as a raw Collection. The last group changes
 * the model. The two allocation methods take the same arguments as
 * HostPlatform.allocateVirtualServer and allocateVirtualResource, which create a virtual server
 * and check each allocation against the host's free capacity.
 */
package com.quasavio.kanaha.datacentermodel;

import java.util.Collection;

/**
 * Use cases of the data center model for the deployment engine's plug-ins.
 */
public interface DeploymentEngineUC extends CommonUC {

    Cluster findCluster(int clusterId);

    /**
     * Collections here are raw, so callers cast each element; the element type is not declared by
     * the signature.
     */
    Collection findClustersByApplicationId(int applicationId);

    Server findServer(int serverId);

    /** The server of this name, or null. */
    Server findServer(String name);

    ManagedSystem findManagedSystem(int systemId);

    DeviceModel findDeviceModelByName(String name);

    /* Look-ups of the Java plug-ins: an unknown id gives KanahaSystemException COPJEE031 unless null is said. */

    Acl findAcl(int aclId);

    /** The admin server of the cluster, or null. */
    ClusterAdminServer findAnyClusterAdminServerByClusterId(int clusterId);

    Collection findVirtualIpsByClusterId(int clusterId);

    LoadBalancer findLoadBalancer(int loadBalancerId);

    Router findRouter(int routerId);

    Switch findSwitch(int switchId);

    /** The system's management address, or null. */
    String findManagementIpaddress(int systemId);

    Collection findNicsBySystemId(int systemId);

    Collection findNetworkInterfacesBySystemId(int systemId);

    Collection findNetworkInterfacesByNicId(int nicId);

    /** The protocol of this name, or null. */
    ApplicationProtocol findApplicationProtocolByName(String name);

    /** The system's SAPs of the application protocol with the context (e.g. "read"), by id. */
    Collection findProtocolEndPointBySystemAppProtocolContext(int systemId, int appProtocolId, String context);

    Subnetwork findSubnetwork(int subnetworkId);

    Route findRoute(int routeId);

    RealIp findRealIp(int realIpId);

    /**
     * One of only two look-ups that declare the checked DataCenterException; the other is
     * findStackEntryByParentStackIdAndProductId.
     */
    Collection findRealIpByNetworkInterface(int networkInterfaceId) throws DataCenterException;

    /** The SAP, or null. */
    ProtocolEndPoint findProtocolEndPoint(int sapId);

    /** The device's default SAP for the operation type, or null. */
    DefaultProtocolEndPoint findDefaultProtocolEndPoint(int deviceId, int operationTypeId);

    /** The device's software stack association, or null. */
    DcmObjectSoftwareStack findDcmObjectStackByDcmObjectId(int dcmObjectId);

    SoftwareProduct findSoftwareProduct(int productId);

    SoftwareStack findSoftwareStack(int stackId);

    /** The stack entry, or null. */
    SoftwareStackEntry findSoftwareStackEntry(int entryId);

    /** The stack's entry of the product, or null; DataCenterException for an unknown stack. */
    SoftwareStackEntry findStackEntryByParentStackIdAndProductId(int stackId, int productId) throws DataCenterException;

    Collection findChildStacksByParentStackId(int stackId, boolean nested);

    /** The association, or null. */
    SoftwareAssociation findSoftwareAssocByProductAndManagedSystemId(int productId, int managedSystemId);

    /** The parameter values below are null when not set. */
    String findSoftwareEntityParameterValueByProductIdAndName(int productId, String name);

    String findSoftwareEntityParameterValueByEntryIdAndName(int entryId, String name);

    String findSoftwareEntityParameterValueByModuleIdAndName(int moduleId, String name);

    /** The settings, or null. */
    SystemStorageCapSettings findSystemStorageCapSettings(int settingsId);

    Collection findSystemStorageCapSettingsByVolumeContainerSettingsId(int vcsId);

    /**
     * Only state is a primitive, so every other criterion can be passed as null. The Max and Min
     * pairs give the upper and lower bounds of data and package redundancy, and sizeMin is a lower
     * bound on size.
     */
    Collection findStorageVolumesByStoragePoolAndStateAndCapData(Integer poolId, int state, Integer raidRedundancyId,
            Double sizeMin, Integer dataRedundancyMax, Integer dataRedundancyMin, Integer packageRedundancyMax,
            Integer packageRedundancyMin, Integer functionTypeId);

    /**
     * Same criteria as the storage-pool form, but the scope is a frame id, which is a primitive
     * and so is always given.
     */
    Collection findStorageVolumesByFrameIdAndStateAndCapData(int frameId, int state, Integer raidRedundancyId,
            Double sizeMin, Integer dataRedundancyMax, Integer dataRedundancyMin, Integer packageRedundancyMax,
            Integer packageRedundancyMin, Integer functionTypeId);

    /* Changes, each committed. */

    void updateStorageVolume(StorageVolume volume);

    /**
     * Unlike the other id parameters, this one is a boxed Integer. The method declares
     * DataCenterException as a checked failure.
     */
    void deleteNetworkInterface(Integer networkInterfaceId) throws DataCenterException;

    /**
     * Matches HostPlatform.allocateVirtualServer, which returns the new server id. It throws when
     * the host platform is unknown or lacks capacity for one of the template's requirements.
     */
    int allocateVirtualServer(int hostPlatformId, int serverTemplateId, String name) throws DataCenterException;

    /**
     * Matches HostPlatform.allocateVirtualResource, which returns the id of the new allocation
     * row.
     */
    int allocateVirtualResource(int hostPlatformId, int serverId, int resourceRequirementId) throws DataCenterException;
}
