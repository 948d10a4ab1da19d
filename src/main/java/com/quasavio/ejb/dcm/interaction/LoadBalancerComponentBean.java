/*
 * Turns load balancer actions into deployment requests. Each public method packs its arguments
 * into a new DERequestParameters map under fixed key names. It then passes the load balancer id,
 * an operation name and that map to the inherited createDeploymentRequest and returns its Integer.
 * Only addRealIPToVirtualIP reads the model first: it opens a connection to reject a real IP
 * already bound to the target virtual IP and closes the connection in a finally block. Every
 * method logs a RuntimeException and rethrows it unchanged.
 */
package com.quasavio.ejb.dcm.interaction;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.datacentermodel.RealIp;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.sql.Connection;
import java.sql.SQLException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 *  OO interface for LoadBalancerComponent (non-Javadoc)
 */
@SuppressWarnings({"unchecked", "serial"})
public class LoadBalancerComponentBean extends BaseComponent implements SessionBean {

   public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

   private static TIOLogger log = TIOLogger.getTIOLogger(LoadBalancerComponentBean.class);

   // Key names under which each argument is stored in the request parameters; changing one of
   // these strings changes the key the named operation receives for that value.
   private static final String LOAD_BALANCER_ID_PARAM_NAME = "LoadBalancerID";
   private static final String CLUSTER_ID_PARAM_NAME = "ClusterID";
   private static final String NETITF_ID_PARAM_NAME = "NetworkInterfaceID";
   private static final String DEST_VIP_ID_PARAM_NAME = "DestinationVIPID";
   private static final String VIP_ID_PARAM_NAME = "VIPID";
   private static final String VIP_NAME_PARAM_NAME = "VIPName";
   private static final String VIP_PARAM_NAME = "VirtualIPAddress";
   private static final String IN_PORT_FIRST_PARAM_NAME = "INTcpPortFirst";
   private static final String IN_PORT_LAST_PARAM_NAME = "INTcpPortLast";
   private static final String OUT_PORT_PARAM_NAME = "OUTTcpPort";
   private static final String ALGORITHM_PARAM_NAME = "BalancingAlgorithm";
   private static final String PROTOCOL_PARAM_NAME = "Protocol";
   private static final String PORT_PARAM_NAME = "Port";
   private static final String WEIGHT_PARAM_NAME = "Weight";
   private static final String MAX_CONNECTIONS_PARAM_NAME = "MaxConnections";
   private static final String RIP_ID_PARAM_NAME = "RealIPID";

   // Adds the real IP on a network interface to a virtual IP, after checking the model for an
   // existing pairing. It then submits LoadBalancer.AddRealIPToVirtualIP with all seven arguments
   // as parameters.
   public Integer addRealIPToVirtualIP(
         final int loadBalancerId,
         final int networkInterfaceId,
         final int port,
         final String protocol,
         final double weight,
         final int maxConnections,
         final int destinationVIPId)
   throws EJBException, DcmInteractionException {

      // Opened before the try so that the finally block can close it on every exit, including the
      // duplicate-check exception.
      Connection conn = this.makeConnection();
      try {
         // verify RealIP is not already added to VIP
         RealIp realIP =
            daos.getRealIpDao().findByVirtualIpAndNetworkInterface(
               conn, destinationVIPId, networkInterfaceId);
         // A match means the pairing already exists, so no request is created. For example,
         // destinationVIPId 12 with networkInterfaceId 7 raises COPJEE042EdeRealIPExistsAlready
         // with the message arguments "12" and "7", which are each int turned into its decimal
         // string.
         if (realIP != null)
            throw new DcmInteractionException(
               DEErrorCode.COPJEE042EdeRealIPExistsAlready,
               new String[] { destinationVIPId + "", networkInterfaceId + "" });

         // create and run the deployment request
         DERequestParameters params = new DERequestParameters();
         // The load balancer id is stored as a parameter and is also passed separately as the
         // target of createDeploymentRequest.
         params.put(LOAD_BALANCER_ID_PARAM_NAME, loadBalancerId);
         params.put(NETITF_ID_PARAM_NAME, networkInterfaceId);
         params.put(PORT_PARAM_NAME, port);
         params.put(PROTOCOL_PARAM_NAME, protocol);
         params.put(WEIGHT_PARAM_NAME, weight);
         params.put(MAX_CONNECTIONS_PARAM_NAME, maxConnections);
         params.put(DEST_VIP_ID_PARAM_NAME, destinationVIPId);

         return createDeploymentRequest(
               loadBalancerId,
               "LoadBalancer.AddRealIPToVirtualIP", 
               params);
      
      } catch (SQLException ex) {
         // A SQLException from the lookup or the request creation is logged and wrapped in
         // EJBException, so callers get the container's unchecked exception instead of a
         // SQLException.
         log.errorMessage(ex);
         throw new EJBException(ex);
      } catch (RuntimeException ex) {
         log.errorMessage(ex);
         throw ex;
      } finally {
         // Runs only after createDeploymentRequest has produced the return value, so the
         // connection stays open for the whole request creation.
         this.closeConnection(conn);
      }
   }

