/*
 * Builds a three-level tree of applications, clusters and servers from the data center model, then
 * lets refreshServers rebuild only the server level. The constructor reads the optional
 * service-time attribute, creates an association per application and per cluster in the order the
 * model returns them, and ends with a first refreshServers call. Later lookups go through the id
 * maps. Server peers are reused by id across refreshes, so performance values recorded on them
 * persist.
 */
package com.quasavio.kanaha.simulator.structure.model;

import com.quasavio.kanaha.datacentermodel.Application;
import com.quasavio.kanaha.datacentermodel.ApplicationUC;
import com.quasavio.kanaha.datacentermodel.Cluster;
import com.quasavio.kanaha.datacentermodel.Server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * The applications of the data center model with their clusters and the clusters' servers.
 * Callers synchronize on the model.
 */
public class SimulatorModel {
   public static final String IBM_COPYRIGHT =
       "Licensed Materials - Property of Example Corp\n" +
       "5724-F75\n" +
       "(C) Copyright Example Corp.  2003, 2004, 2005\n"+
       "All Rights Reserved\n" +
       "US Government Users Restricted Rights -Use, duplication or \n" +
       "disclosure restricted by GSA ADP Schedule Contract with" +
       " Example Corp.";

   /**
    * Used when the simulator element has no service-time attribute, meaning 0.01 server seconds a
    * request.
    */
   private static final double DEFAULT_SERVICE_TIME = 0.01;

   /**
    * Insertion-ordered, so getApplicationPeerAssociations yields applications in the order
    * findAllApplications returned them.
    */
   private final Map appsById = new LinkedHashMap();
   /**
    * Keyed by the cluster's Integer id; each value is the same association object held in its
    * application's list, so a change made through either reference is seen by both.
    */
   private final Map clustersById = new LinkedHashMap();
   /**
    * Not final because refreshServers replaces the whole map while holding the model's lock.
    */
   private Map serversById = new HashMap();
   private double serviceTime = DEFAULT_SERVICE_TIME;

   public SimulatorModel(ApplicationUC dcm, Element simulatorElement) {
      String st = simulatorElement.getAttributeValue("service-time");
      if (st != null) {
         // A malformed value throws NumberFormatException out of the constructor.
         serviceTime = Double.parseDouble(st);
      }
      for (Iterator apps = dcm.findAllApplications().iterator(); apps.hasNext();) {
         Application app = (Application) apps.next();
         SimPeerAssociation appAssoc = new SimPeerAssociation(new SimApp(app.getId(), app.getName()));
         for (Iterator cls = dcm.findClustersByApplicationId(app.getId()).iterator(); cls.hasNext();) {
            Cluster cluster = (Cluster) cls.next();
            SimPeerAssociation clAssoc = new SimPeerAssociation(new SimPeer(cluster.getId(), cluster.getName()));
            appAssoc.getAssociatedPeers().add(clAssoc);
            clustersById.put(cluster.getIntegerId(), clAssoc);
         }
         appsById.put(app.getIntegerId(), appAssoc);
      }
      // All clusters must be registered before this call, because it only queries servers for the
      // ids already in clustersById.
      refreshServers(dcm);
   }

   /** Re-reads the servers of each cluster; a server keeps its peer while it stays in a cluster. */
   public void refreshServers(ApplicationUC dcm) {
      // The data center model is queried before taking the lock, so the lock is held only while
      // the results are swapped in.
      Map members = new HashMap();
      for (Iterator iter = clustersById.keySet().iterator(); iter.hasNext();) {
         Integer clusterId = (Integer) iter.next();
         members.put(clusterId, dcm.findServersByClusterId(clusterId.intValue()));
      }
      synchronized (this) {
         Map servers = new HashMap();
         for (Iterator iter = members.entrySet().iterator(); iter.hasNext();) {
            Map.Entry e = (Map.Entry) iter.next();
            List peers = new ArrayList();
            for (Iterator svs = ((Collection) e.getValue()).iterator(); svs.hasNext();) {
               Server server = (Server) svs.next();
               // Looks in the previous map, so a server still present keeps its SimPeer and
               // values; for example, server 7 listed before and after keeps its object, while a
               // newly listed server 8 starts with every signal at 0.
               SimPeer peer = (SimPeer) serversById.get(server.getIntegerId());
               if (peer == null) {
                  peer = new SimPeer(server.getId(), server.getName());
               }
               peers.add(peer);
               servers.put(server.getIntegerId(), peer);
            }
            ((SimPeerAssociation) clustersById.get(e.getKey())).setAssociatedPeers(peers);
         }
         // Servers no longer in any cluster drop out here, because only servers seen in this pass
         // enter the new map.
         serversById = servers;
      }
   }

   /** Server seconds that one request takes. */
   public double getServiceTime() {
      return serviceTime;
   }

   public Collection getApplicationPeerAssociations() {
      return appsById.values();
   }

   public SimApp getApplicationPeer(int appId) {
      SimPeerAssociation assoc = (SimPeerAssociation) appsById.get(Integer.valueOf(appId));
      return assoc == null ? null : (SimApp) assoc.getPeerObject();
   }

   /**
    * The cluster's peer when physicalId is the cluster's id or 0, else the peer of the
    * cluster's server physicalId; null if there is no such peer.
    */
   public SimPeer getClusterPeer(int clusterId, int physicalId) {
      SimPeerAssociation assoc = (SimPeerAssociation) clustersById.get(Integer.valueOf(clusterId));
      if (assoc == null) {
         return null;
      }
      // With clusterId 3, a physicalId of 0 or 3 gives the cluster's own peer; a physicalId of 7
      // gives server 7's peer only if that peer is in cluster 3's current list.
      if (physicalId == 0 || physicalId == clusterId) {
         return (SimPeer) assoc.getPeerObject();
      }
      SimPeer server = getServerPeer(physicalId);
      // contains uses SimPeer's equals, which SimPeer does not override, so it matches only the
      // same object; a null from getServerPeer is never in the list, so the result is null.
      return assoc.getAssociatedPeers().contains(server) ? server : null;
   }

   public SimPeer getServerPeer(int serverId) {
      return (SimPeer) serversById.get(Integer.valueOf(serverId));
   }

   public SimPeer findServerByName(String name) {
      // Linear scan in HashMap order, so when names repeat, which peer is returned is not fixed;
      // the result is null when no name matches.
      for (Iterator iter = serversById.values().iterator(); iter.hasNext();) {
         SimPeer peer = (SimPeer) iter.next();
         if (name.equals(peer.getName())) {
            return peer;
         }
      }
      return null;
   }
}
