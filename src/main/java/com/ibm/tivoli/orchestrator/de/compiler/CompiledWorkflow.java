/*
 * Wraps a parsed node. Parameters are read live from the node, while errors are a copy, so the
 * errors added later by getCompiledWorkflow leave the node's own list unchanged.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import com.ibm.tivoli.orchestrator.de.ast.WorkflowFileNode;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;

import java.util.ArrayList;
import java.util.List;

/**
 * A workflow ready to be saved, with every error its parse and compile found.
 */
public class CompiledWorkflow {

    private final WorkflowFileNode node;
    private final List compileErrors;

    /**
     * Package-private, so instances come only from the compiler package, such as
     * WorkflowCompiler.getCompiledWorkflow.
     */
    CompiledWorkflow(WorkflowFileNode node) {
        this.node = node;
        this.compileErrors = new ArrayList(node.getErrors());
    }

    public Workflow getWorkflow() {
        return node.getWorkflow();
    }

    List getParameters() {
        return node.getParameters();
    }

    /** Exceptions, empty when the workflow compiled cleanly. */
    public List getCompileErrors() {
        return compileErrors;
    }
}
