/*
 * Management interface that Simulator implements: switching the whole simulator on or off, running
 * and rate-controlling one application's load by its ID, and reading a simulated metric.
 * Per-application calls throw SimulatorException when the simulator is off or the application has
 * no load.
 */
package com.quasavio.kanaha.simulator;

public interface SimulatorMBean {
   public static final String IBM_COPYRIGHT =
   "Licensed Materials - Property of Example Corp\n" +
     "5724-F75\n" +
   "(C) Copyright Example Corp.  2003, 2004, 2005\n"+
   "All Rights Reserved\n" +
   "US Government Users Restricted Rights -Use, duplication or \n" +
   "disclosure restricted by GSA ADP Schedule Contract with" +
   " Example Corp.";

   /**
    * Service name constant; nothing in this interface reads it.
    */
   public static final String SOAP_SERVICE = "simulator";
   
   public boolean getEnable();
   
   /**
    * True starts the simulator unless it already runs; false stops it.
    */
   public void setEnable(boolean enable) throws SimulatorException;

   /**
    * Test the Load Object for the Application to determine whether
    * it is running.
    * @param applicationID
    */
   boolean isRunning(int applicationID) throws SimulatorException ;
   
   /**
    * Get the arrival rate for the application.
    * @param applicationID
    */
   public double getArrivalRate(int applicationID) throws SimulatorException;
   
   
   /**
	* Set the arrival rate for the application.
	* @param applicationID
	* @param arrivalRate the new arrival rate.
	*/
   public void setArrivalRate(int applicationID, double arrivalRate) throws SimulatorException;

	/**
	 *  Start the Load Object for the Application.
	 * @param applicationID
	 */
   void start(int applicationID) throws SimulatorException ;

	/**
	 *  Stop the Load Object for the Application.
	 * @param applicationID
	 */
   void stop(int applicationID) throws SimulatorException ;
   
   /**
    * Unlike the other operations this declares no exception and gives 0 when no matching peer
    * exists.
    */
   public double getPerformanceData(int logicalTypeID,
         int logicalID, int physicalID, int perfID) ;
}
