/*
 * Builds a dependency graph of drivers from addNode and addDependency calls, then derives root
 * trees and install and uninstall orders from it. Nodes live in an insertion-ordered map keyed by
 * driver name, and a separate set records every name that something depends on; roots are the
 * nodes whose name is not in that set. The orders come from a depth-first walk that emits each
 * driver after its dependencies.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.quasavio.kanaha.datacentermodel.TCDriver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The drivers and what they depend on. Drivers are matched by name, and each has one node, so a
 * driver reached through two dependents is the same tree node.
 */
public class TCDriverForest {

    private Map nodes = new LinkedHashMap();

    private Set dependencies = new HashSet();

    private DependencyTree node(TCDriver driver) {
        DependencyTree node = (DependencyTree) nodes.get(driver.getName());
        // The TCDriver first given for a name stays in the node, even if a later call passes a
        // different object with that name.
        if (node == null) {
            node = new DependencyTree(driver);
            nodes.put(driver.getName(), node);
        }
        return node;
    }

    public void addNode(TCDriver driver) {
        node(driver);
    }

    public void addDependency(TCDriver dependent, TCDriver dependency) {
        DependencyTree child = node(dependency);
        DependencyTree parent = node(dependent);
        // A repeated pair adds no second child edge.
        if (!parent.children.contains(child)) {
            parent.addDependency(child);
        }
        // Recorded by name, so getTrees excludes this driver from the roots even if it was first
        // added through addNode.
        dependencies.add(dependency.getName());
    }

    /** The drivers nothing depends on, heaviest first. */
    public Collection getTrees() {
        List trees = new ArrayList();
        for (Iterator i = nodes.values().iterator(); i.hasNext();) {
            DependencyTree node = (DependencyTree) i.next();
            if (!dependencies.contains(node.getName())) {
                trees.add(node);
            }
        }
        Collections.sort(trees);
        return trees;
    }

    /** Every driver once, each after the drivers it depends on. */
    public DependencyTree[] getInstallOrder() {
        List order = new ArrayList();
        Set visited = new HashSet();
        // If A depends on B and B on C, the only root is A, and visiting it yields C, B, A.
        for (Iterator i = getTrees().iterator(); i.hasNext();) {
            visit((DependencyTree) i.next(), visited, order);
        }
        // drivers in a dependency cycle have no root
        for (Iterator i = nodes.values().iterator(); i.hasNext();) {
            visit((DependencyTree) i.next(), visited, order);
        }
        return (DependencyTree[]) order.toArray(new DependencyTree[order.size()]);
    }

    private void visit(DependencyTree node, Set visited, List order) {
        // Set.add returns false for a node already seen, which lists each driver once and stops
        // the recursion from looping around a cycle.
        if (visited.add(node)) {
            for (Iterator i = node.children.iterator(); i.hasNext();) {
                visit((DependencyTree) i.next(), visited, order);
            }
            order.add(node);
        }
    }

    /** Every driver once, each before the drivers it depends on. */
    public DependencyTree[] getUninstallOrder() {
        List order = new ArrayList();
        Collections.addAll(order, getInstallOrder());
        // Reversing the example order C, B, A gives A, B, C, so dependents come first.
        Collections.reverse(order);
        return (DependencyTree[]) order.toArray(new DependencyTree[order.size()]);
    }
}
