/*
 * Keeps one shared master workflow named __master_tcdriver_update_, stored as editable source and
 * recompiled after every change, that collects the update workflows of installed drivers. install
 * runs the inherited installation, then postInstall fills a bundled template with the driver name,
 * the update workflow name and a key, and appends the result to the master source.
 * markDriverUpdateBeginning first cuts out this driver's earlier begin-to-end section and then
 * appends a begin marker; markDriverUpdateEnd appends the matching end marker and fails if no
 * master exists yet. Calls are expected in the order begin marker, item installs, end marker, so
 * that a later reinstall can find and remove the whole section. Every rewrite of the master passes
 * through compileAndSaveWorkflow, which stores only source that compiles.
 */
package com.quasavio.kanaha.tcdrivermanager.action;

import com.ibm.tivoli.orchestrator.de.ast.WorkflowFileNode;
import com.ibm.tivoli.orchestrator.de.compiler.CompiledWorkflow;
import com.ibm.tivoli.orchestrator.de.compiler.WorkflowCompilationException;
import com.ibm.tivoli.orchestrator.de.compiler.WorkflowCompiler;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.quasavio.kanaha.datacentermodel.TCDriver;
import com.quasavio.kanaha.tcdrivermanager.DatabaseHelper;
import com.quasavio.kanaha.tcdrivermanager.InputStreamUtil;
import com.quasavio.kanaha.tcdrivermanager.TCDriverManagerException;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class UpdateWorkflowAction extends TxtWorkflowAction {
    public static final String IBM_COPYRIGHT =
            "Licensed Materials - Property of IBM\n"
                    + "5724-F75\n"
                    + "(C) Copyright IBM Corp.  2003, 2004, 2005\n"
                    + "All Rights Reserved\n"
                    + "US Government Users Restricted Rights -Use, duplication or \n"
                    + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Written at the top of a newly created master workflow; each line starts with #, like the
     * markers and timestamps this class appends.
     */
    public static final String IBM_COPYRIGHT_FOR_WORKFLOW =
            "# Licensed Materials - Property of IBM\n"
                    + "# 5724-F75\n"
                    + "# (C) Copyright IBM Corp. 2005\n"
                    + "# All Rights Reserved\n"
                    + "# US Government Users Restricted Rights -Use, duplication or \n"
                    + "# disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static TIOLogger log = TIOLogger.getLogger(UpdateWorkflowAction.class
            .getName());

    /**
     * findByName looks the master up by this name, while the declaration below gives the compiled
     * source its name, so the two must stay equal or each run would create a new master.
     */
    private static final String MASTER_WORKFLOW_NAME = "__master_tcdriver_update_";
    private static final String MASTER_DECLARATION = "workflow __master_tcdriver_update_ LocaleInsensitive\n";

    /**
     * Placeholders that appear literally in the template and markers; they contain no regex
     * metacharacters, so the regex-based replace calls match them as plain text.
     */
    private static final String TCDRIVER_NAME = "<<TCDRIVER-NAME>>";
    private static final String TCDRIVER_VERSION = "<<TCDRIVER-VERSION>>";
    private static final String KEY = "<<KEY>>";
    private static final String UPDATE_WORKFLOW_NAME = "<<UPDATE-WORKFLOW-NAME>>";

    private static final String TEMPLATE_FILE = "update-workflow-template.wkf";
    /**
     * For driver foo version 1.0 the markers become "##### BEGIN foo-1.0 #####" and "###### END
     * foo-1.0 #####"; clean searches for exactly these strings.
     */
    private static final String UPDATE_BEGIN = "##### BEGIN " + TCDRIVER_NAME + "-"
            + TCDRIVER_VERSION + " #####";
    private static final String UPDATE_END = "###### END " + TCDRIVER_NAME + "-"
            + TCDRIVER_VERSION + " #####";

    /**
     * Static cache shared by all instances, filled on the first postInstall and reused afterwards.
     */
    private static String template = null;
    /**
     * Per-instance flag; set to true only by install and never set back to false in this class.
     */
    private boolean notimestamp = false;

    /**
     * Gets the item type handled by this action.
     *
     * @return the update workflow item type
     */
    public String getType() {
        return "_update_workflow_";
    }

    public String install(DatabaseHelper dbHelper, InputStream itemDefinition,
            Properties parameters, TCDriver tcdriver) throws TCDriverManagerException {
        // Runs first because it stores the workflow and returns the id that postInstall loads.
        String workflowID = super.install(dbHelper, itemDefinition, parameters, tcdriver);
        if (parameters != null) {
            // Any value other than exactly "true", including absence, leaves timestamps enabled.
            String timestamp = parameters.getProperty("notimestamp");
            if ("true".equals(timestamp)) {
                notimestamp = true;
            }
        }
        try {
            // SQL failures from getting the connection or from postInstall are rethrown as a
            // driver manager error.
            postInstall(dbHelper.getConnection(), workflowID, tcdriver);
        } catch (SQLException e) {
            throw new TCDriverManagerException(
                    ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e);
        }
        return workflowID;
    }

    protected void postInstall(Connection conn, String workflowID, TCDriver tcdriver)
            throws TCDriverManagerException, SQLException {

        Workflow workflow = dtos.getWorkflowDto().findByPrimaryKey(conn,
                Long.parseLong(workflowID));
        try {
            // trim removes surrounding whitespace so the newlines in the assembled master come
            // only from the concatenations below.
            if (template == null) {
                template = InputStreamUtil.InputStream2String(UpdateWorkflowAction.class
                        .getResourceAsStream(TEMPLATE_FILE)).trim();
            }
        } catch (IOException e) {
            throw new TCDriverManagerException(ErrorCode.COPTDM026EcannotOpenFile,
                    TEMPLATE_FILE);
        }
        String tcdriverName = tcdriver.getName();
        String tcdriverVersion = tcdriver.getVersion();
        String updateWorkflowName = workflow.getName();
        // For driver foo, version 1.0 and workflow Bar the key is "foo-1.0-Bar".
        String theKey = tcdriverName + "-" + tcdriverVersion
                + "-" + updateWorkflowName;
        // - check for no parameters
        Collection parameters = dtos.getFormalParameterDto()
                .findByWorkflowId(conn, workflow.getId());
        // The check runs after super.install has already stored the workflow, so a rejected
        // workflow is still stored when this exception is thrown.
        if (parameters.size() != 0) {
            throw new TCDriverManagerException(
                    ErrorCode.COPCOM140EunexpectedKanahaException,
                    "Invalid update workflow: "
                            + updateWorkflowName
                            + " Update workflow must take no parameters.");
        }
        // fill in the template
        String addition = template.replaceAll(TCDRIVER_NAME, tcdriverName).replaceFirst(
                UPDATE_WORKFLOW_NAME, updateWorkflowName).replaceAll(KEY, theKey);
        String newMasterWorkflowSource = null;
        // get master worklfow
        Workflow masterWorkflow = dtos.getWorkflowDto().findByName(conn,
                MASTER_WORKFLOW_NAME);
        // Only a new master gets the header, declaration and the executed variable; an existing
        // one is extended after a newline.
        if (masterWorkflow == null) {
            newMasterWorkflowSource = IBM_COPYRIGHT_FOR_WORKFLOW + "\n"
                    + MASTER_DECLARATION + "var executed\n" + getTimeStamp() + addition;
        } else {
            newMasterWorkflowSource = masterWorkflow.getSourceCode() + "\n"
                    + getTimeStamp() + addition;
        }
        compileAndSaveWorkflow(conn, newMasterWorkflowSource);
    }

    /**
     * Returns a "## " line with the current local date and time, or nothing when timestamps are
     * turned off.
     */
    private String getTimeStamp() {
        if (!notimestamp) {
            return "## " + new Date().toString() + "\n";
        }
        return "";
    }

    public static void markDriverUpdateBeginning(Connection conn, TCDriver tcdriver)
            throws TCDriverManagerException {

        String begin = getBeginMarker(tcdriver);

        // remove this driver's existing section from the master workflow
        try {
            // Removing the old section first makes a reinstall replace this driver's entries
            // instead of adding a second copy.
            clean(conn, tcdriver);
        } catch (SQLException e) {
            throw new TCDriverManagerException(
                    ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e);
        }
        // get master worklfow
        Workflow masterWorkflow;
        try {
            // Read again after clean, because clean may have saved a shortened source.
            masterWorkflow = dtos.getWorkflowDto().findByName(conn,
                    MASTER_WORKFLOW_NAME);
        } catch (SQLException e) {
            throw new TCDriverManagerException(ErrorCode.COPTDM060EdcmSqlException, e);
        }
        String newMasterWorkflowSource = null;
        if (masterWorkflow == null) {
            newMasterWorkflowSource = IBM_COPYRIGHT_FOR_WORKFLOW + "\n"
                    + MASTER_DECLARATION + "var executed\n\n" + begin;
        } else {
            // The begin marker is appended with no trailing newline; the following append starts
            // with one.
            newMasterWorkflowSource = masterWorkflow.getSourceCode() + "\n" + begin;
        }
        try {
            compileAndSaveWorkflow(conn, newMasterWorkflowSource);
        } catch (SQLException e) {
            throw new TCDriverManagerException(ErrorCode.COPTDM060EdcmSqlException, e);
        }
    }

    public static void markDriverUpdateEnd(Connection conn, TCDriver tcdriver)
            throws TCDriverManagerException {

        String end = getEndMarker(tcdriver);
        Workflow masterWorkflow;
        try {
            masterWorkflow = dtos.getWorkflowDto().findByName(conn,
                    MASTER_WORKFLOW_NAME);
        } catch (SQLException e) {
            throw new TCDriverManagerException(ErrorCode.COPTDM060EdcmSqlException, e);
        }
        // The end marker needs an existing master, which markDriverUpdateBeginning creates.
        if (masterWorkflow == null) {
            throw new TCDriverManagerException(
                    ErrorCode.COPCOM140EunexpectedKanahaException,
                    "markDriverUpdateBeginning was not previously called.");
        }
        String newMasterWorkflowSource = masterWorkflow.getSourceCode() + "\n" + end
                + "\n";
        try {
            compileAndSaveWorkflow(conn, newMasterWorkflowSource);
        } catch (SQLException e) {
            throw new TCDriverManagerException(ErrorCode.COPTDM060EdcmSqlException, e);
        }
    }

    private static String getBeginMarker(TCDriver tcdriver) {
        // Each placeholder appears once in the marker pattern, so replaceFirst fills it
        // completely.
        return UPDATE_BEGIN.replaceFirst(TCDRIVER_NAME, tcdriver.getName())
                .replaceFirst(TCDRIVER_VERSION, tcdriver.getVersion());
    }

    private static String getEndMarker(TCDriver tcdriver) {
        return UPDATE_END.replaceFirst(TCDRIVER_NAME, tcdriver.getName())
                .replaceFirst(TCDRIVER_VERSION, tcdriver.getVersion());
    }

    /**
     * Compiles given source that will someday become a workflow. If the source compiles,
     * then the workflow is saved to the database.
     *
     * @param conn persistence
     * @param workflowSource source of workflow to compile and save
     * @throws TCDriverManagerException if the source does not compile
     * @throws SQLException on database errors
     */
    private static void compileAndSaveWorkflow(Connection conn, String workflowSource)
            throws TCDriverManagerException, SQLException {
        StringReader reader = new StringReader(workflowSource);
        // parse the source to an AST
        WorkflowFileNode workflowNode = WorkflowCompiler.parse(reader);
        CompiledWorkflow compiledWorkflow = WorkflowCompiler.getCompiledWorkflow(conn,
                workflowNode);
        List errors = compiledWorkflow.getCompileErrors();
        if (errors != null && errors.size() > 0) {
            Iterator iterCompileErrors = errors.iterator();
            String errorMsg = "";
            while (iterCompileErrors.hasNext()) {
                Exception compileError = (Exception) iterCompileErrors.next();
                String logMessage = new StringBuffer().append(
                        "Compile error for workflow: ").append(
                        compiledWorkflow.getWorkflow().getName()).toString();

                if (compileError instanceof WorkflowCompilationException) {
                    logMessage = new StringBuffer().append(logMessage).append("(line ")
                            .append(
                                    ((WorkflowCompilationException) compileError)
                                            .getSourceLine()).append(")").toString();
                }
                logMessage = new StringBuffer().append(logMessage).append(":").append(
                        compileError.getMessage()).toString();
                errorMsg = new StringBuffer().append(errorMsg).append(logMessage).append(
                        "\n").toString();
            }
            // Throwing here means nothing is saved, so the stored master keeps its last source
            // that compiled.
            throw new TCDriverManagerException(
                    ErrorCode.COPCOM140EunexpectedKanahaException, errorMsg, null);
        }

        // After saving, the record is reloaded by its id and given the exact text passed in, so
        // later appends and clean work on that text.
        long masterID = WorkflowCompiler.saveCompiledWorkflow(conn, compiledWorkflow);
        Workflow newWorkflow = dtos.getWorkflowDto().findByPrimaryKey(conn,
                masterID);
        newWorkflow.setSourceCode(workflowSource);
        newWorkflow.setEditable(true);
        dtos.getWorkflowDto().update(conn, newWorkflow);
    }

    private static void clean(Connection conn, TCDriver tcdriver)
            throws TCDriverManagerException, SQLException {
        Workflow masterWorkflow = dtos.getWorkflowDto().findByName(conn,
                MASTER_WORKFLOW_NAME);
        if (masterWorkflow != null) {
            String workflowSource = masterWorkflow.getSourceCode();
            // indexOf finds only the first occurrence of each marker.
            int begin = workflowSource.indexOf(getBeginMarker(tcdriver));
            int end = workflowSource.indexOf(getEndMarker(tcdriver));
            // If either marker is missing, the method returns without recompiling or saving.
            if (begin == -1 || end == -1) {
                // no complete section for this driver, so nothing to remove
                return;
            }
            if (begin >= end) {
                throw new TCDriverManagerException(
                        ErrorCode.COPCOM140EunexpectedKanahaException,
                        "Beginning marker must occur before end marker for a TCDriver in the master workflow.");
            }
            // Text before the begin marker is trimmed, text after the end marker is kept
            // unchanged: "A\n##### BEGIN foo-1.0 #####\nX\n###### END foo-1.0 #####\nB" becomes
            // "A" followed by "\nB".
            workflowSource = workflowSource.substring(0, begin).trim()
                    + workflowSource.substring(end + getEndMarker(tcdriver).length());
            // The workflow source is clean.
            compileAndSaveWorkflow(conn, workflowSource);
        }
    }
}
