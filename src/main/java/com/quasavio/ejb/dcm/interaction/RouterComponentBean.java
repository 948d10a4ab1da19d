/*
 * Turns router route changes into deployment requests. createRoute and removeRoute each place the
 * router id and their other arguments into a DERequestParameters map. They pass that map, the
 * router id as target and a Router operation name to the inherited createDeploymentRequest and
 * return its Integer. No connection is opened here, and RuntimeExceptions are logged and rethrown
 * unchanged.
 */
package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 *  OO interface for RouterComponent (non-Javadoc)
 */
@SuppressWarnings({"unchecked", "serial"})
public class RouterComponentBean
   extends 
      BaseComponent
   implements
      SessionBean {

   public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";
   
   private static TIOLogger log = TIOLogger.getTIOLogger(RouterComponentBean.class);

   private static final String ROUTER_ID_PARAM_NAME = "RouterID";
   private static final String ROUTE_ID_PARAM_NAME = "RouteID";
   private static final String NET_ITF_ID_PARAM_NAME = "NetworkInterfaceID";
   private static final String SUBNET_ID_PARAM_NAME = "SubnetworkID";
   private static final String GATEWAY_PARAM_NAME = "Gateway";

   // Adds a route to a subnetwork through one network interface of the router. gateway is a string
   // stored under the key Gateway as given.
   public Integer createRoute(
         final int routerId,
         final int networkInterfaceId,
         final int subnetworkId,
         final String gateway)
      throws EJBException, DcmInteractionException {

      // formulate request
      try {
         DERequestParameters params = new DERequestParameters();
         params.put(ROUTER_ID_PARAM_NAME, routerId);
         params.put(NET_ITF_ID_PARAM_NAME, networkInterfaceId);
         params.put(SUBNET_ID_PARAM_NAME, subnetworkId);
         params.put(GATEWAY_PARAM_NAME, gateway);
   
         return createDeploymentRequest(
               routerId,
               "Router.CreateRoute", 
               params);
      } catch (RuntimeException ex) {
         // Logging before the rethrow keeps a record here while the caller still gets the original
         // exception.
         log.errorMessage(ex);
         throw ex;
      }
   }

   // Removes a route by its own id, so only the router id and the route id are sent.
   public Integer removeRoute(final int routerId, final int routeId)
      throws EJBException, DcmInteractionException {
      // formulate request
      try {
         DERequestParameters params = new DERequestParameters();
         params.put(ROUTER_ID_PARAM_NAME, routerId);
         params.put(ROUTE_ID_PARAM_NAME, routeId);
   
         return createDeploymentRequest(
               routerId,
               "Router.RemoveRoute", 
               params);
      } catch (RuntimeException ex) {
         log.errorMessage(ex);
         throw ex;
      }
   }
}
