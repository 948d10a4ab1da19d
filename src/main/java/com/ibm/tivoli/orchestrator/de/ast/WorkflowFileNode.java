/*
 * Mutable result of WorkflowCompiler.parse. The workflow is fixed at construction, while the
 * parameter and error lists are handed out live so the parser can add to them. CompiledWorkflow
 * later copies the errors and reads the parameters.
 */
package com.ibm.tivoli.orchestrator.de.ast;

import com.ibm.tivoli.orchestrator.de.dto.Workflow;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed workflow file: the workflow its header declares (name, implemented logical
 * operation, source), its formal parameters in order, and the syntax errors found.
 */
public class WorkflowFileNode {

    private final Workflow workflow;
    /**
     * The header's 1-based line number in the file, counting blank and comment lines; errors found
     * after parsing are reported at this line.
     */
    private final int headerLine;
    private final List parameters = new ArrayList();
    private final List errors = new ArrayList();

    public WorkflowFileNode(Workflow workflow, int headerLine) {
        this.workflow = workflow;
        this.headerLine = headerLine;
    }

    public Workflow getWorkflow() {
        return workflow;
    }

    public int getHeaderLine() {
        return headerLine;
    }

    /** FormalParameter objects. */
    public List getParameters() {
        // The live list: adding to it changes the node.
        return parameters;
    }

    /** WorkflowCompilationException objects. */
    public List getErrors() {
        return errors;
    }
}
