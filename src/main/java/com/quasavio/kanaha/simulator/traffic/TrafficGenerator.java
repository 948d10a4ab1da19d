/*
 * Matches an app_function element to an application by name and turns the element's numeric
 * attributes into a LoadObject whose curve is anchored at the given initTime. The generator keeps
 * no state, so one shared instance serves all callers.
 */
package com.quasavio.kanaha.simulator.traffic;

import com.quasavio.kanaha.datacentermodel.Application;
import com.quasavio.kanaha.datacentermodel.ApplicationUC;

import java.util.Iterator;

import org.jdom.Element;

/**
 * Makes the load objects of the applications from their app_function elements
 * (attributes app_name, base, amplitude, period in msec; see tdnetwork.xml).
 */
public class TrafficGenerator {
   public static final String IBM_COPYRIGHT =
       "Licensed Materials - Property of Example Corp\n" +
       "5724-F75\n" +
       "(C) Copyright Example Corp.  2003, 2004, 2005\n"+
       "All Rights Reserved\n" +
       "US Government Users Restricted Rights -Use, duplication or \n" +
       "disclosure restricted by GSA ADP Schedule Contract with" +
       " Example Corp.";

   private static final TrafficGenerator instance = new TrafficGenerator();

   public static TrafficGenerator getInstance() {
      return instance;
   }

   /** The load object of the application named by app_name, or null if there is none such. */
   public LoadObject createLoadObject(ApplicationUC dcm, Element appFunction, double initTime) {
      String name = appFunction.getAttributeValue("app_name");
      // Scans every application and returns on the first whose name equals app_name; a missing
      // app_name matches nothing, so the result is null.
      for (Iterator iter = dcm.findAllApplications().iterator(); iter.hasNext();) {
         Application app = (Application) iter.next();
         if (app.getName().equals(name)) {
            return new LoadObject(app.getId(), value(appFunction, "base"), value(appFunction, "amplitude"),
                  value(appFunction, "period"), initTime);
         }
      }
      return null;
   }

   /**
    * A missing attribute counts as 0, so with no period the load is flat and with no amplitude it
    * equals base; a non-numeric value throws NumberFormatException.
    */
   private static double value(Element el, String attr) {
      String v = el.getAttributeValue(attr);
      return v == null ? 0 : Double.parseDouble(v);
   }
}
