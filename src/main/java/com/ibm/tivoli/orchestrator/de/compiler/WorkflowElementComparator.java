/*
 * Sorts driver item elements so each workflow follows the ones it depends on. The constructor
 * reads the folder's path-to-name map once. Each comparison then maps both elements to workflow
 * names, works out their depths from the dependents map and breaks ties by name.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

/**
 * Orders a driver's workflow &lt;item name="path of a .wkf"&gt; elements so that a workflow comes
 * after those it calls: by the length of its longest chain of calls, then by name.
 */
public class WorkflowElementComparator implements Comparator {

    private final Map dependents;

    private final Map workflowNames;

    /** @param dependents as DependencyVisitor.getDependents gives them for the folder */
    public WorkflowElementComparator(Map dependents, String folder) throws IOException {
        this.dependents = dependents;
        this.workflowNames = DependencyVisitor.getWorkflowNames(folder);
    }

    public int compare(Object a, Object b) {
        String nameA = workflowName((Element) a);
        String nameB = workflowName((Element) b);
        // Each depth walk gets a fresh visiting set. Example: if A calls B and B calls C, the
        // depths are C 0, B 1 and A 2, so C sorts first and A last.
        int byDepth = depth(nameA, new HashSet()) - depth(nameB, new HashSet());
        return byDepth != 0 ? byDepth : nameA.compareTo(nameB);
    }

    private String workflowName(Element item) {
        String path = item.getAttributeValue("name");
        String name = (String) workflowNames.get(path);
        // A path with no known workflow name is compared by the path itself, and its depth comes
        // only from dependents sets that contain that path string.
        return name != null ? name : path;
    }

    /** 0 for a workflow that calls none of the folder's; a call cycle counts once. */
    private int depth(String name, Set visiting) {
        int depth = 0;
        // A name already on the current path adds nothing, which ends a cycle. Removing it
        // afterwards lets other branches count it again.
        if (visiting.add(name)) {
            for (Iterator i = dependents.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                if (((Set) entry.getValue()).contains(name)) {
                    depth = Math.max(depth, 1 + depth((String) entry.getKey(), visiting));
                }
            }
            visiting.remove(name);
        }
        return depth;
    }
}
