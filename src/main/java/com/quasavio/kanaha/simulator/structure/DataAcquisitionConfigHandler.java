/*
 * Groups the data center model and the simulator passed to its constructor. It holds them in final
 * fields set once, for the configuration that makes the simulator the data acquisition source.
 */
package com.quasavio.kanaha.simulator.structure;

import com.quasavio.kanaha.datacentermodel.ApplicationUC;
import com.quasavio.kanaha.simulator.Simulator;

/**
 * The data acquisition engine's configuration that makes the simulator the source of the
 * performance data of the model's clusters and servers.
 */
public class DataAcquisitionConfigHandler {
   public static final String IBM_COPYRIGHT =
       "Licensed Materials - Property of Example Corp\n" +
       "5724-F75\n" +
       "(C) Copyright Example Corp.  2003, 2004, 2005\n"+
       "All Rights Reserved\n" +
       "US Government Users Restricted Rights -Use, duplication or \n" +
       "disclosure restricted by GSA ADP Schedule Contract with" +
       " Example Corp.";

   private final ApplicationUC dcm;
   private final Simulator simulator;

   public DataAcquisitionConfigHandler(ApplicationUC dcm, Simulator simulator) {
      this.dcm = dcm;
      this.simulator = simulator;
   }
}
