package com.quasavio.kanaha.tcdrivermanager.action;

import com.ibm.tivoli.orchestrator.de.ast.WorkflowFileNode;
import com.ibm.tivoli.orchestrator.de.compiler.CompiledWorkflow;
import com.ibm.tivoli.orchestrator.de.compiler.WorkflowCompilationException;
import com.ibm.tivoli.orchestrator.de.compiler.WorkflowCompiler;
import com.ibm.tivoli.orchestrator.de.dao.WorkflowDAOBean;
import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.ibm.tivoli.orchestrator.de.parser.WorkflowTXTParserException;
import com.quasavio.kanaha.datacentermodel.TCDriver;
import com.quasavio.kanaha.tcdrivermanager.DatabaseHelper;
import com.quasavio.kanaha.tcdrivermanager.TCDriverManagerException;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Actions to be performed on Txt workflows. Handles all types of Txt workflows.
 * 
 */
public class TxtWorkflowAction
    extends AbstractDriverItemActions
{
    /**
     * IBM Copyright notice
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM"
        + "\n5724-F75"
        + "\n(C) Copyright IBM Corp.  2003, 2004, 2005"
        + "\nAll Rights Reserved"
        + "\nUS Government Users Restricted Rights -Use, duplication or "
        + "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * logger for this class
     */
    private static TIOLogger log = TIOLogger.getLogger( TxtWorkflowAction.class.getName() );

    /**
     * DTO factory used to manipulate entities.
     */
    protected static DTOFactoryImpl dtos = new DTOFactoryImpl();

    /**
     * @return the type of the item handled by this instance of the driver item actions
     * @see com.quasavio.kanaha.tcdrivermanager.action.DriverItemActions#getType()
     */
    public String getType()
    {
        return "_txt_workflow_";
    }

    /**
     * Installs a Txt workflow.
     * 
     * @param dbHelper the database helper
     * @param itemDefinition the definition of the item to install.
     * @param parameters may contain editable = true/false
     * @param tcdriver the tc driver handling this workflow
     * @return the result of saving the compiled workflow.
     * @throws TCDriverManagerException
     * @see com.quasavio.kanaha.tcdrivermanager.action.DriverItemActions#install(com.quasavio.kanaha.tcdrivermanager.DatabaseHelper,
     *      java.io.InputStream, java.util.Properties, com.quasavio.kanaha.datacentermodel.TCDriver)
     */
    public String install( DatabaseHelper dbHelper, InputStream itemDefinition, Properties parameters,
        TCDriver tcdriver )
        throws TCDriverManagerException
    {
        String result = "";
        try
        {
            // A null tcdriver is rejected up front. installAllowed would otherwise let it install
            // only a workflow name not yet stored.
            if ( tcdriver == null )
            {
                throw new TCDriverManagerException( ErrorCode.COPTDM196EinvalidArgumentTCDriverCannotBeNull );
            }
            StringBuffer input = new StringBuffer();

            // The definition is always decoded as UTF-8, whatever the platform's default charset.
            InputStreamReader reader = new InputStreamReader( itemDefinition, "UTF-8" );
            int ch = 0;

            // The whole text is buffered because the input stream can be read only once. The same
            // text is parsed below and later stored as the workflow's source code.
            while ( ( ch = reader.read() ) != -1 )
            {
                input.append( (char) ch );
            }

            // The buffered text is re-encoded into a fresh stream, so the parser sees exactly what
            // will be stored.
            InputStreamReader reader2 = new InputStreamReader( new ByteArrayInputStream( input.toString().getBytes(
                "UTF-8" ) ), "UTF-8" );

            WorkflowFileNode workflowNode = WorkflowCompiler.parse( reader2 );

            // Ownership is checked by workflow name. A name owned by another tcdriver goes to the
            // else branch and fails.
            if ( installAllowed( workflowNode.getWorkflow().getName(), tcdriver, dbHelper.getConnection() ) )
            {
                CompiledWorkflow workflow = WorkflowCompiler.getCompiledWorkflow( dbHelper.getConnection(),
                    workflowNode );
                List errors = workflow.getCompileErrors();
                // A null or empty error list both mean the workflow compiled cleanly.
                if ( ( errors != null ) && ( errors.size() > 0 ) )
                {
                    Iterator iterCompileErrors = errors.iterator();
                    String errorMsg = "";
                    while ( iterCompileErrors.hasNext() )
                    {
                        Exception compileError = (Exception) iterCompileErrors.next();
                        String logMessage = "Compile error for workflow: " + workflow.getWorkflow().getName();
                        if ( compileError instanceof WorkflowCompilationException )
                        {

                            // Only WorkflowCompilationException carries a source line. For
                            // example, an error at line 12 of workflow X gives "Compile error for
                            // workflow: X(line 12):message".
                            logMessage += "(line " + ( (WorkflowCompilationException) compileError ).getSourceLine()
                                + ")";
                        }
                        logMessage += ":" + compileError.getMessage();
                        errorMsg += logMessage + "\n";
                    }

                    // With failOnCompileError set, nothing is saved. Otherwise the errors are only
                    // logged, and the workflow is saved despite them.
                    if ( failOnCompileError )
                    {
                        throw new TCDriverManagerException( ErrorCode.COPCOM140EunexpectedKanahaException,
                            errorMsg, null );
                    }

                    log.error( errorMsg );
                }
                // Appending to the empty string turns whatever saveCompiledWorkflow returns into
                // the method's String result.
                result += WorkflowCompiler.saveCompiledWorkflow( dbHelper.getConnection(), workflow );
                // The saved workflow is read back by name so that the source text, the editable
                // flag and the tcdriver link can be set on the stored row.
                Workflow workflow1 = dtos.getWorkflowDto().findByName( dbHelper.getConnection(),
                    workflowNode.getWorkflow().getName() );
                workflow1.setSourceCode( input.toString() );

                if ( parameters != null )
                {
                    // import the editable property of the workflow
                    String editable = parameters.getProperty( "editable" );
                    if ( editable != null )
                    {
                        // Only the exact, case-sensitive value "true" makes the workflow editable.
                        // Any other value clears the flag, and an absent property leaves it
                        // unchanged.
                        workflow1.setEditable( editable.equals( "true" ) );
                    }
                }

                // Every successful install claims the workflow for this tcdriver, including one
                // that previously had no owner.
                workflow1.setTcDriverId( new Integer( tcdriver.getId() ) );
                dtos.getWorkflowDto().update( dbHelper.getConnection(), workflow1 );

            }
            else
            {
                // Cannot install because another tcdriver has installed another workflow with the same name
                String wkfName = workflowNode.getWorkflow().getName();
                // The owning tcdriver's name is looked up only to fill in the duplicate-name error
                // message.
                String driverName = getTCDriverName( dbHelper.getConnection(), wkfName );
                throw new TCDriverManagerException( ErrorCode.COPTDM181EDuplicateWorkflowNames, new String[] {
                    wkfName, driverName } );
            }
        }
        catch ( WorkflowTXTParserException e )
        {
            throw new TCDriverManagerException( ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e );
        }
        catch ( IOException e )
        {
            throw new TCDriverManagerException( ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e );
        }
        catch ( SQLException e )
        {
            throw new TCDriverManagerException( ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e );
        }

        return result;
    }

    /**
     * Gets the name of the TCDriver corresponding to the given workflow.
     * 
     * @param conn the connection to the database
     * @param name the name of the workflow
     * @return the name of the TCDriver using this workflow, or "default tcdriver" if no tcdriver specified.
     * @throws TCDriverManagerException
     */
    private String getTCDriverName( Connection conn, String name )
        throws TCDriverManagerException
    {
        DTOFactoryImpl dtos = new DTOFactoryImpl();
        try
        {
            Workflow workflow = dtos.getWorkflowDto().findByName( conn, name );
            if ( workflow == null )
            {
                // A missing workflow and a missing tcdriver both fall back to the same label, so
                // the error message always has a driver name.
                return "default tcdriver";
            }
            TCDriver tcdriver = TCDriver.findById( conn, true, workflow.getTcDriverId() );
            if ( tcdriver == null )
            {
                return "default tcdriver";
            }
            else
            {
                return tcdriver.getName();
            }
        }
        catch ( SQLException e )
        {
            throw new TCDriverManagerException( ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e );
        }
    }

    /**
     * Checks if the installation is allowed depending on tcdriver.
     * 
     * @param name the name of the workflow.
     * @param tcdriver the TCDriver installing the workflow
     * @param conn the connection to the database
     * @return true if it is allowed to install/update the workflow using the specified tcdriver.
     * @throws TCDriverManagerException
     */
    private boolean installAllowed( String name, TCDriver tcdriver, Connection conn )
        throws TCDriverManagerException
    {
        DTOFactoryImpl dtos = new DTOFactoryImpl();
        try
        {
            Workflow workflow = dtos.getWorkflowDto().findByName( conn, name );
            if ( workflow == null )
            {
                // A name not yet stored may be installed by any tcdriver.
                return true;
            }
            // A workflow with no tcdriver id has no owner and may be claimed by any non-null
            // tcdriver.
            if ( ( tcdriver != null ) && ( workflow.getTcDriverId() == null ) )
            {
                return true;
            }
            // The stored Integer id is compared with the tcdriver's int id, so a driver may
            // reinstall its own workflow.
            if ( ( tcdriver != null ) && ( workflow.getTcDriverId() != null )
                && ( workflow.getTcDriverId().intValue() == tcdriver.getId() ) )
            {
                return true;
            }
            // This is reached when the workflow belongs to a different tcdriver, or when tcdriver
            // is null and the name already exists.
            return false;
        }
        catch ( SQLException e )
        {
            throw new TCDriverManagerException( ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e );
        }
    }

    /**
     * Uninstalls Txt workflows matching the given tcdriver
     * 
     * @param dbHelper the database helper
     * @param tcdriver the tcdriver to be uninstalled
     * @throws TCDriverManagerException
     * @see com.quasavio.kanaha.tcdrivermanager.action.DriverItemActions#uninstall(com.quasavio.kanaha.tcdrivermanager.DatabaseHelper,
     *      com.quasavio.kanaha.datacentermodel.TCDriver)
     */
    public void uninstall( DatabaseHelper dbHelper, TCDriver tcdriver )
        throws TCDriverManagerException
    {
        WorkflowDAOBean wfBean = new WorkflowDAOBean();
        Connection conn = dbHelper.getConnection();
        try
        {
            DTOFactory dtos = new DTOFactoryImpl();
            // Only workflows linked to this tcdriver's id are deleted. Workflows with no owner are
            // left alone.
            Collection wkfs = dtos.getWorkflowDto().findByTCDriverId( conn, tcdriver.getIntegerId() );
            Iterator wkfsIter = wkfs.iterator();
            while ( wkfsIter.hasNext() )
            {
                // Deletion goes through WorkflowDAOBean by workflow id. A failure stops the loop,
                // and the remaining workflows stay in place.
                wfBean.deleteWorkflow( conn, ( (Workflow) wkfsIter.next() ).getId() );
            }
        }
        catch ( SQLException e )
        {
            throw new TCDriverManagerException( ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e );
        }
    }
}
