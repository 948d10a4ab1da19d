/*
 * Strategy interface for one period of simulated data. An implementation writes performance
 * signals into the model and resolves a null time to the current time, as TestLogic does with
 * System.currentTimeMillis.
 */
package com.quasavio.kanaha.simulator.structure;

import com.quasavio.kanaha.datacentermodel.ApplicationUC;

import java.util.Date;

/**
 * Sets the simulated performance data of one period.
 */
public interface SimulatorLogic {
   public static final String IBM_COPYRIGHT =
       "Licensed Materials - Property of Example Corp\n" +
       "5724-F75\n" +
       "(C) Copyright Example Corp.  2003, 2004, 2005\n"+
       "All Rights Reserved\n" +
       "US Government Users Restricted Rights -Use, duplication or \n" +
       "disclosure restricted by GSA ADP Schedule Contract with" +
       " Example Corp.";

   /** @param time the time of the period, null for now */
   void updatePerformanceData(ApplicationUC dcm, Date time);
}
