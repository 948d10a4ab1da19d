/*
 * Exposes recommendation handling as session-bean methods. Each one opens a database connection,
 * delegates to a RecommendationsImpl with it, and closes the connection in a finally block. The
 * impl is built in ejbCreate from the inherited daos field and dropped in ejbRemove, so business
 * methods depend on ejbCreate having run. Every method logs an exception and then rethrows the
 * same object, so callers see its original type. Declared checked exceptions go through
 * log.errorMessage, and runtime exceptions through log.error with the message and the exception.
 */
package com.quasavio.ejb.recommendations;

import com.quasavio.ejb.operatingmode.InvalidOperationsModeException;
import com.quasavio.ejb.resource.InsufficientResourcesException;
import com.quasavio.ejb.util.KanahaSessionBean;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.sql.Connection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * RecommendationsBean
 */
public class RecommendationsBean extends KanahaSessionBean implements SessionBean {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static TIOLogger log =  TIOLogger.getTIOLogger(RecommendationsBean.class);

    /**
     * Package-visible and mutable, this field is null until ejbCreate succeeds and again after
     * ejbRemove. A call made while it is null fails with a NullPointerException inside the try,
     * which the RuntimeException handler logs and rethrows.
     */
    RecommendationsImpl impl = null;

    /**
     * Process the recommendations
     * @param clusters ids of the clusters to be modified
     * @param deltas by which to change the size of each cluster
     * @param reasons for each recommendation
     */
    public void processRecommendations (int[] clusters, int[] deltas, String[] reasons)
    {
        // conn starts null so the finally block can still run when makeConnection throws, in which
        // case closeConnection is handed null.
        Connection conn = null;
        try { 
            conn = makeConnection();
            // This method does not check that the three arrays have matching lengths; they are
            // passed straight to impl.
            impl.processRecommendations(conn, clusters, deltas, reasons);
        }
        catch (RuntimeException ex) {
            log.error(ex.getMessage(), ex);
            throw ex;
        }
        finally {
            closeConnection(conn);
        }
    }
    
