/*
 * Resolves an application ID and tier number from the runtime parameters to the ID of the matching
 * cluster and writes it as the Cluster ID output, or null when no cluster matches. It fetches all
 * clusters of the application and scans them in order.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.Cluster;
import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

import java.util.Collection;
import java.util.Iterator;

public class FindClusterIdByApplicationAndTier extends BaseDcmDriver {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n(C) Copyright Example Corp.\nAll Rights Reserved";

  // Input parameter constants.
  public static final String APPLICATION_ID_PROPNAME = "Application ID";
  public static final String TIER_NUMBER_PROPNAME = "Tier Number";

  // Output parameter constants.
  public static final String CLUSTER_ID_PROPNAME = "Cluster ID";

  /**
   * Constructor.
   * 
   * @throws DeploymentException
   */
  public FindClusterIdByApplicationAndTier() throws DeploymentException {
    super();
  }

  public void doIt(ParameterStack runtimeParameters) throws DeploymentException {

    // Get the inputs.
    int applicationId = stringToInt(runtimeParameters.getVariableNewValue(APPLICATION_ID_PROPNAME));
    int tierNumber = stringToInt(runtimeParameters.getVariableNewValue(TIER_NUMBER_PROPNAME));

    // Get the cluster associated with the given application and tier number.  If the cluster
    // is not found, return null.
    DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
    Collection clusters = dcm.findClustersByApplicationId(applicationId);
    Iterator iterClusters = clusters.iterator();
    // The first cluster whose tier equals the requested number wins and the method returns at
    // once. For clusters with tiers 1, 2, 2 and tier number 2, the ID of the first tier-2 cluster
    // in iteration order is written.
    for (; iterClusters.hasNext();) {
      Cluster cluster = (Cluster) iterClusters.next();
      if (cluster.getTier() == tierNumber) {
        runtimeParameters.setVariableNewValue(CLUSTER_ID_PROPNAME, integerIdToStringId(cluster.getId()));
        return;
      } // if
    } // for
    // Reached only when the loop found no match, including when the application has no clusters at
    // all.
    runtimeParameters.setVariableNewValue(CLUSTER_ID_PROPNAME, null);
  } // doIt
}
