package com.quasavio.kanaha.resourcebroker.optimizer.prune;

import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.ConfigNode;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.NetInfrastructureChange;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.NetInfrastructureChangeItem;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The SysLimitPrune is a Pruning Technique which removes nodes from the search space if a
 * cluster's server change is outside its system limits, or too many servers were added in total.
 * </p>
 */
public class SysLimitPrune implements PruningTechnique{
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n" +
		"5724-F75\n" +
		"(C) Copyright Example Corp.  2003, 2004, 2005\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Server limits for each cluster, keyed by SysLimitKey
	 */
	private HashMap hmLimits;

	/**
	 * Maximum number of servers added in a single iteration.
	 */
	private int idleServers;

	/**
	 * Constructs the System Limit Pruner
	 * @param newLimits Server limits for each cluster, keyed by SysLimitKey.
	 * @param newIdleServers Maximum number of servers added in a single iteration.
	 */
	public SysLimitPrune(HashMap newLimits, int newIdleServers) {
		// With a null map only the idleServers total applies, because the per-cluster limit checks
		// are skipped.
		hmLimits = newLimits;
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
		
		// Iterate through the node list, remove a node if any cluster breaks its limits
		for (int iIdx = 0 ; iIdx < possibleNodes.size(); iIdx++) {
			
			// Get a node from the system
			TreeNode tn = (TreeNode)possibleNodes.get(iIdx);

			if (tn instanceof ConfigNode) {
				// Check to see if the nodes have modified values
				
			    // Cast current node
				ConfigNode cn = (ConfigNode)tn;
				
				// get the changes for the node
			    NetInfrastructureChange nets = cn.getNetInfrastructureChange();
			    
			    // prune it
			    boolean bPrune = false;
			    
			    int iTotalAdd = 0;
			    for (Iterator netChangeItemIterator=nets.getClusterList().iterator();netChangeItemIterator.hasNext();) {
			    	NetInfrastructureChangeItem cc = (NetInfrastructureChangeItem) netChangeItemIterator.next();
			    	
					if (hmLimits != null) {
						// Lookups always use server class 0, so limits stored under any other
						// server class are never applied here.
						SysLimitKey sk = new SysLimitKey(cc.getClusterId(), 0);
						
						// Get the limit to apply
						SysLimitItem sli = (SysLimitItem)hmLimits.get(sk);
						// A cluster with no limit entry skips the bound check but still counts
						// toward the total.
						if (sli != null) {
							
							// Check servers changed vs limit max and min
							if ((sli.getMaxServers() < cc.getServersChanged(0))||
								(sli.getMinServers() > cc.getServersChanged(0))) {
								// The bounds are compared with the change value itself. For
								// example, max 2 and min -1 prune a change of +3 or -2.
								bPrune = true;
								break;
							}				
						}
					}
					// This is a net sum, as in ResourcePrune, so a removal offsets an addition.
					iTotalAdd += cc.getServersChanged(0);
			    }
			    
			    // If prune was on, do not add it
			    if (!bPrune && 
			    	(iTotalAdd <= idleServers)) {
			    	
					// Kept only if no bound was broken and the net total is at most idleServers,
					// equal included.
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

		// Repeats the pruneBranches test with the result inverted, so true means remove.
		if (tn instanceof ConfigNode) {
			// Check to see if the nodes have modified values
			
		    // Cast current node
			ConfigNode cn = (ConfigNode)tn;
			
			// get the changes for the node
		    NetInfrastructureChange nets = cn.getNetInfrastructureChange();
		    
		    // prune it
		    boolean bPrune = false;
		    
		    int iTotalAdd = 0;
		    for (Iterator netChangeItemIterator=nets.getClusterList().iterator();netChangeItemIterator.hasNext();) {
		    	NetInfrastructureChangeItem cc = (NetInfrastructureChangeItem) netChangeItemIterator.next();
		    	
				if (hmLimits != null) {
					SysLimitKey sk = new SysLimitKey(cc.getClusterId(), 0);
					
					// Get the limit to apply
					SysLimitItem sli = (SysLimitItem)hmLimits.get(sk);
					if (sli != null) {
						
						// Check servers changed vs limit max and min
						if ((sli.getMaxServers() < cc.getServersChanged(0))||
							(sli.getMinServers() > cc.getServersChanged(0))) {
							// The loop stops at the first broken bound, so the total is then
							// partial. It is not needed, because the node is removed anyway.
							bPrune = true;
							break;
						}				
					}
				}
				iTotalAdd += cc.getServersChanged(0);
		    }
		    
		    // If prune was on, remove the node
		    if (bPrune || 
		    	(iTotalAdd > idleServers)) {
		    	
				return true;
		    }
		}

		// Reached by nodes that are not ConfigNode and by nodes that pass every check.
		return false;
	}
}