    /**
     * Passes the cluster id, server count, approver and description to impl.deploy on a connection
     * of its own, and it is the only method here that can report InsufficientResourcesException.
     */
    public void deploy( int clusterId, int numberOfServers, String approvedBy, String description )
        throws ObjectNotFoundException, InvalidOperationsModeException, InsufficientResourcesException 
    {
        Connection conn = null;
        try { 
            conn = makeConnection();
            impl.deploy(conn, clusterId, numberOfServers, approvedBy, description);
        }
        catch (ObjectNotFoundException ex) {
            log.errorMessage(ex);
            throw ex;
        }
        catch (InvalidOperationsModeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
        catch (InsufficientResourcesException ex) {
            log.errorMessage(ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            log.error(ex.getMessage(), ex);
            throw ex;
        }
        finally {
            closeConnection(conn);
        }
    }

    /**
     * serverId is an Integer, so callers may pass null, and this method forwards it without
     * interpreting it.
     */
    public void undeploySpecificServer( int clusterId, Integer serverId, String approvedBy, String description ) 
        throws ObjectNotFoundException, InvalidOperationsModeException
    {
        Connection conn = null;
        try { 
            conn = makeConnection();
            impl.undeploySpecificServer(conn, clusterId, serverId, approvedBy, description);
        }
        catch (ObjectNotFoundException ex) {
            log.errorMessage(ex);
            throw ex;
        }
        catch (InvalidOperationsModeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            log.error(ex.getMessage(), ex);
            throw ex;
        }
        finally {
            closeConnection(conn);
        }
    }

    /**
     * Decline the recommendation request.
     * @param recommendationId Recommendation Request Number
     */
    public void declineRecommendation(
            int recommendationId, String approvedBy, String description) throws ObjectNotFoundException, ObsoleteRecommendationException {
        Connection conn = null;
        try {
            conn = makeConnection();
            // Same wrapping as approveRecommendation, and an ObsoleteRecommendationException from
            // impl is passed through after logging.
            impl.declineRecommendation(conn, recommendationId, approvedBy, description);
        }
        catch (ObjectNotFoundException ex) {
            log.errorMessage(ex);
            throw ex;
        }
        catch (ObsoleteRecommendationException ex) {
            log.errorMessage(ex);
            throw ex;
        }
        catch (RuntimeException ex)
        {
            log.error(ex.getMessage(), ex);
            throw ex;
        } finally {
            closeConnection(conn);
        }
    }

    /**
     * Approve the recommendation request.
     * @param recommendationId recommendation request id
     * @param approvedBy who approved the recommendation
     * @param description of the approval
     */
    public void approveRecommendation(
            int recommendationId, String approvedBy, String description) throws ObjectNotFoundException, ObsoleteRecommendationException {
        Connection conn = null;
        try { 
            conn = makeConnection();
            impl.approveRecommendation(conn, recommendationId, approvedBy, description);
        }
        catch (ObjectNotFoundException ex) {
            log.errorMessage(ex);
            throw ex;
        }
        catch (ObsoleteRecommendationException ex) {
            log.errorMessage(ex);
            throw ex;
        }
        catch (RuntimeException ex)
        {
            log.error(ex.getMessage(), ex);
            throw ex;
        }
        finally {
            closeConnection(conn);
        }
    }

    /**
     * Remove failed server from the cluster.
     * @param clusterId of the cluster from where server is to be removed
     * @param serverId of the server that has failed or that has been returned to the free pool
     */
    public void removeFailedServer(int clusterId, int serverId, String description) throws ObjectNotFoundException {
        Connection conn = null;
        try { 
            conn = makeConnection();
            // Unlike DEFacade.removeFailedServer, no approver is taken, so only the description is
            // forwarded with the ids.
            impl.removeFailedServer(conn, clusterId, serverId, description);
        }
        catch (ObjectNotFoundException ex) {
            log.errorMessage(ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            log.error(ex.getMessage(), ex);
            throw ex;
        }
        finally {
            closeConnection(conn);
        }
    }

    /**
     * Add repaired server to the cluster.
     * @param clusterId of the cluster to where server is to be added
     * @param serverId of the server that has been repaired or that has been returned from the free pool
     */
    public void addRepairedServer(int clusterId, int serverId, String description) throws ObjectNotFoundException {
        Connection conn = null;
        try { 
            conn = makeConnection();
            // Mirrors removeFailedServer, forwarding the same three values to
            // impl.addRepairedServer.
            impl.addRepairedServer(conn, clusterId, serverId, description);
        }
        catch (ObjectNotFoundException ex) {
            log.errorMessage(ex);
            throw ex;
        }
        catch (RuntimeException ex) {
            log.error(ex.getMessage(), ex);
            throw ex;
        }
        finally {
            closeConnection(conn);
        }
    }

    /**
     * Reports to impl whether the deployment for a recommendation succeeded, and since no checked
     * exceptions are declared, only runtime failures are logged and rethrown.
     */
    public void recommendationDeployed(int recommendationId, boolean successful) {
        Connection conn = null;
        try { 
            conn = makeConnection();
            impl.recommendationDeployed(conn, recommendationId, successful);
        }
        catch (RuntimeException ex) {
            log.error(ex.getMessage(), ex);
            throw ex;
        }
        finally {
            closeConnection(conn);
        }
    }

    /**
     *  The ejb ejbCreate method
     */
    public void ejbCreate() throws CreateException {
        try {
            // super.ejbCreate runs before impl is built from the inherited daos field, and if it
            // throws, impl stays null.
            super.ejbCreate();
            impl = new RecommendationsImpl(daos);
        }
        catch (CreateException ex) {
            log.error(ex.getMessage(), ex);
            throw ex;
        } catch (RuntimeException ex1) {
            log.error(ex1.getMessage(), ex1);
            throw ex1;
        }
    }

    /**
     *  The ejb remove function
     */
    public void ejbRemove() throws EJBException {
        try {
            super.ejbRemove();
            // impl is cleared only after super.ejbRemove returns, so if that call throws, the
            // field keeps its value.
            impl = null;
        } catch (RuntimeException ex1) {
            log.error(ex1.getMessage(), ex1);
            throw ex1;
        }
    }
}
