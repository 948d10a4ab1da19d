package com.quasavio.kanaha.resourcebroker;

public interface ResourceBrokerBeanMBean {
	
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Example Vendor\n"
			+ "5724-F75\n"
			+ "(C) Copyright Example Vendor Ltd.  2003, 2004, 2005\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights -Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";
	
    /**
     * SOAP Service Name associated with this class.
     * 
     * <p> Authorizer: 
     * <ul>
     * <li>resource-broker</li>
     * </ul>
     * 
     * */
	public static final String SOAP_SERVICE   = "resource-broker";
	
	/**
	 * Number of milliseconds to sleep between iterations of the decision cycle
	 * @jmx.attribute
	 */	
    public int getIterationPeriod();
	/**
	 * This restarts the decision timer, so the next cycle runs one full period after the call
	 * rather than after the startup delay.
	 */
	public void setIterationPeriod(int iterationPeriodInMilliseconds);

	/**
	 * Number of milliseconds to wait before beginning the decision cycle
	 * @jmx.attribute
	 */	    
    public int getStartupDelay();
	/**
	 * The delay is stored for the next start; a timer already running keeps its schedule.
	 */
	public void setStartupDelay(int delayInMilliseconds);
	
	/**
	 * Invoke decideAndDeploy only once
	 * @jmx.managed-operation
	 */
    public void optimizeResources();
	
}
