/*
 * Each case pairs a logical operation with its declared parameter list, the expected stored
 * parameters and a call to the matching proxy, and the Parameterized runner builds one test
 * instance per case. A test first saves a workflow implementing the operation so the proxy has one
 * to run. It then invokes the call as the superuser and reads back the request whose id the call
 * returned. The stored string joins the parameters as name=value, sorted by name and then by array
 * index, so one comparison checks key names, argument placement and the omission of nulls.
 */
package com.quasavio.ejb.dcm.interaction;

import static org.junit.Assert.assertEquals;

import com.quasavio.ejb.ServiceFixture;
import com.quasavio.users.DirectoryFixture;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * One operation of each bean through its proxy and the application server stand-in, run by a
 * superuser: the stored request names the logical operation and holds the keys the bean set (the
 * operation declares them all; keys whose value is null are not stored).
 */
@RunWith(Parameterized.class)
public class ComponentProxyTest {

    /**
     * The static block below fills this collection, and it runs after this initializer only
     * because it comes later in the class; cases() hands the same collection to the runner.
     */
    private static final Collection CASES = new ArrayList();

    /**
     * Each entry is an Object[] whose order matches the constructor's parameters: operation,
     * declared list, stored string, call.
     */
    private static void c(String ldo, String declared, String stored, Callable call) {
        CASES.add(new Object[] { ldo, declared, stored, call });
    }

