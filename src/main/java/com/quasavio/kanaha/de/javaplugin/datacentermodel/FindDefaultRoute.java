package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.RouteTemplate;
import com.quasavio.kanaha.datacentermodel.ServerTemplate;
import com.quasavio.kanaha.datacentermodel.Subnetwork;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;

public class FindDefaultRoute extends BaseDcmDriver {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n(C) Copyright Example Corp.\nAll Rights Reserved";

  // Input parameter constants.
  public static final String GROUP_ID_PROPNAME = "Group of Servers ID";

  // Output parameter constants.
  public static final String GATEWAY_PROPNAME = "Gateway";
  public static final String IPADDRESS_PROPNAME = "IP Address";
  public static final String NET_MASK_PROPNAME = "Net Mask";
  public static final String DEFAULT_IP_ADDRESS = "0.0.0.0";
  public static final String DEFAULT_NETMASK = "255.255.255.255";

  /**
   * Constructor.
   * 
   * @throws DeploymentException 
   */
  public FindDefaultRoute() throws DeploymentException {
    super();
  }

  public void doIt(ParameterStack runtimeParameters) throws DeploymentException {

    // Get the inputs.
    int groupId = stringToInt(runtimeParameters.getVariableNewValue(GROUP_ID_PROPNAME));

    // Get the Default Route, if any. 
    DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
    UCFactory.newUserInterfaceUC();
    Connection context = ConnectionManager.getConnection();
    try {
      ServerTemplate serverTemplate = ServerTemplate.findFirstByOwner(context, new Integer(groupId));
      Collection routeTemplates = serverTemplate.getRouteTemplates(context, false);
      Iterator iter = routeTemplates.iterator();
      while (iter.hasNext()) {
        RouteTemplate routeTemplate = (RouteTemplate) iter.next();
        Subnetwork subnet = dcm.findSubnetwork(routeTemplate.getSubnetId());
        // The subnetwork record from the deployment engine decides the match, while the outputs
        // below come from the route template's own subnet fields. A route matches only if both its
        // address and its mask equal the default constants exactly as strings.
        if (subnet.getIpaddress().equals(DEFAULT_IP_ADDRESS) && subnet.getNetmask().equals(DEFAULT_NETMASK)) {
          // Default route!
          runtimeParameters.setVariableNewValue(GATEWAY_PROPNAME, routeTemplate.getGateway());
          runtimeParameters.setVariableNewValue(IPADDRESS_PROPNAME, routeTemplate.getSubnetIpAddress());
          runtimeParameters.setVariableNewValue(NET_MASK_PROPNAME, routeTemplate.getSubnetNetmask());
          return;
        } // if
      } // while
      // If we get here, no default route was found.
      runtimeParameters.setVariableNewValue(GATEWAY_PROPNAME, null);
      runtimeParameters.setVariableNewValue(IPADDRESS_PROPNAME, null);
      runtimeParameters.setVariableNewValue(NET_MASK_PROPNAME, null);

    } finally {
      ConnectionManager.closeConnection(context);
    } // finally
  } // doIt
}
