/*
 * parse reads every line first, keeping the full source, then finds the header, builds the node,
 * reads the parameter list and checks each body line's balance. It records errors on the node and
 * throws only for unreadable text or a missing header. getCompiledWorkflow then checks the node
 * against the saved workflows, and saveCompiledWorkflow writes it. The intended order is parse,
 * then getCompiledWorkflow, then saveCompiledWorkflow. Saving never looks at the compile errors,
 * so the caller decides whether a workflow with errors is saved.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import com.ibm.tivoli.orchestrator.de.ast.WorkflowFileNode;
import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.oracle.FormalParameterDAO;
import com.ibm.tivoli.orchestrator.de.dto.oracle.WorkflowDAO;
import com.ibm.tivoli.orchestrator.de.parser.WorkflowTXTParserException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a workflow text as far as its callers need and saves it; no statement is interpreted.
 * Accepted text: blank lines and '#' comment lines anywhere; first a header line
 *   workflow Name [( {in|out|inout} [array] [encrypted] Param, ... )] [implements Operation] [LocaleInsensitive]
 * (names of letters, digits, '_', '.', '-'), then body lines, each of which must close its
 * "double-quoted" strings and balance (), [] and {} outside them.
 */
public class WorkflowCompiler {

    /**
     * Used for the workflow name, the implemented operation and every parameter name.
     */
    private static final String NAME = "[\\w.\\-]+";
    /**
     * The whole trimmed line must match, starting with lowercase "workflow". The greedy (.*)
     * inside the parentheses reaches the last ')'. For "workflow Deploy.X(in A, out B) implements
     * Op", group 1 is "Deploy.X", group 2 is "in A, out B" and group 3 is "implements Op". With no
     * parentheses, group 2 is null, and "workflow A B" leaves "B" in group 3.
     */
    private static final Pattern HEADER = Pattern.compile("workflow\\s+(" + NAME + ")\\s*(?:\\((.*)\\))?\\s*(.*)");
    /**
     * Both parts are optional but their order is fixed, and an empty tail matches with group 1
     * null. "LocaleInsensitive implements Op" does not match; LocaleInsensitive is accepted but
     * never recorded on the workflow.
     */
    private static final Pattern TAIL = Pattern.compile("(?:implements\\s+(" + NAME + "))?\\s*(?:LocaleInsensitive)?");

