package com.quasavio.kanaha.resourcebroker.optimizer.prune;

import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.ConfigNode;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.NetInfrastructureChange;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.NetInfrastructureChangeItem;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.TreeNode;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The HysteresisPrune is a Pruning Technique which removes nodes from the search space
 * if the number of servers added/removed in an iteration is greater than an amount defined by a hysteresis variable.
 * Nodes are also edited so that small changes (both up and down) are raised to the add or remove threshold.
 * </p>
 */
public class HysteresisPrune implements PruningTechnique{
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n" +
		"5724-F75\n" +
		"(C) Copyright Example Corp.  2003, 2004, 2005\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * The variance is the maximum number of servers that may change in a single node.
	 */
	private int variance;
	
	/**
	 * Positive server changes below this value are raised to it.
	 */
	private double addThreshold;

	/**
	 * Negative server changes above this value are lowered to it.
	 */
	private double removeThreshold;
	
	/**
	 * Constructs the Hyteresis Pruner
	 * @param newAddThreshold The threshold for servers added.
	 * @param newRemoveThreshold The threshold for servers removed.
	 * @param newVariance The maximum number of servers that may change in a single node.
	 */
	public HysteresisPrune(double newAddThreshold, double newRemoveThreshold, int newVariance) {
		// With removeThreshold at zero or above, no negative change is above it, so nothing is
		// lowered.
		addThreshold = newAddThreshold;
		removeThreshold = newRemoveThreshold;
		variance = newVariance;
	}
	
	/* ************************************************************************************************ 
	 * Public Methods
	 * ************************************************************************************************ 
	 */	
	/**
	 * This method removes any list items which do not meet a particular ruleset.
	 * @param possibleNodes List of Nodes which need to be filtered.
	 * @param startNode A reference node from the search process.
	 * @return A list of filtered items.
	 */
	public ArrayList pruneBranches (ArrayList possibleNodes, TreeNode startNode) {

		// Filtered List content
		ArrayList filteredList = new ArrayList();

		// Iterate through the node list, remove a node if any cluster change exceeds the variance
		for (int iIdx = 0 ; iIdx < possibleNodes.size(); iIdx++) {
			
			// Get a node from the system
			TreeNode tn = (TreeNode)possibleNodes.get(iIdx);
			
			// Nodes that are not ConfigNode are kept without checks.
			if (tn instanceof ConfigNode) {
				// Check to see if the nodes have modified values
				
				// Cast current node
				ConfigNode cn = (ConfigNode)tn;
				
				// get the changes for the node
			    NetInfrastructureChange nets = cn.getNetInfrastructureChange();
			    
			    // prune it
			    boolean bPrune = false;
			    
			    // Each change may be rewritten below before the variance test, so the test sees
			    // the adjusted value.
			    for (Iterator netChangeItemIterator=nets.getClusterList().iterator();netChangeItemIterator.hasNext();) {
			    	NetInfrastructureChangeItem cc = (NetInfrastructureChangeItem) netChangeItemIterator.next();
					
					// If the add or remove threshold were set, then process them
					if ((cc.getServersChanged(0) > 0) && 
						(cc.getServersChanged(0) < addThreshold)) {
						// raise the change to the threshold
						int iPassThreshold = (int)Math.round(addThreshold);
						// Math.round picks the nearest int. An addThreshold of 2.4 gives 2, so +1
						// becomes +2. A threshold below 0.5 rounds to 0, and the change is then
						// left as it was.
						if (iPassThreshold != 0) {
							cc.setServersChanged(0,iPassThreshold);
						}
					}
					else if ((cc.getServersChanged(0) < 0) && 
						     (cc.getServersChanged(0) > removeThreshold)) {

						// lower the change to the threshold
						int iPassThreshold = (int)Math.round(removeThreshold);
						// A removeThreshold of -2.6 rounds to -3, so -1 becomes -3. A threshold of
						// -0.5 or above rounds to 0 and is skipped.
						if (iPassThreshold != 0) {
							cc.setServersChanged(0,iPassThreshold);
						}
					}
					
					// Limit the variance changes to this node to the variance
					if ((cc.getServersChanged(0) > variance) ||
						(cc.getServersChanged(0) < 0-variance)){
						// Runs after the rounding, so a threshold past the variance prunes every
						// node it adjusted. For example, addThreshold 3 with variance 2 turns +1
						// into 3, which exceeds 2.
						bPrune = true;
						break;
					}
						
			    }
			    
				// If prune was on, do not add it
				if (!bPrune) {
					// The node is kept when every cluster change lies within -variance to
					// +variance inclusive.
					filteredList.add(tn);
				}				
			}
			else {
				filteredList.add(tn);				
			}

		}
		
		// Return the post prune list
		return filteredList;
	}

	/**
	 * This method check a single node against a particular ruleset.
	 * @param evalNode A single Node which need to be evaluated.
	 * @param startNode A Single node which is used a reference configuration.
	 * @return true/false if the Node was pruned.
	 */
	public boolean pruneNode (TreeNode evalNode, TreeNode startNode) {
		// Hysteresis is only applied when branching
		return false;
	}	
	
}
