/*
 * Applies cluster changes to the database through the DAOs on the caller's connection, then
 * reports each one to a ClusterChangeListener: setting or clearing a server's cluster id, or
 * changing a cluster's managed flag. Every change first loads and checks the affected Server or
 * Cluster, writes it back, and calls the listener only after the update succeeds. As a result, a
 * failed lookup or SQL error sends no notification. The listener is either passed in or obtained
 * as a proxy from InvocationFactory, and close ends it.
 */
package com.quasavio.ejb.resource;

import com.quasavio.ejb.util.KanahaEJBHelper;
import com.quasavio.kanaha.datacentermodel.Cluster;
import com.quasavio.kanaha.datacentermodel.Server;
import com.quasavio.kanaha.datacentermodel.dao.DAOFactory;
import com.quasavio.kanaha.jms.invocation.Encoder;
import com.quasavio.kanaha.jms.invocation.InvocationFactory;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.sql.Connection;
import java.sql.SQLException;

class ClusterManagerImpl
{
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind\n5724-F75\n(C) Copyright Northwind Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Northwind Corp.";
  
  private static TIOLogger log = TIOLogger.getTIOLogger(ClusterManagerImpl.class);
  private DAOFactory daos;
  private KanahaEJBHelper helper;
  private ClusterChangeListener listener;

  
  /**
   * Takes the listener as given; close still casts it to Encoder, so it must implement that type
   * if close will be called.
   */
  ClusterManagerImpl(DAOFactory daos, ClusterChangeListener listener) {
    this.daos = daos;
    this.helper = new KanahaEJBHelper(daos);
    this.listener = listener;
  }
  
  ClusterManagerImpl(DAOFactory daos) {
    this.daos = daos;
    this.helper = new KanahaEJBHelper(daos);
    // Without an explicit listener, a proxy for ClusterChangeListener is built from the shared
    // InvocationFactory instance.
    com.quasavio.kanaha.jms.invocation.Invocation invocFactory = InvocationFactory.getInstance();
    this.listener = (ClusterChangeListener)
      invocFactory.createProxy(ClusterChangeListener.class);
  }
  
  
  void close() {
    ((Encoder)listener).close();
  }
  

  /**
   * Add a server to a cluster.
   */
  void addServer(Connection conn, int clusterId, int serverId)
    throws SQLException, ObjectNotFoundException, ObjectStateException {
    Server server = Server.verifyServer(conn, true, serverId);
    Cluster cluster = Cluster.verifyCluster(conn, false, clusterId);
    
    // Only re-adding to the same cluster is refused; e.g. a server in cluster 5 added to 5 throws
    // with "5", while adding it to 7 replaces the 5 with 7 and so moves it.
    if (server.getClusterId()!=null && server.getClusterId().intValue()==cluster.getId()) {
      throw new ObjectStateException(ErrorCode.COPJEE043EejbCannotAddServer, 
        Integer.toString(cluster.getId()));
    }
    server.setClusterId(new Integer(cluster.getId()));
    daos.getServerDao().update(conn, server);
    // Notified after the update, so listeners only hear of changes that reached the database.
    listener.addServerToCluster(cluster.getId(), server.getId());
  }
  
  /**
   * Remove a server from its cluster.
   */
  void removeServer(Connection conn, int serverId)
    throws SQLException, ObjectNotFoundException {
    Server server = Server.verifyServer(conn, true, serverId);
    // A server with no cluster cannot be removed, and this is reported as not found rather than
    // ignored.
    if (server.getClusterId()==null) {
      String[] args = {Integer.toString(serverId)};
      throw new ObjectNotFoundException(ErrorCode.COPJEE062EejbServerNotInCluster, args);
    }
    // Saved before the field is cleared, because the listener must be told which cluster the
    // server left.
    Integer clusterId = server.getClusterId();
    server.setClusterId(null);
    daos.getServerDao().update(conn, server);
    listener.removeServerFromCluster(clusterId, server.getId());
  }
  
  
  /**
   * Set the cluster as managed (true/false) and notify the listener.
   */
  void setManaged(Connection conn, int clusterId, boolean managed)
    throws SQLException, ObjectNotFoundException {
    Cluster cluster = Cluster.verifyCluster(conn, true, clusterId);
    cluster.setManaged(managed);
    daos.getClusterDao().update(conn, cluster);
    // The listener is notified even when the flag already had this value, since no comparison with
    // the old value is made.
    listener.onClusterManagedEvent(cluster.getId(), managed);
  }
  
}
