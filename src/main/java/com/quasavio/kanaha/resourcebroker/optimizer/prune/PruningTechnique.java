package com.quasavio.kanaha.resourcebroker.optimizer.prune;

import com.quasavio.kanaha.resourcebroker.optimizer.searchspace.TreeNode;

import java.util.ArrayList;

/**
 * The PruningTechnique defines the methods required to support a Pruning Technique for the search space.
 * Pruning is a mechanism to filter down nodes in the search space, this eliminates parts of the search
 * space.
 */
public interface PruningTechnique {
	/**
	 * In the implementations here, pruneBranches builds a new list in input order and pruneNode
	 * returns true only for a node to drop. The two need not agree; HysteresisPrune prunes only in
	 * pruneBranches.
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n" +
		"5724-F75\n" +
		"(C) Copyright Example Corp.  2003, 2004, 2005\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights -Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * This method removes any list items which do not meet a particular ruleset.
	 * @param possibleNodes List of Nodes which need to be filtered.
	 * @param startNode A reference node from the search process.
	 * @return A list of filtered items.
	 */
	public ArrayList pruneBranches (ArrayList possibleNodes, TreeNode startNode);

	/**
	 * This method check a single node against a particular ruleset.
	 * @param evalNode A single Node which need to be evaluated.
	 * @param startNode A Single node which is used a reference configuration.
	 * @return true/false if the Node was pruned.
	 */
	public boolean pruneNode (TreeNode evalNode, TreeNode startNode);
}
