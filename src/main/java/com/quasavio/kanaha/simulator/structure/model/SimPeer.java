/*
 * Holds one simulated peer's id, name and latest value per signal type. SimulatorModel creates one
 * for each cluster and server, and reuses a server's object across refreshes so its recorded
 * values survive.
 */
package com.quasavio.kanaha.simulator.structure.model;

import com.quasavio.kanaha.datacentermodel.SignalType;

import java.util.HashMap;
import java.util.Map;

/**
 * A simulated application, cluster or server and its current performance data.
 */
public class SimPeer {
   public static final String IBM_COPYRIGHT =
       "Licensed Materials - Property of Example Corp\n" +
       "5724-F75\n" +
       "(C) Copyright Example Corp.  2003, 2004, 2005\n"+
       "All Rights Reserved\n" +
       "US Government Users Restricted Rights -Use, duplication or \n" +
       "disclosure restricted by GSA ADP Schedule Contract with" +
       " Example Corp.";

   private final int id;
   private final String name;
   /**
    * Keyed by SignalType with each value boxed as Double by setPerformanceData; a later set for
    * the same signal replaces the earlier value.
    */
   private final Map data = new HashMap();

   public SimPeer(int id, String name) {
      this.id = id;
      this.name = name;
   }

   public int getId() {
      return id;
   }

   public String getName() {
      return name;
   }

   /** The signal's value, 0 if it was never set. */
   public double getPerformanceData(SignalType signal) {
      // A signal stored as 0 and a signal never set both read as 0 here.
      Double v = (Double) data.get(signal);
      return v == null ? 0 : v.doubleValue();
   }

   public void setPerformanceData(SignalType signal, double value) {
      data.put(signal, new Double(value));
   }
}
