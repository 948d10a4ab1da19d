package com.ibm.tivoli.orchestrator.util.plots;

import com.ibm.tivoli.orchestrator.objectiveAnalyzer.exception.ObjectiveAnalyzerException;

/**
 * The root interface used to describe a surface of probabilities of
 * parameter values that breach.
 */

public interface Surface {
  
/**
 * IBM copyright notice.
 */
    static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n"
    + "5724-F75\n"
    + "(C) Copyright IBM Corp.  2003, 2004, 2005\n"
    + "All Rights Reserved\n"
    + "US Government Users Restricted Rights -Use, duplication or \n"
    + "disclosure restricted by GSA ADP Schedule " +
    "Contract with IBM Corp.";
  
    /** 
   * Gets a value of a point on surface.
   * @param xValue a value of x parameter of a point.
   * @param yValue a value of y parameter of a point.
   * @return a value of z parameter of a surface.
   * @throws ObjectiveAnalyzerException In the case 
   * point is outside of surface, i.e. paprmeter values lie outside 
   * the boundary of a definition area.
   */
  public abstract double getProbabilityOfBreach(double xValue, double yValue) 
  throws ObjectiveAnalyzerException;

  
  /**
   * Sets a value of probability in the point with specified parameters.
   * @param xValue a value of x parameter in the definition point.
   * @param yValue a value of y parameter in the definition point.
   * @param zValue a value of z parameter in the definition point.
   * @throws ObjectiveAnalyzerException In the case 
   * point is outside of surface, i.e. paprmeter values lie outside 
   * the boundary of a definition area.
   */
  public abstract void setProbabilityOfBreach(double xValue, double yValue, 
      double zValue) throws ObjectiveAnalyzerException;

}
