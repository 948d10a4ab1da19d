/*
 * Loads a server by the id in "Server ID" and writes its cluster id, name, pool id, failure and
 * maintenance flags and management IP address as output parameters. It then scans the server's
 * NICs for the first managed one, and the server's network interfaces for a managed and an
 * unmanaged one, writing each id found. Any id that is not found stays null and is passed to
 * integerIdToStringId as null. Three queries beyond the server lookup run on the same use-case
 * object.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.NetworkInterface;
import com.quasavio.kanaha.datacentermodel.Nic;
import com.quasavio.kanaha.datacentermodel.Server;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

import java.util.Collection;
import java.util.Iterator;

public class FindServer extends BaseDcmDriver {

   public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
      + "5724-F75\n"
      + "(C) Copyright Example Vendor  2003, 2004, 2005\n"
      + "All Rights Reserved\n"
      + "US Government Users Restricted Rights -Use, duplication or \n"
      + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

   //the parameter names
   public static final String SERVER_ID_PROPNAME = "Server ID";
   public static final String NAME_PROPNAME = "Name";
   public static final String CLUSTER_ID_PROPNAME = "Cluster ID";
   public static final String POOL_ID_PROPNAME = "Pool ID";
   public static final String IS_FAILED_PROPNAME = "Is Failed";
   public static final String IS_IN_MAINTENANCE_PROPNAME = "Is In Maintenance";
   public static final String MGMT_IPADDRESS_PROPNAME = "Management IP Address";
   /**
    * The three outputs below are derived by scanning collections, not read from the server object.
    */
   public static final String NIC_ID_PROPNAME = "NIC ID";
   public static final String MANAGED_NETITF_ID_PROPNAME = "Managed Network Interface ID";
   public static final String UNMANAGED_NETITF_ID_PROPNAME = "Unmanaged Network Interface ID";

   public FindServer ()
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
      Server server = dcm.findServer(serverId);
      
      runtimeParameters.setVariableNewValue(CLUSTER_ID_PROPNAME, integerIdToStringId(server.getClusterId()));
      runtimeParameters.setVariableNewValue(NAME_PROPNAME, server.getName());
      runtimeParameters.setVariableNewValue(POOL_ID_PROPNAME, integerIdToStringId(server.getPoolId()));
      runtimeParameters.setVariableNewValue(IS_FAILED_PROPNAME, "" + server.isFailed());
      runtimeParameters.setVariableNewValue(IS_IN_MAINTENANCE_PROPNAME, "" + server.isInMaintenance());
      // Keyed by the input serverId, the same query that FindRouter uses with a router id.
      runtimeParameters.setVariableNewValue(MGMT_IPADDRESS_PROPNAME, dcm.findManagementIpaddress(serverId));
      
      // Remains null when no NIC is managed.
      Integer nicId = null;
      // The query uses the loaded server's own id rather than the raw input value.
      Collection nics = dcm.findNicsBySystemId(server.getId());
      Iterator iterNic = nics.iterator();
      while (iterNic.hasNext())
      {
         Nic nic = (Nic)iterNic.next();
         // The break keeps the first managed NIC in iteration order and ignores later managed
         // NICs.
         if (nic.isManaged())
         {
            nicId = nic.getIntegerId();
            break;
         }
      }
      runtimeParameters.setVariableNewValue(NIC_ID_PROPNAME, integerIdToStringId(nicId));
      
      // Each of these stays null when no interface of that kind exists.
      Integer managedNetItfId = null;
      Integer unmanagedNetItfId = null;
      Collection networkInterfaces = dcm.findNetworkInterfacesBySystemId(server.getId());
      Iterator iterNetworkInterface = networkInterfaces.iterator();
      while (iterNetworkInterface.hasNext())
      {
         NetworkInterface netInterface = (NetworkInterface)iterNetworkInterface.next();
         // There is no break here, so each interface overwrites the matching variable and the last
         // of each kind in iteration order wins. For example, interfaces 5 (managed), 6
         // (unmanaged) and 8 (managed) give managed 8 and unmanaged 6.
         if (netInterface.isManaged())
            managedNetItfId = new Integer(netInterface.getId());
         else
            unmanagedNetItfId = new Integer(netInterface.getId());
      }
      runtimeParameters.setVariableNewValue(MANAGED_NETITF_ID_PROPNAME, integerIdToStringId(managedNetItfId));
      runtimeParameters.setVariableNewValue(UNMANAGED_NETITF_ID_PROPNAME, integerIdToStringId(unmanagedNetItfId));
   }
}
