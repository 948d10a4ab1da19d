package com.ibm.tivoli.orchestrator.objectiveAnalyzer.reservation;

import com.ibm.tivoli.orchestrator.objectiveAnalyzer.exception.ObjectiveAnalyzerException;
import com.ibm.tivoli.orchestrator.util.plots.Surface;

import java.io.Serializable;

/**
 * Step function of server count only. The time argument is ignored and setProbabilityOfBreach has
 * no effect.
 */
public class ReservationSurface implements Surface, Serializable {

	public static final java.lang.String	IBM_COPYRIGHT	= "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	// target number of servers; the probability of breach is a step around this value
	private double targetNumServers = 0;
	
	private static final double POB_AT_TARGET = 0.5;
	private static final double POB_BELOW_TARGET = 1;
	private static final double POB_ABOVE_TARGET = 0;
	
	public ReservationSurface()
	{
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.tivoli.orchestrator.util.plots.Surface#getProbabilityOfBreach(double, double)
	 */
	public double getProbabilityOfBreach(double numServers, double time)
			throws ObjectiveAnalyzerException
	{
		// Exact double comparison, so only a count equal to the target yields 0.5. For example,
		// target 4: 3 gives 1, 4 gives 0.5, 5 gives 0.
		if (numServers < targetNumServers)
			return POB_BELOW_TARGET;
		else if (numServers > targetNumServers)
			return POB_ABOVE_TARGET;
		return POB_AT_TARGET;
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.tivoli.orchestrator.util.plots.Surface#setProbabilityOfBreach(double, double, double)
	 */
	public void setProbabilityOfBreach(double numServers, double time, double prob_percent)
			throws ObjectiveAnalyzerException
	{
	    // this method does nothing in this implementation.
	}

	
	/**
	 * Set the target number of servers.
	 * 
	 * @param numServers
	 */
	public void setTargetNumberOfServers(double numServers)
    {
		targetNumServers = numServers;
	}
	
}
