package com.quasavio.kanaha.resourcebroker.optimizer.prune;

import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.ConfigNode;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.NetInfrastructureChange;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.NetInfrastructureChangeItem;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.TreeNode;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The ResourcePrune is a Pruning Technique which removes nodes from the search space if too many servers were added.
 */
public class ResourcePrune implements PruningTechnique{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n" +
		"5724-F75\n" +
		"(C) Copyright Example Corp.  2003, 2004, 2005\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Maximum number of servers added in a single iteration.
	 */
	private int idleServers;

	/**
	 * Constructs the Resource Pruner
	 * @param newIdleServers Maximum number of servers added in a single iteration.
	 */
	public ResourcePrune(int newIdleServers) {
		// No range check is made. A negative value prunes every ConfigNode whose changes sum to
		// zero or more.
		idleServers = newIdleServers;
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
		
		// Filtered List
		ArrayList filteredList = new ArrayList();

		// Iterate through the node list, remove a node if it adds more servers than are idle
		for (int iIdx = 0 ; iIdx < possibleNodes.size(); iIdx++) {
			
			// Get a node from the system
			TreeNode tn = (TreeNode)possibleNodes.get(iIdx);			

			if (tn instanceof ConfigNode) {
				// Check to see if the nodes have modified values
				
				// Cast current node
				ConfigNode cn = (ConfigNode)tn;
			    NetInfrastructureChange nets = cn.getNetInfrastructureChange();
			    
			    // This is a net sum, so removals offset additions. For example, +3 and -2 give 1,
			    // so the node passes an idleServers of 1.
			    int iTotalAdd = 0;
			    for (Iterator netChangeItemIterator=nets.getClusterList().iterator();netChangeItemIterator.hasNext();) {
			    	NetInfrastructureChangeItem cc = (NetInfrastructureChangeItem) netChangeItemIterator.next();
			    	iTotalAdd += cc.getServersChanged(0);
			    }
			    // A total equal to the limit is kept.
			    if (iTotalAdd <= idleServers) {
			    	filteredList.add(tn);		    
			    }
			}
			else {
				// Nodes that are not ConfigNode are kept without checks.
				filteredList.add(tn);				
			}
	    }
		
		return filteredList;
	}

	/**
	 * This method check a single node against a particular ruleset.
	 * @param evalNode A single Node which need to be evaluated.
	 * @param startNode A Single node which is used a reference configuration.
	 * @return true/false if the Node was pruned.
	 */
	public boolean pruneNode (TreeNode evalNode, TreeNode startNode) {
		// Don't prune a node
		return false;
	}
	
}
