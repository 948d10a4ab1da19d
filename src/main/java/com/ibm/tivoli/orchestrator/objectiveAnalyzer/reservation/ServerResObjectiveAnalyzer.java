/*
 * Objective analyzer for one cluster, whose id and target server count come from the startup
 * parameters. init reads both as integers, throws an analyzer exception if either is missing or
 * not an integer, and then builds a reservation surface for that target.
 * getBreachProbabilitySurface returns this surface only for the configured cluster. The
 * decision-cycle and managed-event calls do nothing.
 */
package com.ibm.tivoli.orchestrator.objectiveAnalyzer.reservation;

import com.ibm.tivoli.orchestrator.objectiveAnalyzer.ObjectiveAnalyzer;
import com.ibm.tivoli.orchestrator.objectiveAnalyzer.exception.ObjectiveAnalyzerException;
import com.ibm.tivoli.orchestrator.util.plots.Surface;
import com.quasavio.kanaha.datacentermodel.ApplicationUC;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.util.Properties;

import org.apache.log4j.Logger;

public class ServerResObjectiveAnalyzer implements ObjectiveAnalyzer {

	public static final java.lang.String	IBM_COPYRIGHT	= "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static Logger log = Logger.getLogger(ServerResObjectiveAnalyzer.class.getName());
	
    /**
     * Null until init succeeds; set again on every successful init.
     */
    private ReservationSurface surface = null;
    private int applId = -1;
    private int clusterId = -1;
    private int numServers = -1;

    /**
     * Property keys that init requires; both must hold integer strings.
     */
    public static final String CLUSTER_ID_PARAMETER = "cluster-id";
    public static final String NUM_SERVERS_PARAMETER = "number-of-servers";
    
    
    public ServerResObjectiveAnalyzer()
	{
	}
	
	public Surface getBreachProbabilitySurface(int clusterId) throws ObjectiveAnalyzerException
	{
	    // When the configured cluster is 12, a query for 12 returns the surface and a query for 13
	    // returns null. Before init the result is null either way.
	    if (this.clusterId != clusterId) {
	        return null;
	    }
	    
        return surface;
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
        // Always false, so this analyzer never reports its cluster as unmanageable.
        return false;
    }
    
    
    private String getParameter(Properties startupParameters, String paramName)
            throws ObjectiveAnalyzerException
    {
        String paramStr = startupParameters.getProperty(paramName);
        // Only an absent key fails here. An empty value passes and is then rejected by parseInt in
        // getIntParameter.
        if (paramStr == null) {
            String message = "missing policy parameter \"" + paramName + "\"";
            log.warn(message);                 
            throw new ObjectiveAnalyzerException(ErrorCode.COPPEZ079EunexpectedResourceBrokerError,
                    message);
        }


        return paramStr;
    }

    private int getIntParameter(Properties startupParameters, String paramName)
            throws ObjectiveAnalyzerException
    {
        String paramStr = getParameter(startupParameters, paramName);

        int value;
        try {
            // parseInt rejects surrounding spaces, decimals such as "4.0" and values outside the
            // int range, and each of these is reported as a non-integer.
            value = Integer.parseInt(paramStr);
        }
        catch(NumberFormatException e) {
            String message = "Policy parameter value \"" + paramStr + "\" is not an integer.";
            log.warn(message);                 
            throw new ObjectiveAnalyzerException(ErrorCode.COPPEZ079EunexpectedResourceBrokerError,
                    message);
        }
        
        return value;
    }
	
	public void init(ApplicationUC dcm, int applicationId, Properties startupParameters) 
			throws ObjectiveAnalyzerException
    {
	    // applId is set before parsing, so a failed init still changes it while the surface and
	    // ids keep their earlier values.
	    applId = applicationId;
        
        // The server count is parsed before the cluster id, so a bad count stops init before
        // clusterId is read.
        numServers = getIntParameter(startupParameters, NUM_SERVERS_PARAMETER);
        clusterId = getIntParameter(startupParameters, CLUSTER_ID_PARAMETER);
        
        log.debug("init ReservationSurface for appId=" + applId + ", clusterId=" 
                + clusterId + ", numServers=" + numServers);
        
        surface = new ReservationSurface();
        surface.setTargetNumberOfServers(numServers);
	}

	public void shutdown()
			throws ObjectiveAnalyzerException
    {

        // Unlike the per-application analyzer, shutdown clears nothing, so the surface can still
        // be looked up afterwards.
        log.debug("shutting down OA instance for appId=" + applId + ", clusterId=" 
                + clusterId + ", numServers=" + numServers);
	}


}