    /**
     * @throws WorkflowTXTParserException if the text can't be read or has no header naming the
     *         workflow; other syntax errors are kept in the node
     */
    public static WorkflowFileNode parse(Reader reader) {
        // All lines are read before parsing so the source stored on the workflow is complete and
        // includes lines before the header. readLine strips any line terminator, and each line is
        // stored with '\n'.
        List lines = new ArrayList();
        StringBuffer source = new StringBuffer();
        try {
            BufferedReader in = new BufferedReader(reader);
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                lines.add(line);
                source.append(line).append('\n');
            }
        } catch (IOException e) {
            throw new WorkflowTXTParserException(e.getMessage(), 0);
        }
        WorkflowFileNode node = null;
        for (int i = 0; i < lines.size(); i++) {
            String line = ((String) lines.get(i)).trim();
            // Numbers are 1-based and count blank and comment lines, so they match the file.
            int lineNumber = i + 1;
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            // Every line after the header is also tested against HEADER, so a second header
            // becomes an error rather than body text.
            Matcher header = HEADER.matcher(line);
            if (node == null) {
                if (!header.matches()) {
                    throw new WorkflowTXTParserException("Expected 'workflow <name>' but found: " + line, lineNumber);
                }
                Workflow workflow = new Workflow();
                workflow.setName(header.group(1));
                workflow.setSourceCode(source.toString());
                node = new WorkflowFileNode(workflow, lineNumber);
                readParameters(node, header.group(2), lineNumber);
                Matcher tail = TAIL.matcher(header.group(3));
                if (tail.matches()) {
                    workflow.setImplementedOperation(tail.group(1));
                } else {
                    error(node, "Unexpected text in the header: " + header.group(3), lineNumber);
                }
            } else if (header.matches()) {
                // Parsing goes on after this error; the parameters of the second header are not
                // read.
                error(node, "A file holds one workflow only", lineNumber);
            } else {
                checkBalance(node, line, lineNumber);
            }
        }
        if (node == null) {
            // With no header, the error points at the last line, or at 0 for empty text.
            throw new WorkflowTXTParserException("No workflow in the text", lines.size());
        }
        return node;
    }

    /**
     * Declarations are split on commas. In each one the last word is the name and the words before
     * it are modifiers. For example, "inout array P" makes P input, output and array. The position
     * is the declaration's index, including rejected declarations, so a rejected second entry
     * leaves valid positions 0 and 2.
     */
    private static void readParameters(WorkflowFileNode node, String list, int line) {
        if (list == null || list.trim().length() == 0) {
            return;
        }
        Set names = new HashSet();
        String[] declarations = list.split(",");
        for (int i = 0; i < declarations.length; i++) {
            String[] words = declarations[i].trim().split("\\s+");
            FormalParameter parameter = new FormalParameter();
            parameter.setName(words[words.length - 1]);
            parameter.setPosition(i);
            int directions = 0;
            for (int w = 0; w < words.length - 1; w++) {
                // "inout" sets both input and output, through these two checks.
                if (words[w].equals("in") || words[w].equals("inout")) {
                    parameter.setInput(true);
                }
                if (words[w].equals("out") || words[w].equals("inout")) {
                    parameter.setOutput(true);
                }
                // String.matches must match the whole word, so "input" counts as an unknown word,
                // not a direction.
                if (words[w].matches("in|out|inout")) {
                    directions++;
                } else if (words[w].equals("array")) {
                    parameter.setArray(true);
                } else if (words[w].equals("encrypted")) {
                    parameter.setEncrypted(true);
                } else {
                    // An unknown word is recorded as an error, but the parameter is still added if
                    // its direction and name are valid.
                    error(node, "Unknown word '" + words[w] + "' in parameter " + parameter.getName(), line);
                }
            }
            // "X" alone has no direction, and "in" alone is taken as the name with no modifiers;
            // both fail here. "in out X" counts two directions. An empty entry from "A,,B" has the
            // name "", which fails NAME.
            if (directions != 1 || !parameter.getName().matches(NAME)) {
                error(node, "Parameter '" + declarations[i].trim() + "' needs one of in, out, inout and a name", line);
            } else if (!names.add(parameter.getName())) {
                error(node, "Parameter " + parameter.getName() + " is declared twice", line);
            } else {
                node.getParameters().add(parameter);
            }
        }
    }

    /**
     * Openers outside strings are stacked in a StringBuffer, and each closer must match the last
     * opener. Every '"' character toggles the string state. A line yields at most one error.
     */
    private static void checkBalance(WorkflowFileNode node, String line, int lineNumber) {
        StringBuffer open = new StringBuffer();
        boolean inString = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                inString = !inString;
            } else if (!inString && "([{".indexOf(c) >= 0) {
                open.append(c);
            } else if (!inString && ")]}".indexOf(c) >= 0) {
                int last = open.length() - 1;
                // "([{" and ")]}" are aligned, so a pair matches when both indexes are equal. In
                // "(]", ']' has index 1 but '(' has index 0, so the pair is unmatched and checking
                // of the line stops.
                if (last < 0 || "([{".indexOf(open.charAt(last)) != ")]}".indexOf(c)) {
                    error(node, "Unmatched '" + c + "'", lineNumber);
                    return;
                }
                open.setLength(last);
            }
        }
        // An unclosed string is reported ahead of an unclosed bracket, and the innermost opener is
        // named: "f(a[" reports '['.
        if (inString) {
            error(node, "Unclosed string", lineNumber);
        } else if (open.length() > 0) {
            error(node, "Unclosed '" + open.charAt(open.length() - 1) + "'", lineNumber);
        }
    }

    private static void error(WorkflowFileNode node, String message, int line) {
        node.getErrors().add(new WorkflowCompilationException(message, line));
    }

    /**
     * Adds to the syntax errors those against the saved workflows: a workflow may not take the
     * name of a logical operation, and it must implement a logical operation (not a workflow)
     * with the same parameters, in the same order, as the operation declares.
     */
    public static CompiledWorkflow getCompiledWorkflow(Connection conn, WorkflowFileNode node) throws SQLException {
        // Starts from a copy of the syntax errors and appends to it.
        CompiledWorkflow compiled = new CompiledWorkflow(node);
        WorkflowDAO workflows = new WorkflowDAO();
        Workflow existing = workflows.findByName(conn, node.getWorkflow().getName());
        // Only a clash with a saved logical operation is an error; an ordinary saved workflow of
        // the same name is allowed and is replaced on save.
        if (existing != null && existing.isLogicalOperation()) {
            compileError(compiled, node, existing.getName() + " is the name of a logical operation");
        }
        String operationName = node.getWorkflow().getImplementedOperation();
        // An operation that is not saved yet is not checked here; saveCompiledWorkflow creates it.
        Workflow operation = operationName == null ? null : workflows.findByName(conn, operationName);
        if (operation != null && !operation.isLogicalOperation()) {
            compileError(compiled, node, operationName + " is a workflow, not a logical operation");
        } else if (operation != null
                && !names(new FormalParameterDAO().findByWorkflowId(conn, operation.getId())).equals(names(node.getParameters()))) {
            compileError(compiled, node, "The parameters differ from those of the logical operation " + operationName);
        }
        return compiled;
    }

    private static void compileError(CompiledWorkflow compiled, WorkflowFileNode node, String message) {
        // These errors concern the whole workflow, so they are reported at its header line.
        compiled.getCompileErrors().add(new WorkflowCompilationException(message, node.getHeaderLine()));
    }

    private static List names(java.util.Collection parameters) {
        List names = new ArrayList();
        for (Iterator i = parameters.iterator(); i.hasNext();) {
            names.add(((FormalParameter) i.next()).getName());
        }
        return names;
    }

    /**
     * Saves the workflow with its source and parameters, replacing a saved one of the same name
     * (which keeps its id, driver and editable flag). The logical operation it implements is
     * saved too, with the same parameters, if it isn't yet.
     *
     * @return the workflow's id
     */
    public static long saveCompiledWorkflow(Connection conn, CompiledWorkflow compiled) throws SQLException {
        WorkflowDAO workflows = new WorkflowDAO();
        Workflow workflow = compiled.getWorkflow();
        Workflow existing = workflows.findByName(conn, workflow.getName());
        // A new workflow gets the id that insert returns. A saved one keeps its id, editable flag
        // and driver, and its old parameters are deleted before the new ones are inserted, so no
        // stale rows remain.
        if (existing == null) {
            workflow.setId(workflows.insert(conn, workflow));
        } else {
            workflow.setId(existing.getId());
            workflow.setEditable(existing.isEditable());
            workflow.setTcDriverId(existing.getTcDriverId());
            workflows.update(conn, workflow);
            new FormalParameterDAO().deleteByWorkflowId(conn, workflow.getId());
        }
        // saveParameters sets each parameter's workflow id on the same objects that the block
        // below saves again, so after an operation is created those objects carry the operation's
        // id.
        saveParameters(conn, workflow.getId(), compiled.getParameters());
        String operationName = workflow.getImplementedOperation();
        // The operation is created only when no saved workflow of that name exists at all; an
        // existing one is left unchanged, even if its parameters differ.
        if (operationName != null && workflows.findByName(conn, operationName) == null) {
            Workflow operation = new Workflow();
            operation.setName(operationName);
            operation.setLogicalOperation(true);
            saveParameters(conn, workflows.insert(conn, operation), compiled.getParameters());
        }
        return workflow.getId();
    }

    /**
     * Each parameter's workflow id is overwritten before its insert.
     */
    private static void saveParameters(Connection conn, long workflowId, List parameters) throws SQLException {
        FormalParameterDAO formalParameters = new FormalParameterDAO();
        for (Iterator i = parameters.iterator(); i.hasNext();) {
            FormalParameter parameter = (FormalParameter) i.next();
            parameter.setWorkflowId(workflowId);
            formalParameters.insert(conn, parameter);
        }
    }
}