   // Submits LoadBalancer.RemoveRealIPFromVirtualIP for one real IP. Unlike adding, it opens no
   // connection and does not check here whether realIPId exists.
   public Integer removeRealIPFromVirtualIP(
         final int loadBalancerId,
         final int realIPId)
   throws EJBException, DcmInteractionException {
      // create and run the deployment request
      try {
         DERequestParameters params = new DERequestParameters();
         params.put(LOAD_BALANCER_ID_PARAM_NAME, loadBalancerId);
         params.put(RIP_ID_PARAM_NAME, realIPId);

         return createDeploymentRequest(
               loadBalancerId,
               "LoadBalancer.RemoveRealIPFromVirtualIP", 
               params);
      } catch (RuntimeException ex) {
         log.errorMessage(ex);
         throw ex;
      }
   }

   // Submits LoadBalancer.CreateVirtualIP. clusterId is the only boxed id, so it can be null, and
   // it is put into the parameters as given. The inbound port bounds and the outbound port are not
   // checked against each other here.
   public Integer createVirtualIP(
         final int loadBalancerId, 
         final Integer clusterId,
         final String virtualIpName,
         final String virtualIpAddress,
         final int inTcpPortFirst,
         final int inTcpPortLast,
         final int outTcpPort,
         final String balancingAlgorithm)
      throws EJBException, DcmInteractionException {
     
      // create and run the deployment request
      try {
         DERequestParameters params = new DERequestParameters();
         params.put(LOAD_BALANCER_ID_PARAM_NAME, loadBalancerId);
         params.put(CLUSTER_ID_PARAM_NAME, clusterId);
         params.put(VIP_NAME_PARAM_NAME, virtualIpName);
         params.put(VIP_PARAM_NAME, virtualIpAddress);
         params.put(IN_PORT_FIRST_PARAM_NAME, inTcpPortFirst);
         params.put(IN_PORT_LAST_PARAM_NAME, inTcpPortLast);
         params.put(OUT_PORT_PARAM_NAME, outTcpPort);
         params.put(ALGORITHM_PARAM_NAME, balancingAlgorithm);      
         
         return createDeploymentRequest(
               loadBalancerId, 
               "LoadBalancer.CreateVirtualIP", 
               params);
      } catch (RuntimeException ex) {
         log.errorMessage(ex);
         throw ex;
      }
   }

   // Sends only the load balancer id and the virtual IP id as parameters of
   // LoadBalancer.RemoveVirtualIP.
   public Integer removeVirtualIP(
         final int loadBalancerId,
         final int vipId)
      throws EJBException, DcmInteractionException {
      // create and run the deployment request
      try
      {
         DERequestParameters params = new DERequestParameters();
         params.put(LOAD_BALANCER_ID_PARAM_NAME, loadBalancerId);
         params.put(VIP_ID_PARAM_NAME, vipId);
         
         return createDeploymentRequest(
               loadBalancerId,
               "LoadBalancer.RemoveVirtualIP", 
               params);
      } catch (RuntimeException ex) {
         log.errorMessage(ex);
         throw ex;
      }
   }
}
