/*
 * Reads a real IP id from the runtime parameters and loads that real IP record through a
 * deployment-engine use-case object. It then writes the record's network interface id, port, max
 * connections, protocol, weight and virtual IP id back into the same ParameterStack as string
 * values. The "Real IP ID" variable must therefore be set before doIt runs. The method reads only
 * that one variable and overwrites the six others.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.RealIp;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

public class FindRealIp extends BaseDcmDriver {

   public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
      + "5724-F75\n"
      + "(C) Copyright Example Vendor  2003, 2004, 2005\n"
      + "All Rights Reserved\n"
      + "US Government Users Restricted Rights -Use, duplication or \n"
      + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

   //the parameter names
   public static final String REAL_IP_ID_PROPNAME = "Real IP ID";
   /**
    * Output names; the input id itself is never written back.
    */
   public static final String NET_ITF_ID_PROPNAME = "Network Interface ID";
   public static final String PORT_PROPNAME = "Port";
   public static final String MAX_CONNECTIONS_PROPNAME = "Max Connections";
   public static final String PROTOCOL_PROPNAME = "Protocol";
   public static final String WEIGHT_PROPNAME = "Weight";
   public static final String VIP_ID_PROPNAME = "Virtual IP ID";

   public FindRealIp ()
      throws DeploymentException 
   {
      super();
   }

   public void doIt(ParameterStack runtimeParameters) 
      throws DeploymentException 
   {
      //get id as int
      int realIpId = stringToInt(runtimeParameters.getVariableNewValue(REAL_IP_ID_PROPNAME));

      // A fresh use-case object is created on every call, and all lookups in this method go
      // through it.
      DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
      RealIp realIp = dcm.findRealIp(realIpId);
      
      // Id-like numeric values go through the inherited integerIdToStringId helper, while the
      // protocol is stored exactly as the record returns it.
      runtimeParameters.setVariableNewValue(NET_ITF_ID_PROPNAME
                                           , integerIdToStringId(realIp.getIfaceId()));
      runtimeParameters.setVariableNewValue(PORT_PROPNAME
                                            , integerIdToStringId(realIp.getPort()));
      runtimeParameters.setVariableNewValue(MAX_CONNECTIONS_PROPNAME
                                            , integerIdToStringId(realIp.getMaxcon()));
      runtimeParameters.setVariableNewValue(PROTOCOL_PROPNAME, realIp.getProtocol());
      // Weight is turned to text by concatenating it with an empty string instead of using the id
      // helper, so it is written in its plain string form.
      runtimeParameters.setVariableNewValue(WEIGHT_PROPNAME, ""+realIp.getWeight());
      runtimeParameters.setVariableNewValue(VIP_ID_PROPNAME, integerIdToStringId(realIp.getVipId()));
   }
}
