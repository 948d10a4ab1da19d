/*
 * Carries out the DEFacade operations by pairing a call on the cluster component proxy with a
 * database record of the request that call produced. Each public method first asks the proxy for
 * the change and gets back a request id. It turns any DcmInteractionException into an
 * EJBException, then calls persistRecommendationRequest on the caller's connection and returns the
 * id. Persistence runs only after the proxy returns, so a proxy failure writes no record. The DAOs
 * and the proxy are set once by a constructor and shared by every call.
 */
package com.quasavio.ejb.recommendations;

import com.quasavio.ejb.dcm.interaction.ClusterComponentProxy;
import com.quasavio.ejb.dcm.interaction.DcmInteractionException;
import com.quasavio.ejb.dcm.interaction.IClusterComponentProxy;
import com.quasavio.kanaha.datacentermodel.Cluster;
import com.quasavio.kanaha.datacentermodel.RecommendationRequest;
import com.quasavio.kanaha.datacentermodel.Server;
import com.quasavio.kanaha.datacentermodel.dao.ClusterDAO;
import com.quasavio.kanaha.datacentermodel.dao.DAOFactory;
import com.quasavio.kanaha.datacentermodel.dao.RecommendationRequestDAO;
import com.quasavio.kanaha.datacentermodel.dao.ServerDAO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import javax.ejb.EJBException;

import org.apache.log4j.Logger;

/**
 * Deployment Engine facade implementation
 */

class DEFacadeImpl implements DEFacade {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static Logger log = Logger.getLogger(DEFacadeImpl.class);

    /**
     *  DAO objects used to access database
     */
    private ClusterDAO                  cDao = null;
    /**
     * sDao and cDao are read only by persistRecommendationRequest, to find the pool of the server
     * or, failing that, of the cluster.
     */
    private ServerDAO                   sDao = null;
    private RecommendationRequestDAO    rrDao = null;
    
    /**
     * Inteface to cluster component.
     */
    private IClusterComponentProxy      clusterComponent = null;
    
    /**
     * Constructor for DEFacadeImpl.
     * @param daos -- daoFactory object to be used in this implementation.
     */
    DEFacadeImpl( DAOFactory daos ) {
        // Takes each DAO from the factory and builds a new ClusterComponentProxy, so instances
        // made this way never use a supplied proxy.
        this(daos.getClusterDao(), daos.getServerDao(), daos.getRecommendationRequestDao(), new ClusterComponentProxy());
    }
    
    /**
     * Constructor for DEFacadeImpl.
     * @param cDao
     * @param sDao
     * @param rrDao
     * @param clusterComponent
     */
    DEFacadeImpl( ClusterDAO cDao, ServerDAO sDao, RecommendationRequestDAO rrDao, IClusterComponentProxy clusterComponent ) {
        // References are stored as given, without null checks, so a null DAO or proxy fails only
        // later, when a method uses it.
        this.cDao = cDao;
        this.sDao = sDao;
        this.rrDao = rrDao;
        this.clusterComponent = clusterComponent;
    }

    /* (non-Javadoc)
    * @see com.quasavio.ejb.recommendations.DEFacade#addServer(java.sql.Connection, int, java.lang.Integer, java.lang.Integer, java.lang.String, java.lang.String)
    */
    public int addServer( Connection conn, int clusterId, Integer recommendationId, Integer serverId, String approvedBy, String description ) {
        log.debug("DEFacadeImpl.addServer(clusterId="+clusterId+",serverId="+serverId+")");
        Integer requestId = null;
        try {
            // The proxy returns the id of the request it created, and this id is both recorded and
            // returned to the caller.
            requestId = clusterComponent.addServer(clusterId, serverId);
        }
        catch (DcmInteractionException ex) {
            // EJBException is unchecked, so the method keeps the interface's signature with no
            // throws clause, and nothing is persisted on this path.
            throw new EJBException(ex);
        }
        // clusterId is boxed here, so it is never null inside persistRecommendationRequest for
        // these calls, while serverId is passed as received and may be null.
        persistRecommendationRequest(conn,recommendationId,requestId,new Integer(clusterId),serverId,approvedBy,description);
        return requestId.intValue();
    }

