/*
 * Looks up a cluster by the ID found in the runtime parameters and copies its attributes, its
 * admin server ID and one virtual IP into named output variables on the same stack. All lookups go
 * through one deployment engine use case obtained per call. Booleans and counts are turned into
 * text by string concatenation, and IDs by integerIdToStringId. Optional parts are written as null
 * when absent, so every output name is assigned on each run whether or not the cluster has them.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.Cluster;
import com.quasavio.kanaha.datacentermodel.ClusterAdminServer;
import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.datacentermodel.VirtualIp;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

import java.util.Collection;
import java.util.Iterator;

public class FindCluster extends BaseDcmDriver {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n(C) Copyright Example Corp.\nAll Rights Reserved";

  // Input parameter constants.
  public static final String CLUSTER_ID_PROPNAME = "Cluster ID";

  // Output parameter constants.
  public static final String NAME_PROPNAME = "Name";
  public static final String POOL_ID_PROPNAME = "Pool ID";
  public static final String IS_IN_MAINTENANCE_PROPNAME = "Is In Maintenance";
  public static final String MAX_NUM_SVRS_PROPNAME = "Max Number of Servers";
  public static final String MIN_NUM_SVRS_PROPNAME = "Min Number of Servers";
  public static final String VIRTUAL_IP_PROPNAME = "Virtual IP Address";
  public static final String VIRTUAL_PORT_PROPNAME = "Virtual Port";
  public static final String VIRTUAL_IP_ID_PROPNAME = "Virtual IP ID";
  public static final String IS_MANAGED_PROPNAME = "Is Managed";
  public static final String APPLICATION_ID_PROPNAME = "Application ID";
  public static final String LOADBALANCER_ID_PROPNAME = "Load Balancer ID";
  public static final String ADMIN_SERVER_ID_PROPNAME = "Admin Server ID";
  public static final String TIER_NUMBER_PROPNAME = "Tier Number";

  /**
   * Constructor.
   * 
   * @throws DeploymentException
   */
  public FindCluster() throws DeploymentException {
    super();
  }

  public void doIt(ParameterStack runtimeParameters) throws DeploymentException {

    // Get the inputs.
    int clusterId = stringToInt(runtimeParameters.getVariableNewValue(CLUSTER_ID_PROPNAME));

    // Get the Cluster.
    DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
    Cluster cluster = dcm.findCluster(clusterId);
    runtimeParameters.setVariableNewValue(NAME_PROPNAME, cluster.getName());
    runtimeParameters.setVariableNewValue(POOL_ID_PROPNAME, integerIdToStringId(cluster.getPoolId()));
    // Concatenating with an empty string renders booleans as "true" or "false" and the server
    // counts as decimal text, so a maximum of 4 becomes "4".
    runtimeParameters.setVariableNewValue(IS_IN_MAINTENANCE_PROPNAME, "" + cluster.isInMaintenance());
    runtimeParameters.setVariableNewValue(MAX_NUM_SVRS_PROPNAME, "" + cluster.getMaxServers());
    runtimeParameters.setVariableNewValue(MIN_NUM_SVRS_PROPNAME, "" + cluster.getMinServers());
    runtimeParameters.setVariableNewValue(IS_MANAGED_PROPNAME, "" + cluster.isManaged());
    runtimeParameters.setVariableNewValue(APPLICATION_ID_PROPNAME, integerIdToStringId(cluster.getApplicationId()));
    runtimeParameters.setVariableNewValue(TIER_NUMBER_PROPNAME, integerIdToStringId(cluster.getTier()));

    // Get the Cluster Admin Server, if any.
    ClusterAdminServer adminServer = dcm.findAnyClusterAdminServerByClusterId(clusterId);
    if (adminServer != null) {
      runtimeParameters.setVariableNewValue(ADMIN_SERVER_ID_PROPNAME, integerIdToStringId(adminServer.getId()));
    } else {
      runtimeParameters.setVariableNewValue(ADMIN_SERVER_ID_PROPNAME, null);
    }

    // Get the Cluster VIP, if any.
    Collection vips = dcm.findVirtualIpsByClusterId(clusterId);
    Iterator iterVIP = vips.iterator();
    // Only the first virtual IP the collection's iterator returns is reported and any further ones
    // are ignored, so with two VIPs the order of the returned collection decides which one
    // appears.
    if (iterVIP.hasNext()) {
      VirtualIp vip = (VirtualIp) iterVIP.next();
      runtimeParameters.setVariableNewValue(VIRTUAL_IP_ID_PROPNAME, "" + vip.getId());
      runtimeParameters.setVariableNewValue(LOADBALANCER_ID_PROPNAME, "" + vip.getLoadBalancerId());
      runtimeParameters.setVariableNewValue(VIRTUAL_IP_PROPNAME, vip.getVirtualIpAddress());
      // Only the first port of the inbound TCP port range is exported as the virtual port.
      runtimeParameters.setVariableNewValue(VIRTUAL_PORT_PROPNAME, "" + vip.getInTcpPortFirst());
    } else {
      // With no VIP, all four related outputs are set to null together, keeping them consistent
      // with each other.
      runtimeParameters.setVariableNewValue(VIRTUAL_IP_ID_PROPNAME, null);
      runtimeParameters.setVariableNewValue(LOADBALANCER_ID_PROPNAME, null);
      runtimeParameters.setVariableNewValue(VIRTUAL_IP_PROPNAME, null);
      runtimeParameters.setVariableNewValue(VIRTUAL_PORT_PROPNAME, null);
    } // if
  } // doIt
}
