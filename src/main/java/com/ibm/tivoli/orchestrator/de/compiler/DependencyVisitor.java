/*
 * getWorkflowNames walks the folder recursively and parses every .wkf file. getDependents parses
 * each file again, keeps its body, and for every pair of workflows tests whether the caller's body
 * contains the called name as a whole word. The result maps each called name to a set of callers,
 * and a workflow is never listed as its own caller. A parse failure, thrown as
 * WorkflowTXTParserException, propagates and ends the scan.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import com.ibm.tivoli.orchestrator.de.ast.WorkflowFileNode;

/**
 * Finds which workflows of a driver folder call which: a workflow calls another when its body
 * (the lines after the header, comments left out) names it as a whole word.
 */
public class DependencyVisitor {

    /**
     * @return for each workflow of the folder's .wkf files, by name, the Set of names of the
     *         folder's workflows that call it
     */
    public static Map getDependents(String tcdriverFolder) throws IOException {
        Map bodies = new HashMap();
        for (Iterator i = getWorkflowNames(tcdriverFolder).keySet().iterator(); i.hasNext();) {
            // The keys are relative paths with '/' separators, resolved here against the folder.
            WorkflowFileNode node = parse(new File(tcdriverFolder, (String) i.next()));
            // Keys come in sorted path order, so when two files declare the same workflow name,
            // the later path's body replaces the earlier one.
            bodies.put(node.getWorkflow().getName(), body(node.getWorkflow().getSourceCode()));
        }
        Map dependents = new HashMap();
        for (Iterator called = bodies.keySet().iterator(); called.hasNext();) {
            String name = (String) called.next();
            // Pattern.quote makes a '.' in the name literal, and '.' counts as part of a word. So
            // "B" is not found in "A.B" or in "B_2", while "A.B" is found in "call A.B(x)".
            Pattern word = Pattern.compile("(^|[^\\w.])" + Pattern.quote(name) + "($|[^\\w.])");
            Set callers = new HashSet();
            for (Iterator caller = bodies.entrySet().iterator(); caller.hasNext();) {
                Map.Entry entry = (Map.Entry) caller.next();
                // ^ and $ apply to the whole body, but every line after the first follows a '\n',
                // which already counts as a boundary character.
                if (!entry.getKey().equals(name) && word.matcher((String) entry.getValue()).find()) {
                    callers.add(entry.getKey());
                }
            }
            dependents.put(name, callers);
        }
        return dependents;
    }

    /** The workflow name of each .wkf file under the folder, by its path relative to the folder ('/'). */
    static Map getWorkflowNames(String folder) throws IOException {
        // A TreeMap keeps the paths sorted, which fixes the order in which getDependents visits
        // the files.
        Map names = new TreeMap();
        collect(new File(folder), "", names);
        return names;
    }

    private static void collect(File dir, String prefix, Map names) throws IOException {
        File[] files = dir.listFiles();
        // listFiles returns null for a folder that is missing or unreadable, and the loop then
        // adds nothing, so the result is empty.
        for (int i = 0; files != null && i < files.length; i++) {
            String path = prefix + files[i].getName();
            if (files[i].isDirectory()) {
                collect(files[i], path + "/", names);
            } else if (path.endsWith(".wkf")) {
                names.put(path, parse(files[i]).getWorkflow().getName());
            }
        }
    }

    private static WorkflowFileNode parse(File file) throws IOException {
        // The text is always decoded as UTF-8, whatever the platform default, and the reader is
        // closed in finally even when parse throws.
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            return WorkflowCompiler.parse(reader);
        } finally {
            reader.close();
        }
    }

    /**
     * Drops blank and '#' lines, then drops the first remaining line, which is the header because
     * parse uses the same skip rule, and keeps the rest trimmed. For example, "# c\nworkflow
     * A\n\nB(x)\n" gives "B(x)\n".
     */
    private static String body(String source) {
        StringBuffer body = new StringBuffer();
        boolean header = true;
        String[] lines = source.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            if (!header) {
                body.append(line).append('\n');
            }
            header = false;
        }
        return body.toString();
    }
}
