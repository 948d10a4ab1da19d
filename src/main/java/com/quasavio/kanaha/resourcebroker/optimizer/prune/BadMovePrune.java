package com.quasavio.kanaha.resourcebroker.optimizer.prune;

import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.InfrastructureChange;
import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The BadMovePrune is a Pruning Technique intended to remove nodes which do not satisfy the Bad Move ruleset.
 * The ruleset is not applied yet, so every node is kept.
 * </p>
 */
public class BadMovePrune implements PruningTechnique{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n" +
		"5724-F75\n" +
		"(C) Copyright Example Corp.  2003, 2004, 2005\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Only tested for null below. When it is null, each node is kept through the early branch.
	 */
	private HashMap badMoveList;
	private boolean pruneBadMove;
	
	/**
	 * Constructs the Bad Move Prune technique
	 * @param newBadMoveList The list of bad moves.
	 * @param newPruneBadMove Whether bad moves should be pruned.
	 */
	public BadMovePrune(HashMap newBadMoveList, boolean newPruneBadMove) {
		// The map is stored as given, not copied, so this object and the caller share the same
		// map.
		badMoveList = newBadMoveList;
		pruneBadMove = newPruneBadMove;	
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

		// Iterate through the node list; every node is currently kept
		for (int iIdx = 0 ; iIdx < possibleNodes.size(); iIdx++) {
			
			// Get a node from the system
			TreeNode tn = (TreeNode)possibleNodes.get(iIdx);
			
			// Get the configuration info from the last node to create the info
			InfrastructureChange achng = tn.getLastChange();
			// A null last change or a null map leads here. The else branch also adds the node, so
			// the result holds every input node in input order.
			if ((achng == null) || (badMoveList == null)) {
				// This node is the starting node, so presume you have to keep it
				filteredList.add(tn);
				continue;
			}
			else {
				filteredList.add(tn);				
			}
		}

		// Return the full list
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
			
		// Get the configuration info from the last node to create the info
		InfrastructureChange achng = tn.getLastChange();
		
		// Whatever this test gives, the method returns false, so no node is ever reported as
		// pruned.
		if ((achng == null) || (badMoveList == null)) {
			// This node is the starting node, so presume you have to keep it
		}

		return false;
	}
	
}
