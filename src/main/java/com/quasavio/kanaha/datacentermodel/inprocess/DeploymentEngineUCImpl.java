/*
 * Answers the deployment engine's look-ups of clusters, servers, network, software and storage
 * records, and makes a few changes. Each call runs on a fresh connection through the inherited
 * read, change and run helpers. Most finders by numeric id pass their result through found, which
 * turns a missing record into an unchecked COPJEE031 error naming the type and id. Finders by name
 * or by relation return what the finder gives, null included. Two look-ups check a parent record
 * first and throw the checked DataCenterException instead. Changes and allocations run with
 * commit.
 */
package com.quasavio.kanaha.datacentermodel.inprocess;

import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.*;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

/**
 * DeploymentEngineUC on a connection of its own for each call.
 */
public class DeploymentEngineUCImpl extends CommonUCImpl implements DeploymentEngineUC {

    public Cluster findCluster(int clusterId) {
        // read has already closed the connection when found checks for null, so a missing cluster
        // raises KanahaSystemException instead of being returned.
        return found(read(c -> Cluster.findById(c, clusterId)), "CLUSTER", clusterId);
    }

    public Collection findClustersByApplicationId(int applicationId) {
        return read(c -> Cluster.findByApplicationId(c, applicationId));
    }

    public Server findServer(int serverId) {
        return found(read(c -> Server.findById(c, false, serverId)), "SERVER", serverId);
    }

    public Server findServer(String name) {
        // Unlike the id overload, no found check is made, so a missing name reaches the caller as
        // whatever the finder returns.
        return read(c -> Server.findByName(c, name));
    }

    public ManagedSystem findManagedSystem(int systemId) {
        return found(read(c -> ManagedSystem.findManagedSystemById(c, systemId)), "MANAGED_SYSTEM", systemId);
    }

    public DeviceModel findDeviceModelByName(String name) {
        // The name, not an id, goes into the error message.
        return found(read(c -> DeviceModel.findByName(c, name)), "DEVICE_MODEL", name);
    }

    /** The object, or COPJEE031 when there is none. */
    private static <T> T found(T o, String type, Object id) {
        if (o == null) {
            throw new KanahaSystemException(ErrorCode.COPJEE031EdcmObjectNotFound, new String[] { type, String.valueOf(id) });
        }
        return o;
    }

    public Acl findAcl(int aclId) {
        return found(read(c -> Acl.findById(c, aclId)), "ACL", aclId);
    }

    public ClusterAdminServer findAnyClusterAdminServerByClusterId(int clusterId) {
        return read(c -> {
            // Reads the admin server id straight from the cluster row. A null from selectOne ends
            // the call with null and skips ClusterAdminServer.findById; otherwise the admin server
            // is read on the same connection.
            Integer adminId = (Integer) new com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate(c,
                    "SELECT cluster_admin_server_id FROM cluster WHERE cluster_id = ?", new Object[] { Integer.valueOf(clusterId) }) {
            }.selectOne(false);
            return adminId == null ? null : ClusterAdminServer.findById(c, adminId.intValue());
        });
    }

    public Collection findVirtualIpsByClusterId(int clusterId) {
        return read(c -> VirtualIp.findByClusterId(c, clusterId));
    }

    public LoadBalancer findLoadBalancer(int loadBalancerId) {
        return found(read(c -> LoadBalancer.findById(c, loadBalancerId)), "LOAD_BALANCER", loadBalancerId);
    }

    public Router findRouter(int routerId) {
        return found(read(c -> Router.findById(c, routerId)), "ROUTER", routerId);
    }

    public Switch findSwitch(int switchId) {
        return found(read(c -> Switch.findById(c, switchId)), "SWITCH", switchId);
    }

    public String findManagementIpaddress(int systemId) {
        return read(c -> NetworkInterface.findManagementIpaddress(c, systemId));
    }

    public Collection findNicsBySystemId(int systemId) {
        // NICs come from ManagedSystem, while network interfaces come from NetworkInterface; both
        // are returned as the finders give them.
        return read(c -> ManagedSystem.getNics(c, systemId));
    }

