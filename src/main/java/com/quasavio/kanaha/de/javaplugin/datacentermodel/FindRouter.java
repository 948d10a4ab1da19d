/*
 * Loads a router by the id given in "Router ID" and writes its name, maintenance flag, failure
 * flag and management IP address as output parameters. The flags are turned into text by
 * concatenating them with an empty string. The management address comes from a separate use-case
 * query keyed by the same router id, not from the router object.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.Router;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

public class FindRouter extends BaseDcmDriver {

   public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
      + "5724-F75\n"
      + "(C) Copyright Example Vendor  2003, 2004, 2005\n"
      + "All Rights Reserved\n"
      + "US Government Users Restricted Rights -Use, duplication or \n"
      + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

   //the parameter names
   public static final String ROUTER_ID_PROPNAME = "Router ID";
   /**
    * Output names; the router id is only read, never written back.
    */
   public static final String NAME_PROPNAME = "Name";
   public static final String IS_FAILED_PROPNAME = "Is Failed";
   public static final String IS_IN_MAINTENANCE_PROPNAME = "Is In Maintenance";
   public static final String MGMT_IPADDRESS_PROPNAME = "Management IP Address";

   public FindRouter ()
      throws DeploymentException 
   {
      super();
   }

   public void doIt(ParameterStack runtimeParameters) 
      throws DeploymentException 
   {
      //get id as int
      int routerId = stringToInt(runtimeParameters.getVariableNewValue(ROUTER_ID_PROPNAME));

      DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
      Router router = dcm.findRouter(routerId);
      
      runtimeParameters.setVariableNewValue(NAME_PROPNAME, router.getName());
      // Concatenating the boolean with "" gives "true" or "false".
      runtimeParameters.setVariableNewValue(IS_IN_MAINTENANCE_PROPNAME, "" + router.isInMaintenance());
      runtimeParameters.setVariableNewValue(IS_FAILED_PROPNAME, "" + router.isFailed());
      // Keyed by routerId, the same input id, so this query is independent of the router object
      // loaded above.
      runtimeParameters.setVariableNewValue(MGMT_IPADDRESS_PROPNAME, dcm.findManagementIpaddress(routerId));
   }
}
