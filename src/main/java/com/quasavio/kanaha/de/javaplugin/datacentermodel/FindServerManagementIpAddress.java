/*
 * Reads a server id from "Server ID", asks the data-center model for that server's management IP
 * address, and writes the result to "Server IP Address".
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

public class FindServerManagementIpAddress extends BaseDcmDriver {

   public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
      + "5724-F75\n"
      + "(C) Copyright Example Vendor  2003, 2004, 2005\n"
      + "All Rights Reserved\n"
      + "US Government Users Restricted Rights -Use, duplication or \n"
      + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

   /**
    * the parameters names
    */
   public static final String SERVER_ID_PROPNAME = "Server ID";
   /**
    * Output parameter holding the address exactly as the query returns it.
    */
   public static final String SERVER_IPADDRESS_PROPNAME = "Server IP Address";
   
   public FindServerManagementIpAddress ()
      throws DeploymentException 
   {
      super();
   }

   public void doIt(ParameterStack runtimeParameters) 
      throws DeploymentException 
   {
      //get id as int
      int serverId = stringToInt(runtimeParameters.getVariableNewValue(SERVER_ID_PROPNAME));

      DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
      // The same id-keyed query that FindServer and FindRouter use for their management address
      // output.
      String ipAddress = dcm.findManagementIpaddress(serverId);

      // The value is stored without any check or reformatting.
      runtimeParameters.setVariableNewValue(SERVER_IPADDRESS_PROPNAME, ipAddress);
   }
}
