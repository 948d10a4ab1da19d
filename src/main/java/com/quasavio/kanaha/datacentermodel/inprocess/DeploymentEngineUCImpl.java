package com.quasavio.kanaha.datacentermodel.inprocess;

import java.sql.Connection;
import java.util.Collection;

import java.sql.SQLException;

import com.quasavio.kanaha.datacentermodel.*;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

/**
 * DeploymentEngineUC on a connection of its own for each call.
 */
public class DeploymentEngineUCImpl extends CommonUCImpl implements DeploymentEngineUC {

    public Cluster findCluster(int clusterId) {
        Connection conn = ConnectionManager.getConnection();
        try {
            return (Cluster) found(Cluster.findById(conn, clusterId), "CLUSTER", clusterId);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public Collection findClustersByApplicationId(int applicationId) {
        Connection conn = ConnectionManager.getConnection();
        try {
            return Cluster.findByApplicationId(conn, applicationId);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public Server findServer(int serverId) {
        Connection conn = ConnectionManager.getConnection();
        try {
            return (Server) found(Server.findById(conn, false, serverId), "SERVER", serverId);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public Server findServer(String name) {
        Connection conn = ConnectionManager.getConnection();
        try {
            return Server.findByName(conn, name);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public ManagedSystem findManagedSystem(int systemId) {
        Connection conn = ConnectionManager.getConnection();
        try {
            return (ManagedSystem) found(ManagedSystem.findManagedSystemById(conn, systemId), "MANAGED_SYSTEM", systemId);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public DeviceModel findDeviceModelByName(String name) {
        Connection conn = ConnectionManager.getConnection();
        try {
            return DeviceModel.findByName(conn, name);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /** A look-up or change on a connection of its own. */
    private interface Work {
        Object run(Connection conn) throws DataCenterException, SQLException;
    }

    /** Runs the work; with commit, commits what it changed. */
    private static Object run(boolean commit, Work work) throws DataCenterException {
        Connection conn = ConnectionManager.getConnection();
        try {
            Object result = work.run(conn);
            if (commit) {
                conn.commit();
            }
            return result;
        } catch (SQLException e) {
            throw new DataCenterSystemException(e);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /** A look-up that cannot fail but for the database. */
    private static Object read(Work work) {
        try {
            return run(false, work);
        } catch (DataCenterException e) {
            throw new KanahaSystemException(e);
        }
    }

    /** The object, or COPJEE031 when there is none. */
    private static Object found(Object o, String type, int id) {
        if (o == null) {
            throw new KanahaSystemException(ErrorCode.COPJEE031EdcmObjectNotFound, new String[] { type, Integer.toString(id) });
        }
        return o;
    }

    public Acl findAcl(int aclId) {
        return (Acl) found(read(c -> Acl.findById(c, aclId)), "ACL", aclId);
    }

    public ClusterAdminServer findAnyClusterAdminServerByClusterId(int clusterId) {
        return (ClusterAdminServer) read(c -> {
            Integer adminId = (Integer) new com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate(c,
                    "SELECT cluster_admin_server_id FROM cluster WHERE cluster_id = ?", new Object[] { Integer.valueOf(clusterId) }) {
            }.selectOne(false);
            return adminId == null ? null : ClusterAdminServer.findById(c, adminId.intValue());
        });
    }

    public Collection findVirtualIpsByClusterId(int clusterId) {
        return (Collection) read(c -> VirtualIp.findByClusterId(c, clusterId));
    }

    public LoadBalancer findLoadBalancer(int loadBalancerId) {
        return (LoadBalancer) found(read(c -> LoadBalancer.findById(c, loadBalancerId)), "LOAD_BALANCER", loadBalancerId);
    }

    public Router findRouter(int routerId) {
        return (Router) found(read(c -> Router.findById(c, routerId)), "ROUTER", routerId);
    }

    public Switch findSwitch(int switchId) {
        return (Switch) found(read(c -> Switch.findById(c, switchId)), "SWITCH", switchId);
    }

    public String findManagementIpaddress(int systemId) {
        return (String) read(c -> NetworkInterface.findManagementIpaddress(c, systemId));
    }

    public Collection findNicsBySystemId(int systemId) {
        return (Collection) read(c -> ManagedSystem.getNics(c, systemId));
    }

    public Collection findNetworkInterfacesBySystemId(int systemId) {
        return (Collection) read(c -> NetworkInterface.findBySystemId(c, systemId));
    }

    public Collection findNetworkInterfacesByNicId(int nicId) {
        return (Collection) read(c -> NetworkInterface.findByNicId(c, nicId));
    }

    public ApplicationProtocol findApplicationProtocolByName(String name) {
        return (ApplicationProtocol) read(c -> ApplicationProtocol.findByName(c, name));
    }

    public Collection findProtocolEndPointBySystemAppProtocolContext(int systemId, int appProtocolId, String context) {
        return (Collection) read(c -> ProtocolEndPoint.findBySystemAppProtocolContext(c, systemId, appProtocolId, context));
    }

    public Subnetwork findSubnetwork(int subnetworkId) {
        return (Subnetwork) found(read(c -> Subnetwork.findById(c, subnetworkId)), "SUBNETWORK", subnetworkId);
    }

    public Route findRoute(int routeId) {
        return (Route) found(read(c -> Route.findById(c, routeId)), "ROUTE", routeId);
    }

    public RealIp findRealIp(int realIpId) {
        return (RealIp) found(read(c -> RealIp.findById(c, realIpId)), "REAL_IP", realIpId);
    }

    public Collection findRealIpByNetworkInterface(int networkInterfaceId) throws DataCenterException {
        return (Collection) run(false, c -> {
            if (NetworkInterface.findById(c, false, networkInterfaceId) == null) {
                throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound,
                        new String[] { "NETWORK_INTERFACE", Integer.toString(networkInterfaceId) });
            }
            return RealIp.findByNetworkInterfaceId(c, networkInterfaceId);
        });
    }

    public ProtocolEndPoint findProtocolEndPoint(int sapId) {
        return (ProtocolEndPoint) read(c -> ProtocolEndPoint.findById(c, sapId));
    }

    public DefaultProtocolEndPoint findDefaultProtocolEndPoint(int deviceId, int operationTypeId) {
        return (DefaultProtocolEndPoint) read(c -> DefaultProtocolEndPoint.find(c, deviceId, operationTypeId));
    }

    public DcmObjectSoftwareStack findDcmObjectStackByDcmObjectId(int dcmObjectId) {
        return (DcmObjectSoftwareStack) read(c -> DcmObjectSoftwareStack.findByDcmObjectId(c, dcmObjectId));
    }

    public SoftwareProduct findSoftwareProduct(int productId) {
        return (SoftwareProduct) found(read(c -> SoftwareProduct.findById(c, productId)), "SOFTWARE_PRODUCT", productId);
    }

    public SoftwareStack findSoftwareStack(int stackId) {
        return (SoftwareStack) found(read(c -> SoftwareStack.findSoftwareStackById(c, false, stackId)), "SOFTWARE_STACK",
                stackId);
    }

    public SoftwareStackEntry findSoftwareStackEntry(int entryId) {
        return (SoftwareStackEntry) read(c -> SoftwareStackEntry.findById(c, entryId));
    }

    public SoftwareStackEntry findStackEntryByParentStackIdAndProductId(int stackId, int productId)
            throws DataCenterException {
        return (SoftwareStackEntry) run(false, c -> {
            if (SoftwareStack.findSoftwareStackById(c, false, stackId) == null) {
                throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound,
                        new String[] { "SOFTWARE_STACK", Integer.toString(stackId) });
            }
            return SoftwareStackEntry.findByStackAndProduct(c, stackId, productId);
        });
    }

    public Collection findChildStacksByParentStackId(int stackId, boolean nested) {
        return (Collection) read(c -> SoftwareStack.findChildStacks(c, stackId, nested));
    }

    public SoftwareAssociation findSoftwareAssocByProductAndManagedSystemId(int productId, int managedSystemId) {
        return (SoftwareAssociation) read(c -> SoftwareAssociation.findByProductAndManagedSystemId(c, productId,
                managedSystemId));
    }

    public String findSoftwareEntityParameterValueByProductIdAndName(int productId, String name) {
        return (String) read(c -> SoftwareEntityParameter.findValue(c, SoftwareEntityParameter.PRODUCT, productId, name));
    }

    public String findSoftwareEntityParameterValueByEntryIdAndName(int entryId, String name) {
        return (String) read(c -> SoftwareEntityParameter.findValue(c, SoftwareEntityParameter.ENTRY, entryId, name));
    }

    public String findSoftwareEntityParameterValueByModuleIdAndName(int moduleId, String name) {
        return (String) read(c -> SoftwareEntityParameter.findValue(c, SoftwareEntityParameter.MODULE, moduleId, name));
    }

    public SystemStorageCapSettings findSystemStorageCapSettings(int settingsId) {
        return (SystemStorageCapSettings) read(c -> SystemStorageCapSettings.findById(c, false, settingsId));
    }

    public Collection findSystemStorageCapSettingsByVolumeContainerSettingsId(int vcsId) {
        return (Collection) read(c -> SystemStorageCapSettings.findByVolumeContainerSettingsId(c, vcsId));
    }

    public Collection findStorageVolumesByStoragePoolAndStateAndCapData(Integer poolId, int state,
            Integer raidRedundancyId, Double sizeMin, Integer dataRedundancyMax, Integer dataRedundancyMin,
            Integer packageRedundancyMax, Integer packageRedundancyMin, Integer functionTypeId) {
        return (Collection) read(c -> StorageVolume.findByStoragePoolAndStateAndCapData(c, false, poolId, state,
                raidRedundancyId, sizeMin, dataRedundancyMax, dataRedundancyMin, packageRedundancyMax,
                packageRedundancyMin, functionTypeId));
    }

    public Collection findStorageVolumesByFrameIdAndStateAndCapData(int frameId, int state, Integer raidRedundancyId,
            Double sizeMin, Integer dataRedundancyMax, Integer dataRedundancyMin, Integer packageRedundancyMax,
            Integer packageRedundancyMin, Integer functionTypeId) {
        return (Collection) read(c -> StorageVolume.findBySanFrameAndStateAndCapData(c, false, frameId, state,
                raidRedundancyId, sizeMin, dataRedundancyMax, dataRedundancyMin, packageRedundancyMax,
                packageRedundancyMin, functionTypeId));
    }

    public void updateStorageVolume(StorageVolume volume) {
        try {
            run(true, c -> {
                volume.update(c);
                return null;
            });
        } catch (DataCenterException e) {
            throw new KanahaSystemException(e);
        }
    }

    public void deleteNetworkInterface(Integer networkInterfaceId) throws DataCenterException {
        run(true, c -> {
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
        return ((Integer) run(true, c -> Integer.valueOf(HostPlatform.allocateVirtualServer(c, hostPlatformId,
                serverTemplateId, name)))).intValue();
    }

    public int allocateVirtualResource(int hostPlatformId, int serverId, int resourceRequirementId)
            throws DataCenterException {
        return ((Integer) run(true, c -> Integer.valueOf(HostPlatform.allocateVirtualResource(c, hostPlatformId,
                serverId, resourceRequirementId)))).intValue();
    }
}
