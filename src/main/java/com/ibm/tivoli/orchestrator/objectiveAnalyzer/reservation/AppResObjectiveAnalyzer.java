/*
 * Objective analyzer that keeps one reservation surface for each cluster of an application. init
 * asks the given model for the application's clusters and stores a surface per cluster id,
 * targeting that cluster's minimum server count. getBreachProbabilitySurface reads this map, and
 * shutdown empties it. The decision-cycle calls do nothing, and onManagedEvent always returns
 * false.
 */
package com.ibm.tivoli.orchestrator.objectiveAnalyzer.reservation;

import com.ibm.tivoli.orchestrator.objectiveAnalyzer.ObjectiveAnalyzer;
import com.ibm.tivoli.orchestrator.objectiveAnalyzer.exception.ObjectiveAnalyzerException;
import com.ibm.tivoli.orchestrator.util.plots.Surface;
import com.quasavio.kanaha.datacentermodel.ApplicationUC;
import com.quasavio.kanaha.datacentermodel.Cluster;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;

public class AppResObjectiveAnalyzer implements ObjectiveAnalyzer {

	public static final java.lang.String  IBM_COPYRIGHT = 
	"Licensed Materials - Property of IBM\n5724-F75\n(C) " +
	"Copyright IBM Corp.  2003, 2004, 2005\nAll Rights Reserved\n" +
	"US Government Users Restricted Rights -" +
	"Use, duplication or \ndisclosure restricted by GSA ADP Schedule " +
	"Contract with IBM Corp.";

	
	private static Logger log = Logger.getLogger(AppResObjectiveAnalyzer.class.getName());
	
    // cluster id -> ReservationSurface
    private HashMap surfaceByClusterId = new HashMap();
    /**
     * Stays -1 until init; it is used only in the shutdown log line.
     */
    private int applId = -1;
    
    
	public AppResObjectiveAnalyzer()
	{
	}
	
	public Surface getBreachProbabilitySurface(int clusterId) throws ObjectiveAnalyzerException
	{
        // Integer keys compare by value, so this finds the entry stored under getIntegerId. It
        // returns null for an unknown cluster, before init and after shutdown.
        return (Surface)surfaceByClusterId.get( new Integer(clusterId) );
	}


	public void startDecisionCycle(int clusterId)
			throws ObjectiveAnalyzerException
    {
	}

	public void endDecisionCycle(int clusterId)
			throws ObjectiveAnalyzerException
    {
	}

	public boolean onManagedEvent(int clusterId, boolean isManaged)
			throws ObjectiveAnalyzerException
    {
	    return false;
	}

	
	public void init(ApplicationUC dcm, int applicationId, Properties startupParameters) 
			throws ObjectiveAnalyzerException
    {
	    applId = applicationId;
	    // If the application has no clusters, the map stays empty and every lookup returns null.
	    Collection clusters = dcm.findClustersByApplicationId(applicationId);

        for (Iterator clusterIter = clusters.iterator() ;clusterIter.hasNext() ;) {
	        Cluster cluster = (Cluster)clusterIter.next();
            log.debug("init ReservationSurface for appId=" + applicationId + ", clusterId=" +cluster.getId());
            ReservationSurface surface = new ReservationSurface();
            // With a minimum of 3 servers, the surface gives probability 1 at 2 servers, 0.5 at 3
            // and 0 at 4.
            surface.setTargetNumberOfServers(cluster.getMinServers());
            // Calling init again replaces the entry for a cluster id that is already present, and
            // keeps entries for clusters no longer returned.
            surfaceByClusterId.put( cluster.getIntegerId(), surface );
	    }
	}

	public void shutdown()
			throws ObjectiveAnalyzerException
    {
        log.debug("shutting down OA instance for appId=" + applId);
        surfaceByClusterId.clear();
	}

}
