/*
 * Loads a route by the id in the "Route ID" parameter and writes its gateway, interface id and
 * subnetwork id as output parameters. When the route refers to a subnetwork, a second lookup
 * fetches that subnetwork to supply the destination address and net mask. Otherwise both of those
 * outputs are set to null, so all five outputs are written on either path.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.Route;
import com.quasavio.kanaha.datacentermodel.Subnetwork;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

public class FindRoute extends BaseDcmDriver {

   public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
      + "5724-F75\n"
      + "(C) Copyright Example Vendor  2003, 2004, 2005\n"
      + "All Rights Reserved\n"
      + "US Government Users Restricted Rights -Use, duplication or \n"
      + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

   //the parameter name
   public static final String ROUTE_ID_PROPNAME = "Route ID";
   public static final String GATEWAY_PROPNAME = "Gateway";
   public static final String NET_ITF_ID_PROPNAME = "Network Interface ID";
   public static final String SUBNET_ID_PROPNAME = "Subnetwork ID";

   /**
    * Destination and net mask come from the route's subnetwork record, not from the route itself.
    */
   public static final String DESTINATION_PROPNAME = "Destination";
   public static final String NETMASK_PROPNAME = "Net Mask";

   public FindRoute ()
      throws DeploymentException 
   {
      super();
   }

   public void doIt(ParameterStack runtimeParameters) 
      throws DeploymentException 
   {
      //get id as int
      int routeId = stringToInt(runtimeParameters.getVariableNewValue(ROUTE_ID_PROPNAME));

      DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
      // The route is used directly; its getters supply the first three outputs.
      Route route = dcm.findRoute(routeId);
      
      runtimeParameters.setVariableNewValue(GATEWAY_PROPNAME, route.getGateway());
      runtimeParameters.setVariableNewValue(NET_ITF_ID_PROPNAME, integerIdToStringId(route.getInterfaceId()));

      //retrieve the subnetwork info if any
      Integer subnetId = route.getSubnetId();
      // The subnet id is written before the null test, so this output is set whether or not the
      // route has a subnetwork.
      runtimeParameters.setVariableNewValue(SUBNET_ID_PROPNAME, integerIdToStringId(subnetId));
      if (subnetId != null)
      {
         // A second query on the same use-case object, made only when the route names a
         // subnetwork.
         Subnetwork subnet = dcm.findSubnetwork(subnetId);
         runtimeParameters.setVariableNewValue(DESTINATION_PROPNAME, subnet.getIpaddress());
         runtimeParameters.setVariableNewValue(NETMASK_PROPNAME, subnet.getNetmask());
      }
      else
      {
         // Both outputs are set to null explicitly instead of being skipped, so the caller sees
         // these variables written on this path as well.
         runtimeParameters.setVariableNewValue(DESTINATION_PROPNAME, null);
         runtimeParameters.setVariableNewValue(NETMASK_PROPNAME, null);
      }
   }
}
