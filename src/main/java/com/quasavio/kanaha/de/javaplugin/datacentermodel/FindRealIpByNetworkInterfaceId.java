/*
 * Looks up the real IPs bound to the network interface id held in the runtime parameters. It
 * copies the first match's id, port, max connections, protocol, weight and virtual IP id into
 * output parameters. The lookup runs inside a try block, so a DataCenterException from the
 * data-center model is rethrown as a DeploymentException with a persistent-state error code,
 * keeping the original message and cause. When no real IP matches, no output variable is written
 * and the method returns normally.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.RealIp;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

import java.util.Collection;
import java.util.Iterator;

public class FindRealIpByNetworkInterfaceId extends BaseDcmDriver {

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
    * Here the interface id is the input, and the real IP id is among the outputs.
    */
   public static final String NET_ITF_ID_PROPNAME = "Network Interface ID";
   public static final String PORT_PROPNAME = "Port";
   public static final String MAX_CONNECTIONS_PROPNAME = "Max Connections";
   public static final String PROTOCOL_PROPNAME = "Protocol";
   public static final String WEIGHT_PROPNAME = "Weight";
   public static final String VIP_ID_PROPNAME = "Virtual IP ID";

   public FindRealIpByNetworkInterfaceId ()
      throws DeploymentException 
   {
      super();
   }

   public void doIt(ParameterStack runtimeParameters) 
      throws DeploymentException 
   {
      //get id as int
      int netItfId = stringToInt(runtimeParameters.getVariableNewValue(NET_ITF_ID_PROPNAME));

      DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
      try
      {
          // The collection is raw, so each element has to be cast to RealIp when it is read.
          Collection realIps = dcm.findRealIpByNetworkInterface(netItfId);
          Iterator iterRealIps = realIps.iterator();
          // Only the first element the iterator yields is used. Any further real IPs on the
          // interface are ignored, and which one comes first depends on the collection's iteration
          // order.
          if (iterRealIps.hasNext()) {
              RealIp realIp = (RealIp)iterRealIps.next();
              // The real IP id is published, and the interface id is not written back because it
              // was the input.
              runtimeParameters.setVariableNewValue(REAL_IP_ID_PROPNAME
                      , integerIdToStringId(realIp.getId()));
              runtimeParameters.setVariableNewValue(PORT_PROPNAME
                                                   , integerIdToStringId(realIp.getPort()));
              runtimeParameters.setVariableNewValue(MAX_CONNECTIONS_PROPNAME
                                                   , integerIdToStringId(realIp.getMaxcon()));
              runtimeParameters.setVariableNewValue(PROTOCOL_PROPNAME, realIp.getProtocol());
              runtimeParameters.setVariableNewValue(WEIGHT_PROPNAME, ""+realIp.getWeight());
              runtimeParameters.setVariableNewValue(VIP_ID_PROPNAME, integerIdToStringId(realIp.getVipId()));
          }
      }
      catch(DataCenterException ex)
      {
      	// Converting the exception keeps the doIt contract, which declares only
      	// DeploymentException, and the cause stays attached for diagnosis.
      	throw(new DeploymentException(DEErrorCode.COPDEX038EpersistentStateError, ex.getMessage(), ex));
      }
   }
}
