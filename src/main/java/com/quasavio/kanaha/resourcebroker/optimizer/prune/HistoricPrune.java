package com.quasavio.kanaha.resourcebroker.optimizer.prune;

import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.ConfigNode;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.InfrastructureChange;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.InfrastructureChangeItem;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.NetInfrastructureChange;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.NetInfrastructureChangeItem;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.TreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The HistoricPrune is a Pruning Technique which removes nodes from the search space
 * that conflict with historical decisions.
 * </p>
 */
public class HistoricPrune implements PruningTechnique{

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n" +
		"5724-F75\n" +
		"(C) Copyright Example Corp.  2003, 2004, 2005\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * Constructs the Historic Pruner
	 */
	public HistoricPrune() {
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

		// Iterate through the node list, remove a node if any history element doesn't match
		for (int iIdx = 0 ; iIdx < possibleNodes.size(); iIdx++) {
			
			// Get a node from the system
			TreeNode tn = (TreeNode)possibleNodes.get(iIdx);
			
			// Check for potential overlap
			boolean bConflict = false;
			
			// Get the configuration info from the last node to create the info
			InfrastructureChange lastChng = tn.getLastChange();
			// A node with no last change is kept without checks.
			if (lastChng != null) {
				// A node with a last change that is not a ConfigNode skips the loop, leaves
				// bConflict false and is kept.
				if (tn instanceof ConfigNode) {
					ConfigNode cn = (ConfigNode)tn;
					
				    // Get the configuration info for the current node
			        // Get the info about the node
			        NetInfrastructureChange nets = cn.getNetInfrastructureChange();
			        
					// Get the lsit of infrastructure changes for the last node
					Collection changeCol = lastChng.getInfrastructureChangeItem();
					// Both this collection and nets must be non-null, or this call or the lookup
					// below throws NullPointerException.
					Iterator iter = changeCol.iterator();
					
					// Loop through all the "infrastructure changes" for the last node
					while (iter.hasNext()) {
						
						// Get the change
						InfrastructureChangeItem auc = (InfrastructureChangeItem)iter.next(); 
						// Get the change for a cluster
						NetInfrastructureChangeItem cc = nets.getNetInfrastructureChangeItem(auc.getClusterid());
						
						// A cluster changed in the last step but absent from this node's change
						// set counts as a conflict.
						if (cc == null) {
							bConflict = true;
							break;
						}
						
						// Check to see if the number of servers changing is on the same directions or if it is 0
						if (cc.getServersChanged(0)*auc.getDeltaServer() < 0) {
							bConflict = true;
							break;
						}						
					}
					
				}

				// No issues, add to list
				if (!bConflict) {
					// Kept nodes stay in input order, and possibleNodes itself is not altered
					// here.
					filteredList.add(tn);
				}
			}
			else {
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

		// Get a node from the system
		TreeNode tn = evalNode;
		
		// Check for potential overlap
		boolean bConflict = false;
		
		// Get the configuration info from the last node to create the info
		InfrastructureChange lastChng = tn.getLastChange();
		// Same rules as pruneBranches, but the answer is inverted: true means the node is to be
		// removed.
		if (lastChng != null) {
						
			if (tn instanceof ConfigNode) {
				ConfigNode cn = (ConfigNode)tn;
				
			    // Get the configuration info for the current node
		        // Get the info about the node
		        NetInfrastructureChange nets = cn.getNetInfrastructureChange();
		        
				// Get the lsit of infrastructure changes for the last node
				Collection changeCol = lastChng.getInfrastructureChangeItem();
				Iterator iter = changeCol.iterator();
				
				// Loop through all the "infrastructure changes" for the last node
				while (iter.hasNext()) {
					
					// Get the change
					InfrastructureChangeItem auc = (InfrastructureChangeItem)iter.next(); 
					// Get the change for a cluster
					NetInfrastructureChangeItem cc = nets.getNetInfrastructureChangeItem(auc.getClusterid());
					
					// A cluster in the last change with no entry in this node is a conflict, as in
					// pruneBranches.
					if (cc == null) {
						bConflict = true;
						break;
					}
					
					// Check to see if the number of servers changing is on the same directions or if it is 0
					if (cc.getServersChanged(0)*auc.getDeltaServer() < 0) {
						// Opposite signs, e.g. -3 against +1, remove the node. A zero on either
						// side keeps it.
						bConflict = true;
						break;
					}						
				}
				
			}
		}
		else {
			// Don't do anything.  The assumption is that a node is ok.
			return false;
		}

		// No issues, keep the node
		if (!bConflict) {
			return false;
		}
		else {		
			// Remove node from system
			return true;
		}
	}
}