    static {
        c("Application.Deploy", "ApplicationID", "ApplicationID=7", () -> new ApplicationComponentProxy().deploy(7));
        c("BackupResource.Backup", "BackupResourceID,BackupSystemID", "BackupResourceID=1 BackupSystemID=2",
                () -> new BackupResourceComponentProxy().backup(1, 2));
        c("BootServer.ReplicateImage", "SourceBootServerID,ImageID,DestinationBootServerID,DestinationFileRepositoryID,"
                + "DestinationPath,NewImageName,NewImageID", "DestinationBootServerID=3 DestinationFileRepositoryID=4 "
                + "DestinationPath=/img ImageID=2 NewImageID=7 NewImageName=copy SourceBootServerID=1",
                () -> new BootServerComponentProxy().replicateImage(1, 2, 3, 4, "/img", "copy", 7));
        // The null ServerID is left out of the stored string even though the workflow declares it.
        c("Cluster.AddServer", "ClusterID,ServerID", "ClusterID=5", () -> new ClusterComponentProxy().addServer(5, null));
        // An entry declared as "array ClusterNodeIDs" stores one row per element under the same
        // name, 8 then 9 in param_index order; the null ChildGroupID is not stored.
        c("ClusterDomain.CreateResourceGroup", "ClusterDomainID,GroupName,ParentGroupID,ChildGroupID,array ClusterNodeIDs",
                "ClusterDomainID=1 ClusterNodeIDs=8 ClusterNodeIDs=9 GroupName=g ParentGroupID=2",
                () -> new ClusterDomainComponentProxy().createResourceGroup(1, "g", 2, null, new String[] { "8", "9" }));
        c("ClusterResource.Update", "ClusterResourceID,ClusterResourceGroupID,array NewResourceAttributeNames,"
                + "array NewResourceAttributeValues", "ClusterResourceGroupID=4 ClusterResourceID=3 NewResourceAttributeNames=a "
                + "NewResourceAttributeValues=b", () -> new ClusterResourceComponentProxy().update(3, 4, new String[] { "a" },
                new String[] { "b" }));
        c("DeploymentPlan.Deploy", "DeploymentPlanID", "DeploymentPlanID=6", () -> new DeploymentPlanComponentProxy().deploy(6));
        // The seventh argument, client, lands under ClientCredentialsKey and the eighth, host,
        // under HostCredentialsKey, the reverse of their declared order.
        c("Device.CopyFile", "SourceDeviceID,SourcePath,SourceFile,DestinationDeviceID,DestinationPath,DestinationFile,"
                + "HostCredentialsKey,ClientCredentialsKey,TimeoutInSeconds", "ClientCredentialsKey=client DestinationDeviceID=2 "
                + "DestinationFile=g DestinationPath=/d HostCredentialsKey=host SourceDeviceID=1 SourceFile=f SourcePath=/s "
                + "TimeoutInSeconds=30", () -> new DeviceComponentProxy().copyFile(1, "/s", "f", 2, "/d", "g", "client", "host", 30));
        // Expected strings follow the database's ordering by name, which puts upper-case letters
        // first, so DCMObjectID precedes DeviceDriverID and NICID precedes NetworkInterfaceName.
        c("DeviceDriver.Associate", "DeviceDriverID,DCMObjectID", "DCMObjectID=2 DeviceDriverID=1",
                () -> new DeviceDriverComponentProxy().associate(1, 2));
        c("Discovery.CheckStatus", "DiscoveryID", "DiscoveryID=4", () -> new DiscoveryComponentProxy().checkStatus(4));
        c("EventConsumer.OnEvent", "EventConsumerID,EventTypeID,Event", "Event=<e/> EventConsumerID=1 EventTypeID=2",
                () -> new EventConsumerComponentProxy().onEvent(1, 2, "<e/>"));
        c("FileRepository.GetFile", "FileRepositoryID,SourcePath,SourceFileName,DestinationId,DestinationPath,DestinationFileName",
                "DestinationFileName=b DestinationId=2 DestinationPath=/d FileRepositoryID=1 SourceFileName=a SourcePath=/s",
                () -> new FileRepositoryComponentProxy().getFile(1, "/s", "a", 2, "/d", "b"));
        c("Firewall.EnableACL", "FirewallID,ACLID,DestinationNetworkInterfaceID,ACLType",
                "ACLID=3 ACLType=4 DestinationNetworkInterfaceID=2 FirewallID=1", () -> new FirewallComponentProxy().enableACL(1, 2, 3, 4));
        // A double argument is stored as its text, 2.5 here.
        c("HostPlatform.ExpandResourceAllocation", "HostPlatformID,ResourceAllocationID,HowMany,Size",
                "HostPlatformID=1 HowMany=3 ResourceAllocationID=2 Size=2.5",
                () -> new HostPlatformComponentProxy().expandResourceAllocation(1, 2, 3, 2.5));
        // The proxy takes eight arguments for seven declared keys; the second, 9, appears under
        // none of them, while NICID takes the third, 2.
        c("IPSystem.AddIPAddress", "DeviceID,NICID,DestinationSubnetworkID,IPAddress,NetworkInterfaceName,DefaultGateway,IsManaged",
                "DefaultGateway=gw DestinationSubnetworkID=3 DeviceID=1 IPAddress=ip IsManaged=true NICID=2 NetworkInterfaceName=eth0",
                () -> new IPSystemComponentProxy().addIPAddress(1, 9, 2, 3, "eth0", "ip", "gw", true));
        c("LoadBalancer.AddRealIPToVirtualIP", "LoadBalancerID,NetworkInterfaceID,Port,Protocol,Weight,MaxConnections,"
                + "DestinationVIPID", "DestinationVIPID=3 LoadBalancerID=1 MaxConnections=10 NetworkInterfaceID=2 Port=80 "
                + "Protocol=tcp Weight=1.5", () -> new LoadBalancerComponentProxy().addRealIPToVirtualIP(1, 2, 80, "tcp", 1.5, 10, 3));
        c("MonitoringApplication.ConfigureMonitoring", "MonitoringApplicationID,ResourceID,MonitoringConfigID",
                "MonitoringApplicationID=1 MonitoringConfigID=3 ResourceID=2",
                () -> new MonitoringApplicationComponentProxy().configureMonitoring(1, 2, 3));
        c("OperatingSystem.ApplyRoutingTable", "OperatingSystemID,DeviceID,RoutingTableID,NetworkInterfaceID,RemoveExistingRoutes",
                "DeviceID=2 NetworkInterfaceID=4 OperatingSystemID=1 RemoveExistingRoutes=false RoutingTableID=3",
                () -> new OperatingSystemComponentProxy().applyRoutingTable(1, 2, 3, 4, false));
        c("Router.CreateRoute", "RouterID,NetworkInterfaceID,SubnetworkID,Gateway", "Gateway=gw NetworkInterfaceID=2 RouterID=1 "
                + "SubnetworkID=3", () -> new RouterComponentProxy().createRoute(1, 2, 3, "gw"));
        c("SANFabric.CreateZone", "SANFabricID,ZoneName,array SANPortIDs", "SANFabricID=1 SANPortIDs=5 SANPortIDs=6 ZoneName=z",
                () -> new SANFabricComponentProxy().createZone(1, "z", new String[] { "5", "6" }));
        c("SPService.Reserve", "SPServiceID,SPServiceInstanceID,SPOrderID", "SPOrderID=3 SPServiceID=1 SPServiceInstanceID=2",
                () -> new SPServiceComponentProxy().reserve(1, 2, 3));
        // Reserve and Modify share a proxy and the same keys, so only the stored workflow_name
        // tells their requests apart.
        c("SPService.Modify", "SPServiceID,SPServiceInstanceID,SPOrderID", "SPOrderID=3 SPServiceID=1 SPServiceInstanceID=2",
                () -> new SPServiceComponentProxy().modify(1, 2, 3));
        c("ServiceAccessPoint.CreateSNMPCredential", "ServiceAccessPointID,Community,SearchKey,AreDefaultCredentials",
                "AreDefaultCredentials=true Community=public SearchKey=k ServiceAccessPointID=1",
                () -> new ServiceAccessPointComponentProxy().createSNMPCredentials(1, "public", "k", true));
        c("Software.CheckStatus", "SoftwareID,DeviceID", "DeviceID=2 SoftwareID=1", () -> new SoftwareComponentProxy().checkStatus(1, 2));
        c("SoftwareDistributionApplication.RegisterSoftwarePackage", "SoftwareDistributionApplicationID,ThirdPartySoftwarePackageID",
                "SoftwareDistributionApplicationID=1 ThirdPartySoftwarePackageID=2",
                () -> new SoftwareDistributionApplicationComponentProxy().registerSoftwarePackage(1, 2));
        c("SoftwareStack.Install", "SoftwareStackID,DeviceID", "DeviceID=2 SoftwareStackID=1",
                () -> new SoftwareStackComponentProxy().install(1, 2));
        c("StorageManager.Clone", "StorageManagerID,VolumeContainerID,ServerID", "ServerID=3 StorageManagerID=1 VolumeContainerID=2",
                () -> new StorageManagerComponentProxy().clone(1, 2, 3));
        // The requirement IDs are passed as one string and stored as given.
        c("StoragePool.GetStorageVolumes", "StoragePoolID,StorageCapabilitiesRequirementIDs",
                "StorageCapabilitiesRequirementIDs=4 StoragePoolID=1", () -> new StoragePoolComponentProxy().getStorageVolumes(1, "4"));
        c("StorageSubsystem.MapVolumeArrayToFA", "StorageSubsystemID,array StorageVolumeIDs,SANPortID,array LUNs",
                "LUNs=0 SANPortID=2 StorageSubsystemID=1 StorageVolumeIDs=7", () -> new StorageSubsystemComponentProxy()
                .mapVolumeArrayToFA(1, new String[] { "7" }, 2, new String[] { "0" }));
        c("Switch.MovePortToVLAN", "SwitchID,SourceVLANID,DestinationVLANID,PortModule,PortNumber",
                "DestinationVLANID=3 PortModule=m PortNumber=4 SourceVLANID=2 SwitchID=1",
                () -> new SwitchComponentProxy().movePortToVLAN(1, 2, 3, "m", 4));
        c("TpmTask.Execute", "TaskID", "TaskID=9", () -> new TpmTaskComponentProxy().execute(9));
    }

