package com.ibm.tivoli.orchestrator.objectiveAnalyzer;

import com.ibm.tivoli.orchestrator.objectiveAnalyzer.exception.ObjectiveAnalyzerException;
import com.ibm.tivoli.orchestrator.util.plots.Surface;
import com.quasavio.kanaha.datacentermodel.ApplicationUC;

import java.util.Properties;

/**
 * Policy plug-in for one application. init sets up its state and shutdown releases it, and the
 * Stabilizer calls the cluster methods in between.
 */
public interface ObjectiveAnalyzer {

	public static final java.lang.String	IBM_COPYRIGHT	= "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Return the current Goal-Surface of this OA for the given cluster.
	 * The Stabilizer is expected to use this methods to get the Goal-Surface from different OAs
	 * during the Stabilizer Decision Cycle.
	 * The Goal-Surface is expected to be used by the Stabilizer to calculate possible deviation from the SLA.
	 * <P>
	 * Note that this method is expected to be invoked by the Stabilizer.
	 * 
	 * @param clusterId
	 * @throws ObjectiveAnalyzerException
	 */
	public Surface getBreachProbabilitySurface(int clusterId) throws ObjectiveAnalyzerException;
	
	
	/**
	 * From the StabilizerDecisionCycle this method will be called on all OAs belong to Applications running on the same Cluster.
	 * The OA can use this method to update its data structures with current data if necessary.
	 * <P>
	 * Note that this method is expected to be invoked by the Stabilizer.
	 * 
	 * @param clusterId
	 * @throws ObjectiveAnalyzerException
	 */
	public void startDecisionCycle(int clusterId) throws ObjectiveAnalyzerException;
	
	
	/**
	 * From the StabilizerDecisionCycle this method will be called on all OAs belong to Applications running on the same Cluster.
	 * The OA will use this in order to notify when it ends a decision cycle.
	 * <P>
	 * Note that this method is expected to be invoked by the Stabilizer.
	 * 
	 * @param clusterId
	 * @throws ObjectiveAnalyzerException
	 */
	public void endDecisionCycle(int clusterId) throws ObjectiveAnalyzerException;
	
	/**
	 * Apply all the Objective Analyzer state changes caused by movements in this cluster.
	 * The method return true if the cluster cannot be managed anymore.
	 *   
	 * @param clusterId
	 * @param isManaged true if the cluster is managed, False otherwise.
	 * @return True if any of the Applications using the cluster cannot be managed anymore.
	 * @throws ObjectiveAnalyzerException
	 */
	public boolean onManagedEvent(int clusterId, boolean isManaged) throws ObjectiveAnalyzerException;
	
	
	/**
	 * This call inits the OA with the policy startup params.
	 */
	public void init(ApplicationUC dcm, int applicationId, Properties startupParameters) 
			throws ObjectiveAnalyzerException;


	/**
	 * Releases what init built. After this, AppResObjectiveAnalyzer returns null surfaces for
	 * every cluster, while ServerResObjectiveAnalyzer only logs and keeps answering.
	 */
	public void shutdown()
			throws ObjectiveAnalyzerException;
}