    public Collection findNetworkInterfacesBySystemId(int systemId) {
        return read(c -> NetworkInterface.findBySystemId(c, systemId));
    }

    public Collection findNetworkInterfacesByNicId(int nicId) {
        return read(c -> NetworkInterface.findByNicId(c, nicId));
    }

    public ApplicationProtocol findApplicationProtocolByName(String name) {
        return read(c -> ApplicationProtocol.findByName(c, name));
    }

    public Collection findProtocolEndPointBySystemAppProtocolContext(int systemId, int appProtocolId, String context) {
        return read(c -> ProtocolEndPoint.findBySystemAppProtocolContext(c, systemId, appProtocolId, context));
    }

    public Subnetwork findSubnetwork(int subnetworkId) {
        return found(read(c -> Subnetwork.findById(c, subnetworkId)), "SUBNETWORK", subnetworkId);
    }

    public Route findRoute(int routeId) {
        return found(read(c -> Route.findById(c, routeId)), "ROUTE", routeId);
    }

    public RealIp findRealIp(int realIpId) {
        return found(read(c -> RealIp.findById(c, realIpId)), "REAL_IP", realIpId);
    }

    public Collection findRealIpByNetworkInterface(int networkInterfaceId) throws DataCenterException {
        return run(false, c -> {
            // Checks the interface first, so an unknown id is a checked COPJEE031 and stays
            // distinct from an existing interface with no real IPs, which yields whatever the
            // finder returns.
            if (NetworkInterface.findById(c, false, networkInterfaceId) == null) {
                throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound,
                        new String[] { "NETWORK_INTERFACE", Integer.toString(networkInterfaceId) });
            }
            return RealIp.findByNetworkInterfaceId(c, networkInterfaceId);
        });
    }

    public ProtocolEndPoint findProtocolEndPoint(int sapId) {
        // No found check here, so whatever the finder returns, null included, reaches the caller.
        return read(c -> ProtocolEndPoint.findById(c, sapId));
    }

    public DefaultProtocolEndPoint findDefaultProtocolEndPoint(int deviceId, int operationTypeId) {
        return read(c -> DefaultProtocolEndPoint.find(c, deviceId, operationTypeId));
    }

    public DcmObjectSoftwareStack findDcmObjectStackByDcmObjectId(int dcmObjectId) {
        return read(c -> DcmObjectSoftwareStack.findByDcmObjectId(c, dcmObjectId));
    }

    public SoftwareProduct findSoftwareProduct(int productId) {
        return found(read(c -> SoftwareProduct.findById(c, productId)), "SOFTWARE_PRODUCT", productId);
    }

    public SoftwareStack findSoftwareStack(int stackId) {
        return found(read(c -> SoftwareStack.findSoftwareStackById(c, false, stackId)), "SOFTWARE_STACK",
                stackId);
    }

    public SoftwareStackEntry findSoftwareStackEntry(int entryId) {
        return read(c -> SoftwareStackEntry.findById(c, entryId));
    }

    public SoftwareStackEntry findStackEntryByParentStackIdAndProductId(int stackId, int productId)
            throws DataCenterException {
        return run(false, c -> {
            // A missing stack is a checked error. An existing stack without that product gives the
            // finder's own result.
            if (SoftwareStack.findSoftwareStackById(c, false, stackId) == null) {
                throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound,
                        new String[] { "SOFTWARE_STACK", Integer.toString(stackId) });
            }
            return SoftwareStackEntry.findByStackAndProduct(c, stackId, productId);
        });
    }

    public Collection findChildStacksByParentStackId(int stackId, boolean nested) {
        return read(c -> SoftwareStack.findChildStacks(c, stackId, nested));
    }

    public SoftwareAssociation findSoftwareAssocByProductAndManagedSystemId(int productId, int managedSystemId) {
        return read(c -> SoftwareAssociation.findByProductAndManagedSystemId(c, productId,
                managedSystemId));
    }

    public String findSoftwareEntityParameterValueByProductIdAndName(int productId, String name) {
        // The three parameter look-ups differ only in the owner kind constant, PRODUCT, ENTRY or
        // MODULE, which tells SoftwareEntityParameter.findValue what kind of id it is given.
        return read(c -> SoftwareEntityParameter.findValue(c, SoftwareEntityParameter.PRODUCT, productId, name));
    }

    public String findSoftwareEntityParameterValueByEntryIdAndName(int entryId, String name) {
        return read(c -> SoftwareEntityParameter.findValue(c, SoftwareEntityParameter.ENTRY, entryId, name));
    }

    public String findSoftwareEntityParameterValueByModuleIdAndName(int moduleId, String name) {
        return read(c -> SoftwareEntityParameter.findValue(c, SoftwareEntityParameter.MODULE, moduleId, name));
    }

    public SystemStorageCapSettings findSystemStorageCapSettings(int settingsId) {
        return read(c -> SystemStorageCapSettings.findById(c, false, settingsId));
    }

    public Collection findSystemStorageCapSettingsByVolumeContainerSettingsId(int vcsId) {
        return read(c -> SystemStorageCapSettings.findByVolumeContainerSettingsId(c, vcsId));
    }

    public Collection findStorageVolumesByStoragePoolAndStateAndCapData(Integer poolId, int state,
            Integer raidRedundancyId, Double sizeMin, Integer dataRedundancyMax, Integer dataRedundancyMin,
            Integer packageRedundancyMax, Integer packageRedundancyMin, Integer functionTypeId) {
        // Every capacity criterion is handed on in order, with the lock flag false. The boxed
        // criteria are passed as they are, null included.
        return read(c -> StorageVolume.findByStoragePoolAndStateAndCapData(c, false, poolId, state,
                raidRedundancyId, sizeMin, dataRedundancyMax, dataRedundancyMin, packageRedundancyMax,
                packageRedundancyMin, functionTypeId));
    }

    public Collection findStorageVolumesByFrameIdAndStateAndCapData(int frameId, int state, Integer raidRedundancyId,
            Double sizeMin, Integer dataRedundancyMax, Integer dataRedundancyMin, Integer packageRedundancyMax,
            Integer packageRedundancyMin, Integer functionTypeId) {
        // Same criteria as the pool search, keyed by the SAN frame id instead.
        return read(c -> StorageVolume.findBySanFrameAndStateAndCapData(c, false, frameId, state,
                raidRedundancyId, sizeMin, dataRedundancyMax, dataRedundancyMin, packageRedundancyMax,
                packageRedundancyMin, functionTypeId));
    }

    public void updateStorageVolume(StorageVolume volume) {
        // Committed by change. A checked DataCenterException becomes KanahaSystemException, and an
        // SQLException becomes DataCenterSystemException.
        change(c -> {
            volume.update(c);
            return null;
        });
    }

    public void deleteNetworkInterface(Integer networkInterfaceId) throws DataCenterException {
        run(true, c -> {
            // Passes true as the lock flag before deleting, unlike the look-ups. The check and the
            // delete share one transaction, committed only if the delete returns.
            NetworkInterface ni = NetworkInterface.findById(c, true, networkInterfaceId.intValue());
            if (ni == null) {
                throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound,
                        new String[] { "NETWORK_INTERFACE", networkInterfaceId.toString() });
            }
            ni.delete(c);
            return null;
        });
    }

    public int allocateVirtualServer(int hostPlatformId, int serverTemplateId, String name) throws DataCenterException {
        // Returns the int from HostPlatform.allocateVirtualServer and commits only after it
        // returns. A failure leaves nothing written, because closing rolls back.
        return run(true, c -> HostPlatform.allocateVirtualServer(c, hostPlatformId, serverTemplateId, name));
    }

    public int allocateVirtualResource(int hostPlatformId, int serverId, int resourceRequirementId)
            throws DataCenterException {
        // Same commit rule as allocateVirtualServer: all or nothing for the whole allocation.
        return run(true, c -> HostPlatform.allocateVirtualResource(c, hostPlatformId, serverId, resourceRequirementId));
    }
}
