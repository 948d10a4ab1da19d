/*
 * A SimPeer that also carries the load object TestLogic reads for the application's arrival rate.
 * The load object starts as null, which TestLogic treats as zero traffic, until setLoadObject is
 * called.
 */
package com.quasavio.kanaha.simulator.structure.model;

import com.quasavio.kanaha.simulator.traffic.LoadObject;

/**
 * A simulated application; its load object drives its traffic.
 */
public class SimApp extends SimPeer {
   public static final String IBM_COPYRIGHT =
       "Licensed Materials - Property of Example Corp\n" +
       "5724-F75\n" +
       "(C) Copyright Example Corp.  2003, 2004, 2005\n"+
       "All Rights Reserved\n" +
       "US Government Users Restricted Rights -Use, duplication or \n" +
       "disclosure restricted by GSA ADP Schedule Contract with" +
       " Example Corp.";

   /**
    * Can be replaced at any time; the next updatePerformanceData call uses the new object.
    */
   private LoadObject loadObject = null;

   public SimApp(int id, String name) {
      super(id, name);
   }

   public LoadObject getLoadObject() {
      return loadObject;
   }

   public void setLoadObject(LoadObject loadObject) {
      this.loadObject = loadObject;
   }
}
