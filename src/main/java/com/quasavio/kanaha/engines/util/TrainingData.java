/*
 * Supplies indexed (x, y) pairs; LinearRegression reads getX and getY for each index from 0 to
 * getNumSamples()-1.
 */
package com.quasavio.kanaha.engines.util;

public interface TrainingData {
    /*
     * IBM copyright notice.
     */
  static final String IBM_COPYRIGHT =
      "Licensed Materials - Property of IBM\n" 
        + "5724-F75\n"
        + "(C) Copyright IBM Corp.  2003, 2004, 2005\n" 
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights -Use, duplication or \n"
        + "disclosure restricted by GSA ADP Schedule " 
        + "Contract with IBM Corp.";

  int getNumSamples();
	double getX(int index);
	double getY(int index);
}
