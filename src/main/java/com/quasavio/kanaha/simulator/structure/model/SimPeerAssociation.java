/*
 * Pairs one peer object with the list of what sits under it: SimulatorModel stores a SimApp with
 * its cluster associations, and a cluster SimPeer with its server SimPeer objects, so the element
 * type of the list depends on the level.
 */
package com.quasavio.kanaha.simulator.structure.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A peer and the peers below it: an application's clusters (as associations), a cluster's servers.
 */
public class SimPeerAssociation {
   public static final String IBM_COPYRIGHT =
       "Licensed Materials - Property of Example Corp\n" +
       "5724-F75\n" +
       "(C) Copyright Example Corp.  2003, 2004, 2005\n"+
       "All Rights Reserved\n" +
       "US Government Users Restricted Rights -Use, duplication or \n" +
       "disclosure restricted by GSA ADP Schedule Contract with" +
       " Example Corp.";

   private final Object peerObject;
   /**
    * setAssociatedPeers swaps the whole reference instead of editing in place, so a list fetched
    * earlier is not changed by that call.
    */
   private List associatedPeers = new ArrayList();

   public SimPeerAssociation(Object peerObject) {
      this.peerObject = peerObject;
   }

   public Object getPeerObject() {
      return peerObject;
   }

   public List getAssociatedPeers() {
      return associatedPeers;
   }

   public void setAssociatedPeers(List associatedPeers) {
      this.associatedPeers = associatedPeers;
   }
}
