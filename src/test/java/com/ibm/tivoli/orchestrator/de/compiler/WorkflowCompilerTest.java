/*
 * Compiles workflow text by parsing it with WorkflowCompiler.parse and then calling
 * getCompiledWorkflow on a per-test connection. The first test saves a compiled workflow and reads
 * it back through WorkflowDAO, including the logical operation it implements. It also checks the
 * messages of single compile errors. The other tests check the source lines of syntax errors and
 * that text without a workflow header is refused at parse time.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.tivoli.orchestrator.de.dao.WorkflowDAOBean;
import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.oracle.WorkflowDAO;
import com.ibm.tivoli.orchestrator.de.parser.WorkflowTXTParserException;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.io.StringReader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WorkflowCompilerTest {

    /**
     * Opened before each test and closed after it.
     */
    private Connection conn;

    @Before
    public void open() {
        conn = ConnectionManager.getConnection();
    }

    @After
    public void close() {
        ConnectionManager.closeConnection(conn);
    }

    @Test
    public void savedWorkflowIsFoundByNameAndByItsOperation() throws Exception {
        // The leading comment line belongs to the source, and the stored source must equal the
        // whole text.
        String text = "# adds a server\nworkflow WC_Add(in ClusterID, inout array Names) implements WC.Cluster.Add LocaleInsensitive\n"
            + "  log \"adding (1)\"\n";
        CompiledWorkflow compiled = compile(text);
        // Only an error-free compilation is saved.
        assertEquals(0, compiled.getCompileErrors().size());
        long id = WorkflowCompiler.saveCompiledWorkflow(conn, compiled);

        WorkflowDAO workflows = new WorkflowDAO();
        Workflow saved = workflows.findByName(conn, "WC_Add");
        assertEquals(id, saved.getId());
        assertEquals(text, saved.getSourceCode());
        assertEquals("WC.Cluster.Add", saved.getImplementedOperation());
        assertFalse(saved.isLogicalOperation());
        // Implementing WC.Cluster.Add also stores a workflow row by that name that is flagged as a
        // logical operation.
        Workflow operation = workflows.findByName(conn, "WC.Cluster.Add");
        assertTrue(operation.isLogicalOperation());
        FormalParameter names = new WorkflowDAOBean().getParameterByName(conn, operation.getId(), "Names");
        // Names is declared as inout array, so its parameter is both input and output.
        assertTrue(names.isArray() && names.isInput() && names.isOutput() && !names.isEncrypted());

        // saved again under its name, it keeps its id
        assertEquals(id, WorkflowCompiler.saveCompiledWorkflow(conn, compile(text + "  log \"again\"\n")));
        // Two more workflows that implement WC.Cluster.Add follow. WC_Add2 declares only
        // ClusterID, while the operation has two parameters.
        assertEquals("The parameters differ from those of the logical operation WC.Cluster.Add",
            message(compile("workflow WC_Add2(in ClusterID) implements WC.Cluster.Add\n")));
        // A plain workflow may not take the name of an existing logical operation.
        assertEquals("WC.Cluster.Add is the name of a logical operation",
            message(compile("workflow WC.Cluster.Add(in ClusterID, inout array Names)\n")));
        // The implements target must be a logical operation, not a workflow.
        assertEquals("WC_Add is a workflow, not a logical operation", message(compile("workflow WC_Other implements WC_Add\n")));
    }

    @Test
    public void syntaxErrorsAreCompileErrorsWithTheirLines() throws Exception {
        List errors = compile("workflow WC_Bad(in A, B, in A) foo\n  log (\"x\"\n\n  if [ \"a ] then\n  x)\n").getCompileErrors();
        List lines = new ArrayList();
        for (Iterator i = errors.iterator(); i.hasNext();) {
            lines.add(new Integer(((WorkflowCompilationException) i.next()).getSourceLine()));
        }
        assertEquals("[1, 1, 1, 2, 4, 5]", lines.toString());
    }

    @Test(expected = WorkflowTXTParserException.class)
    public void textWithoutHeaderIsRefused() {
        // Only a comment and a statement, with no workflow header, so parse throws before any
        // compilation.
        WorkflowCompiler.parse(new StringReader("# no header\nlog \"x\"\n"));
    }

    /**
     * Parses and compiles against the database without saving.
     */
    private CompiledWorkflow compile(String text) throws Exception {
        return WorkflowCompiler.getCompiledWorkflow(conn, WorkflowCompiler.parse(new StringReader(text)));
    }

    private static String message(CompiledWorkflow compiled) {
        assertEquals(1, compiled.getCompileErrors().size());
        String message = ((Exception) compiled.getCompileErrors().get(0)).getMessage();
        // Keeps the text after the first "Exception ". If that word is absent, indexOf returns -1
        // and 9 characters are cut.
        return message.substring(message.indexOf("Exception ") + "Exception ".length());
    }
}
