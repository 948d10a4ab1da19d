/*
 * Models TC driver dependencies as a tree in which each node wraps one driver and its children are
 * the drivers it depends on. findTCDriver and pathTo match nodes by driver name, while
 * getAllChildren and findPossiblyUnNecessaryDep rely on List.contains and so compare node objects.
 * Besides lookup, the class renders a readable listing, collects all descendants, reports direct
 * dependencies that are also reached through another child, and orders trees by total node count.
 * The static indent counter is shared by all instances and is raised and lowered around the
 * recursion in getTreeInString.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.quasavio.kanaha.datacentermodel.TCDriver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DependencyTree implements Comparable{

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n" + "(C) Copyright IBM Corp.  2003, 2004, 2005\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights -Use, duplication or \n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	List children = new ArrayList();
	TCDriver tcdriver = null;	
	/**
	 * Each nesting level in getTreeInString adds one two-space step before a node's list of
	 * dependencies.
	 */
	static int indent = 0;
	
	public DependencyTree(TCDriver driver) {
		tcdriver = driver ;
	}	
	
	public DependencyTree addChild(TCDriver driver){
		
		DependencyTree tree = new DependencyTree(driver);
		addDependency(tree);
		return tree;
	}
	
	/**
	 * Depth-first, in child insertion order; returns the first node whose driver name matches, or
	 * null when none does.
	 */
	public DependencyTree findTCDriver(TCDriver driver){
		
		if (tcdriver.getName().equals(driver.getName())){
			return this;
		}else{
			if (children.size()> 0){
				Iterator childrenIter = children.iterator();
				DependencyTree result = null;
				while (childrenIter.hasNext()){
					result = ((DependencyTree)childrenIter.next()).findTCDriver(driver);
					if (result != null){
						break;
					}
				}
				return result;
			}else{
				return null;
			}
			
		}
	}
	public String getName(){
		return tcdriver.getName();
	}
	public void addDependency(DependencyTree dependency){
		
		children.add(dependency);	
	}
	
	public String toString(){
		
		return tcdriver.getName();
	}
	/**
	 * Leaves return "", so only drivers that have dependencies are listed. For A→B→C the result is
	 * "\nA\n  depends on: \n  B, \n\nB\n  depends on: \n    C, \n".
	 */
	public String getTreeInString(){
		if (children.size() == 0 ){
			return "";
		}
		
		StringBuffer sb = new StringBuffer();	
		sb.append("\n" + tcdriver.getName());
		Iterator childrenIter = children.iterator();	
		sb.append("\n");
		sb.append("  depends on: \n");
		for (int i=0;i<indent+1; i++){
			sb.append("  ");
		}
		while (childrenIter.hasNext()){
			sb.append(((DependencyTree)childrenIter.next()).tcdriver.getName());
			sb.append(", ");
		}
		sb.append("\n");
		indent++;
		childrenIter = children.iterator();
		while (childrenIter.hasNext()){
			sb.append(((DependencyTree)childrenIter.next()).getTreeInString());
		}
		indent--;
		return sb.toString();		
	}

	/**
	 * Direct children come first, then each child's subtree; a node attached under two parents
	 * appears once per parent.
	 */
	private List getAllChildren(){
	
		List result = new ArrayList();
		result.addAll(this.children);
		for (int i=0; i<this.children.size(); i++){
			result.addAll(((DependencyTree)this.children.get(i)).getAllChildren());
		}
		return result;
	}
	
	/**
	 * The same list as getAllChildren, with this node appended last.
	 */
	public List getAllNodes(){
		List result = new ArrayList();
		result.addAll(children);
		for (int i=0; i<this.children.size(); i++){
			result.addAll(((DependencyTree)this.children.get(i)).getAllChildren());
		}		
		result.add(this);
		return result;
	}
	
	//returns TCDriver[] 2 element: first element = startNode, second = unNecessaryNode 
	public List findPossiblyUnNecessaryDep(){
		// For each pair of direct children, child k is reported as [this driver, k's driver] when
		// it is also a descendant of child i, and the same check is then repeated inside each
		// child. Because equals is not overridden, contains matches only when the same
		// DependencyTree instance is attached in both places. Example: A→B, A→C and B→C share one
		// C node, so [A, C] is reported.
		List result = new ArrayList();

		for (int i=0; i<children.size(); i++){
			for (int k=0; k<children.size(); k++){
				if (((DependencyTree)children.get(i)).getAllChildren().contains(children.get(k))){
				//[0] - starting node ; [1] - dependency already reached through another child
					result.add(new TCDriver[]{this.tcdriver, ((DependencyTree)this.children.get(k)).tcdriver});
				}					
			}		
		}
		
		for (int i=0; i<children.size(); i++){
			result.addAll(((DependencyTree)children.get(i)).findPossiblyUnNecessaryDep());	 
		}	
		return result;
	}

    /**
     * A match counts only when path already holds at least two drivers, which means the target
     * lies two or more levels below the start, so a direct child alone returns false. On a dead
     * end the node removes itself, so after true the path holds just the route from the start to
     * the target.
     */
    public boolean pathTo(TCDriver driver, List path){
    	if (this.tcdriver.getName().equals(driver.getName())){
    		if (path.size()>1){
    			path.add(this.tcdriver);
    			return true;
    		}else{
    			return false;
    		}
    	}else{
    		if (children.size()>0){
    			path.add(this.tcdriver);
    			Iterator childrenIter = children.iterator();
    			while (childrenIter.hasNext()){
    				if (((DependencyTree)childrenIter.next()).pathTo(driver, path)){
						return true;    					
    				}
    			}
    			path.remove(this.tcdriver);
    		}
    		return false;
    	}
    }
    
	/**
	 * Heavier trees sort first, because a tree with more nodes compares as smaller. A non-tree
	 * argument compares as equal.
	 */
	public int compareTo(Object o) {
		if (o instanceof DependencyTree){
			return ((DependencyTree)o).getWeight()-this.getWeight();
		}
		return 0;
	}
	
	/**
	 * Counts nodes in this subtree including itself, so a leaf weighs 1 and a node attached under
	 * two parents is counted each time.
	 */
	public int getWeight(){
		int weigh = 1;
		for (int i=0; i<children.size(); i++){
			weigh = weigh + ((DependencyTree)children.get(i)).getWeight();
		}
		return weigh;
	}

}