    /**
     * The {0} name labels each run with its operation, for example TpmTask.Execute.
     */
    @Parameters(name = "{0}")
    public static Collection cases() {
        return CASES;
    }

    private final String ldo;
    private final String declared;
    private final String stored;
    private final Callable call;

    public ComponentProxyTest(String ldo, String declared, String stored, Callable call) {
        this.ldo = ldo;
        this.declared = declared;
        this.stored = stored;
        this.call = call;
    }

    /**
     * The directory and the superuser are set up once for all cases and stopped after the last
     * one.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        ServiceFixture.superuser("ixsuper");
    }

    @AfterClass
    public static void tearDown() {
        DirectoryFixture.stop();
    }

    @Test
    public void operationStoresItsRequest() throws Exception {
        // For TpmTask.Execute this saves "workflow IX_TpmTask_Execute(in TaskID) implements
        // TpmTask.Execute"; for ClusterDomain.CreateResourceGroup the array entry becomes "in
        // array ClusterNodeIDs". The workflow name differs per case, so each run adds a new
        // workflow.
        ServiceFixture.saveWorkflow("workflow IX_" + ldo.replace('.', '_') + "(in " + declared.replace(",", ", in ")
                + ") implements " + ldo + "\n");
        // call::call adapts the Callable to PrivilegedExceptionAction, since both are a
        // no-argument method that returns Object and may throw; the boxed result is the request id
        // queried below.
        Integer id = (Integer) ServiceFixture.doAs("ixsuper", call::call);

        assertEquals(ldo, ServiceFixture.value("SELECT workflow_name FROM deployment_request WHERE deployment_request_id = ?", id));
        // LISTAGG over no rows yields null, so COALESCE turns an empty parameter set into the
        // empty string.
        assertEquals(stored, ServiceFixture.value("SELECT COALESCE(LISTAGG(name || '=' || input_value, ' ') WITHIN GROUP "
                + "(ORDER BY name, param_index), '') FROM deployment_request_parameter WHERE deployment_request_id = ?", id));
    }
}
