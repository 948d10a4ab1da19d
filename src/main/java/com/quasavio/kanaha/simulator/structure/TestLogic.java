/*
 * Fills one period of performance data. It first refreshes the model's servers, then, holding the
 * model's lock, walks each application's clusters and each cluster's servers. Every cluster of an
 * application gets the full arrival rate, and the signals are written to the simulated peers only.
 * Because the whole walk holds the model's monitor, other code that synchronizes on the model
 * never sees a period half written.
 */
package com.quasavio.kanaha.simulator.structure;

import com.quasavio.kanaha.datacentermodel.ApplicationUC;
import com.quasavio.kanaha.datacentermodel.SignalType;
import com.quasavio.kanaha.simulator.structure.model.SimApp;
import com.quasavio.kanaha.simulator.structure.model.SimPeer;
import com.quasavio.kanaha.simulator.structure.model.SimPeerAssociation;
import com.quasavio.kanaha.simulator.structure.model.SimulatorModel;
import com.quasavio.kanaha.simulator.traffic.LoadObject;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Each request of an application passes every cluster (tier) of it, and a cluster's servers share
 * its requests evenly; a server's CPU utilization is its requests a second times the service time,
 * at most 100 per cent. A cluster without servers is saturated while it gets requests.
 */
public class TestLogic implements SimulatorLogic {
   public static final String IBM_COPYRIGHT =
       "Licensed Materials - Property of Example Corp\n" +
       "5724-F75\n" +
       "(C) Copyright Example Corp.  2003, 2004, 2005\n"+
       "All Rights Reserved\n" +
       "US Government Users Restricted Rights -Use, duplication or \n" +
       "disclosure restricted by GSA ADP Schedule Contract with" +
       " Example Corp.";

   /**
    * Shared with other users of the model; every read and write of associations below happens
    * while holding its monitor.
    */
   private final SimulatorModel model;

   public TestLogic(SimulatorModel model) {
      this.model = model;
   }

   public void updatePerformanceData(ApplicationUC dcm, Date time) {
      // A given time makes the period reproducible; without one the wall clock is used.
      long now = time == null ? System.currentTimeMillis() : time.getTime();
      // Runs before the lock is taken, so the walk below works on the refreshed server lists.
      model.refreshServers(dcm);
      synchronized (model) {
         for (Iterator apps = model.getApplicationPeerAssociations().iterator(); apps.hasNext();) {
            SimPeerAssociation appAssoc = (SimPeerAssociation) apps.next();
            SimApp app = (SimApp) appAssoc.getPeerObject();
            LoadObject lo = app.getLoadObject();
            // An application without a load object is treated as having no traffic, so all of its
            // clusters and servers report 0.
            double rate = lo == null ? 0 : lo.getArrivalRate(now);
            app.setPerformanceData(SignalType.ARRIVAL_RATE, rate);
            for (Iterator cls = appAssoc.getAssociatedPeers().iterator(); cls.hasNext();) {
               SimPeerAssociation clAssoc = (SimPeerAssociation) cls.next();
               List servers = clAssoc.getAssociatedPeers();
               // For example, a rate of 50, 4 servers and service time 0.01 give 12.5 per server
               // and 12.5 per cent CPU. One server gives 50 per cent, and service time 0.05 with
               // one server gives 250, capped at 100.
               double perServer = servers.isEmpty() ? 0 : rate / servers.size();
               double cpu = servers.isEmpty() ? (rate > 0 ? 100 : 0)
                     : Math.min(100, 100 * perServer * model.getServiceTime());
               set((SimPeer) clAssoc.getPeerObject(), rate, cpu);
               for (Iterator svs = servers.iterator(); svs.hasNext();) {
                  set((SimPeer) svs.next(), perServer, cpu);
               }
            }
         }
      }
   }

   private static void set(SimPeer peer, double rate, double cpu) {
      peer.setPerformanceData(SignalType.ARRIVAL_RATE, rate);
      peer.setPerformanceData(SignalType.CPU_UTILIZATION, cpu);
   }
}
