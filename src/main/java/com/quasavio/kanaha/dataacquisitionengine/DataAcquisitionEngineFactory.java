/*
 * Keeps one process-wide default data acquisition configuration handler; setDefaultConfig replaces
 * it under the class lock and also accepts null.
 */
package com.quasavio.kanaha.dataacquisitionengine;

import com.quasavio.kanaha.simulator.structure.DataAcquisitionConfigHandler;

/**
 * Holds the configuration the data acquisition engine starts with (the engine itself is not part
 * of this program).
 */
public class DataAcquisitionEngineFactory {
   /**
    * A fixed multi-line notice text exposed as a public constant; no code shown here reads it.
    */
   public static final String IBM_COPYRIGHT =
       "Licensed Materials - Property of Example Corp\n" +
       "5724-F75\n" +
       "(C) Copyright Example Corp.  2003, 2004, 2005\n"+
       "All Rights Reserved\n" +
       "US Government Users Restricted Rights -Use, duplication or \n" +
       "disclosure restricted by GSA ADP Schedule Contract with" +
       " Example Corp.";

   /**
    * Static, so all callers share a single value; it stays null until setDefaultConfig is called.
    */
   private static DataAcquisitionConfigHandler defaultConfig = null;

   public static synchronized void setDefaultConfig(DataAcquisitionConfigHandler config) {
      defaultConfig = config;
   }
}