    /* (non-Javadoc)
    * @see com.quasavio.ejb.recommendations.DEFacade#removeServer(java.sql.Connection, int, java.lang.Integer, java.lang.Integer, java.lang.String, java.lang.String)
    */
    public int removeServer( Connection conn, int clusterId, Integer recommendationId, Integer serverId, String approvedBy, String description ) {
        log.debug("DEFacadeImpl.removeServer(clusterId="+clusterId+",serverId="+serverId+")");
        Integer requestId = null;
        try {
            requestId = clusterComponent.removeServer(clusterId, serverId);
        }
        catch (DcmInteractionException ex) {
            throw new EJBException(ex);
        }
        persistRecommendationRequest(conn,recommendationId,requestId,new Integer(clusterId),serverId,approvedBy,description);
        return requestId.intValue();
    }

    /* (non-Javadoc)
    * @see com.quasavio.ejb.recommendations.DEFacade#removeFailedServer(java.sql.Connection, int, java.lang.Integer, int, java.lang.String, java.lang.String)
    */
    public int removeFailedServer( Connection conn, int clusterId, Integer recommendationId, int serverId, String approvedBy, String description ) {
        log.debug("DEFacadeImpl.removeFailedServer(clusterId="+clusterId+",serverId="+serverId+")");
        Integer requestId = null;
        try {
            requestId = clusterComponent.removeFailedServer(clusterId, serverId);
        }
        catch (DcmInteractionException ex) {
            throw new EJBException(ex);
        }
        // The primitive serverId is boxed, so the server's pool lookup always runs for failed and
        // repaired servers.
        persistRecommendationRequest(conn,recommendationId,requestId,new Integer(clusterId),new Integer(serverId),approvedBy,description);
        return requestId.intValue();
    }

    /* (non-Javadoc)
    * @see com.quasavio.ejb.recommendations.DEFacade#addRepairedServer(java.sql.Connection, int, java.lang.Integer, int, java.lang.String, java.lang.String)
    */
    public int addRepairedServer( Connection conn, int clusterId, Integer recommendationId, int serverId, String approvedBy, String description ) {
        log.debug("DEFacadeImpl.addRepairedServer(clusterId="+clusterId+",serverId="+serverId+")");
        Integer requestId = null;
        try {
            requestId = clusterComponent.addRepairedServer(clusterId, serverId);
        }
        catch (DcmInteractionException ex) {
            throw new EJBException(ex);
        }
        persistRecommendationRequest(conn,recommendationId,requestId,new Integer(clusterId),new Integer(serverId),approvedBy,description);
        return requestId.intValue();
    }

    /**
     * Persist the information on what request has been created. 
     * @param recommendationId -- recommendation the request was created for, if any
     * @param requestId - id of the created request
     * @param clusterId - cluster the request applies to; used to find the pool if the server gives none
     * @param serverId - may be specified; its pool is used when available
     */
    private void persistRecommendationRequest(Connection conn, Integer recommendationId, Integer requestId, Integer clusterId, Integer serverId, String approvedBy, String description) {
        log.debug("DEFacadeImpl.persistRecommendationRequest(recommendationId="+recommendationId+",requestId="+requestId+")");
        
        try {
            // The server's pool wins and the cluster's is the fallback: for serverId 7 whose
            // server has no pool and clusterId 3 whose cluster has pool 12, poolId ends up 12. If
            // neither gives a pool, poolId stays null.
            Integer poolId = null;
            if (serverId != null) {
                Server server = sDao.findByPrimaryKey(conn, serverId);
                poolId = server.getPoolId();
            }
            // The cluster is read only when no server was given or the server had no pool.
            if ((poolId == null) && (clusterId != null)) {
                Cluster cluster = cDao.findByPrimaryKey(conn, clusterId);
                poolId = cluster.getPoolId();
            }
            // Stamps the record with the current time and passes null for two other fields, and
            // recommendationId may itself be null.
            RecommendationRequest.createRecommendationRequest(conn, recommendationId, requestId, null, new Date(), null, clusterId, poolId, serverId, approvedBy, description);
        }
        catch (SQLException e) {
            // A database error during lookup or insert is rethrown unchecked, after the proxy
            // request has already been made.
            throw new EJBException(e);
        }
        
    }

}
