/*
 * Looks up a load balancer by the ID in the runtime parameters and publishes its name, its
 * maintenance and failure flags and its management IP address as outputs. The flags are rendered
 * as "true" or "false" through string concatenation. The management address comes from a separate
 * deployment engine query keyed by the same ID, the same lookup used for boot servers.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.LoadBalancer;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

public class FindLoadBalancer extends BaseDcmDriver {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n(C) Copyright Example Corp.\nAll Rights Reserved";

  // Input parameter constants.
  public static final String LOAD_BALANCER_ID_PROPNAME = "Load Balancer ID";

  // Output parameter constants.
  public static final String NAME_PROPNAME = "Name";
  public static final String IS_FAILED_PROPNAME = "Is Failed";
  public static final String IS_IN_MAINTENANCE_PROPNAME = "Is In Maintenance";
  public static final String MGMT_IPADDRESS_PROPNAME = "Management IP Address";

  /**
   * Constructor.
   * @throws DeploymentException 
   */
  public FindLoadBalancer() throws DeploymentException {
    super();
  }

  public void doIt(ParameterStack runtimeParameters) throws DeploymentException {

    // Get the inputs.
    int loadBalancerId = stringToInt(runtimeParameters.getVariableNewValue(LOAD_BALANCER_ID_PROPNAME));

    // Get the Load Balancer.
    DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
    LoadBalancer loadBalancer = dcm.findLoadBalancer(loadBalancerId);
    runtimeParameters.setVariableNewValue(NAME_PROPNAME, loadBalancer.getName());
    runtimeParameters.setVariableNewValue(IS_IN_MAINTENANCE_PROPNAME, "" + loadBalancer.isInMaintenance());
    runtimeParameters.setVariableNewValue(IS_FAILED_PROPNAME, "" + loadBalancer.isFailed());
    // The load balancer's ID doubles as the key for the management IP lookup, so no extra input is
    // needed: an ID of 7 queries the management address of device 7.
    runtimeParameters.setVariableNewValue(MGMT_IPADDRESS_PROPNAME, dcm.findManagementIpaddress(loadBalancerId));
  } // doIt
}
