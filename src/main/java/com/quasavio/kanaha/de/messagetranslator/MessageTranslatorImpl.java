/*
 * Creates, cancels and cleans up deployment requests in the database, and publishes request and
 * result messages over JMS. The package-private createDeploymentRequest opens a connection and
 * delegates to its private overload. That overload checks permissions, inserts an empty request
 * row, adds the workflow name and parameter rows, updates and commits, then publishes. Cancel and
 * clean-up each load a request by id, check its state and update it. Each of these three methods
 * opens its own connection through the helper base class and closes it in a finally block. The EJB
 * context passed at construction supplies the caller principal, which is used for request
 * ownership and permission checks.
 */
package com.quasavio.kanaha.de.messagetranslator;

import com.ibm.tivoli.orchestrator.datacentermodel.accesscontrol.AccessControlManager;
import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.accesscontrol.WorkflowAccessManager;
import com.ibm.tivoli.orchestrator.de.dao.WorkflowDAOBean;
import com.ibm.tivoli.orchestrator.de.dao.WorkflowExecutionThreadDAOBean;
import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequest;
import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequestParameter;
import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;
import com.ibm.tivoli.orchestrator.de.dto.Parameter;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionThread;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.ibm.tivoli.orchestrator.de.dto.oracle.WorkflowDAO;
import com.ibm.tivoli.orchestrator.de.jms.JMSMessageSender;
import com.quasavio.ejb.util.KanahaEJBHelper;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaException;
import com.quasavio.kanaha.util.exception.KanahaSystemException;
import com.quasavio.kanaha.util.logging.TIOLogger;
import com.quasavio.users.J2EEAccessDeniedException;
import com.quasavio.users.User;
import com.quasavio.users.UserAndRoleFactory;
import com.quasavio.users.UserFactory;

import java.security.Principal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import javax.ejb.EJBContext;

class MessageTranslatorImpl extends KanahaEJBHelper
{
   public static final String IBM_COPYRIGHT =
      "Licensed Materials - Property of Example Corp." + '\n' +
      "5724-F75" + '\n' +
      "(C) Copyright Example Corp.  2003, 2004, 2005" + '\n' +
      "All Rights Reserved" + '\n' +
      "US Government Users Restricted Rights -Use, duplication or " + '\n' +
      "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static TIOLogger    log           = TIOLogger.getTIOLogger(MessageTranslatorImpl.class);
	/**
	 * Shared by every instance. Request, parameter and thread reads and writes go through this
	 * factory; workflow parameter lookup and thread deletion use separate DAO beans.
	 */
	private static DTOFactory   dtos          = new DTOFactoryImpl();
	/**
	 * Source of the caller principal for createEmptyRequest and both permission checks. It stays
	 * null until the constructor or setEJBContext assigns it.
	 */
	private        EJBContext   ctx           = null;
	
	MessageTranslatorImpl(EJBContext ctx) {
		setEJBContext(ctx);
	}
	
	void setEJBContext(EJBContext ctx) {
		this.ctx = ctx;
	}
	
	private EJBContext getEJBContext() {
		return ctx;
	}

	/**
	 * The row is inserted before the workflow name or any parameter is set, because the id
	 * returned by insert is needed as the foreign key of the parameter rows. The creating user
	 * name is left unset when the container reports no principal.
	 */
	private DeploymentRequest createEmptyRequest(Connection conn) throws SQLException {
        DeploymentRequest request = new DeploymentRequest();
        Principal callerPrincipal = getEJBContext().getCallerPrincipal();
        if (callerPrincipal != null) {
            request.setCreateUserName( callerPrincipal.getName() );
        }
		request.setId(dtos.getDeploymentRequestDto().insert(conn, request));
		return request;
	}
	
	/**
	 * Fails with a DeploymentException when the name is null or names no workflow, before any
	 * parameter row is written. SQL failures are rethrown as KanahaSystemException carrying the
	 * already-assigned request id.
	 */
	private void fillInDeploymentRequest(Connection conn, String workflowName, Properties requestParameters, DeploymentRequest request) {

        // --------------------------------------------------------------------
        // Determine certain things about the workflow of interest
        // --------------------------------------------------------------------
        try {
            if (workflowName == null) {
                throw new DeploymentException( 
                		DEErrorCode.COPJEE068EmissingRequestParameter, "WorkflowName" );
            }
            request.setWorkflowName(workflowName);
            Workflow workflow = dtos.getWorkflowDto().findByName(conn, workflowName);
            if (workflow == null) {
                throw new DeploymentException( 
                		DEErrorCode.COPDEX051EwiNoSuchWorkflow, workflowName );
            }
    
            // --------------------------------------------------------------------
            // Load in parameters 
            // --------------------------------------------------------------------
            if (requestParameters == null) {
                // A null map is treated as empty, so the loop below runs zero times and only the
                // workflow name is recorded.
                requestParameters = new Properties();
            }
    		Enumeration parameterNames = requestParameters.propertyNames();
    		while (parameterNames.hasMoreElements()) {
    			String parameterName = (String) parameterNames.nextElement();
    			// get, unlike getProperty, returns non-String values such as String[] unchanged,
    			// which array parameters rely on.
    			Object parameterValue = requestParameters.get(parameterName);
    			// Returns null when the workflow declares no parameter of this name;
    			// createRequestParameter then skips the value.
    			FormalParameter workflowParam = getWorkflowDAO().getParameterByName(conn, workflow.getId(), parameterName);
                createRequestParameter(conn, workflowParam, parameterValue, request.getId());
    		}
        } catch (SQLException ex) {
            throw new KanahaSystemException(DEErrorCode.COPJEE013EcannotInitDeploymentRequest, new String[] { request.getId() +"", ex.getMessage() }, ex);
        }
	}

	/**
	 * Copies the name, direction, encryption and array flags from the workflow's formal parameter
	 * into each stored row, so the request rows describe themselves without a join back to the
	 * workflow.
	 */
	private void createRequestParameter(Connection conn, Parameter workflowParam, Object paramValue, long requestId) throws SQLException {
		
        // Values that do not correspond to a parameter of the workflow are ignored.
        
        if (workflowParam == null) {
            return;
        }
		
		// For an array parameter, each element becomes its own row with the same name and its
		// position as index. For example, {"a","b"} gives two rows, with index 0 and index 1. A
		// plain String passed for an array parameter matches neither branch and stores nothing.
		if (workflowParam.isArray()) {
			// Array values other than String[] are ignored
			if (paramValue instanceof String[]) {
				String[] strParamValues = (String[])paramValue;
				for (int i=0; i<strParamValues.length; i++) {
					DeploymentRequestParameter result = new DeploymentRequestParameter();
		            result.setName(workflowParam.getName());
		            result.setInput(workflowParam.isInput());
		            result.setOutput(workflowParam.isOutput());
		            result.setEncrypted(workflowParam.isEncrypted());
		            result.setArray(workflowParam.isArray());
		            
		            result.setDeploymentRequestId(requestId);
		            result.setInputValue(strParamValues[i]);
		            result.setIndex(i);
		            // encrypt runs after setEncrypted and setInputValue, so it sees both the flag
		            // and the value before the row is inserted.
		            result.encrypt();
		            dtos.getDeploymentRequestParameterDto().insert(conn, result);
				}
			}
		} else {
            // Just add the parameter
            DeploymentRequestParameter result = new DeploymentRequestParameter();
            result.setName(workflowParam.getName());
            result.setInput(workflowParam.isInput());
            result.setOutput(workflowParam.isOutput());
            result.setEncrypted(workflowParam.isEncrypted());
            result.setArray(workflowParam.isArray());
            
            result.setDeploymentRequestId(requestId);
            // A value that is not a String fails this cast with ClassCastException, for example a
            // String[] passed for a scalar parameter. The private createDeploymentRequest wraps
            // that failure as an unexpected deployment error.
            result.setInputValue((String)paramValue);
            result.encrypt();
            dtos.getDeploymentRequestParameterDto().insert(conn, result);
		}
	}

	/**
	 * Entry point: creates, fills, persists and publishes the request. Runtime errors are logged
	 * and rethrown.
	 */
	Long createDeploymentRequest(String workflowName, Properties requestParameters) {
        // @perfmon:
        long startTime = System.currentTimeMillis();
    	// The connection is closed in the finally block whether the request succeeds or fails.
    	Connection conn = makeConnection();
    	try {
    		DeploymentRequest deploymentRequest = createDeploymentRequest( conn, workflowName, requestParameters );

            if (null==deploymentRequest)
        		return null;
            
            // @perfmon:
            log.debug("MessageTranslator.createDeploymentRequest() duration:" + 
                      (System.currentTimeMillis()-startTime));

        	// Boxes the generated database id that createEmptyRequest assigned.
        	return new Long(deploymentRequest.getId());
    	} catch (RuntimeException ex) {
            log.errorMessage(ex);
            // Rethrown unchanged, so the bean's caller receives the same exception object that was
            // logged.
            throw ex;
    	} finally {
    		closeConnection(conn);
    	}
	}

	private DeploymentRequest createDeploymentRequest(Connection conn, String workflowName, Properties requestParameters) {
        // error is set by each catch block so the finally block knows a failure happened.
        // requestId stays -1 until the row is inserted.
        KanahaException error = null;
        DeploymentRequest request = null;
        long requestId = -1L;
		log.info("createDeploymentRequest(workflowName="+workflowName+")");

    	try {
    		
            // @perfmon:
            long startTime1 = System.currentTimeMillis();
    		// Permission checks run only when the name resolves to a workflow. For a null or
    		// unknown name, fillInDeploymentRequest later rejects the request, after the empty row
    		// has already been inserted.
    		if (workflowName != null) {
                WorkflowDAO wkDAO = new WorkflowDAO();
    		    Workflow workflow = wkDAO.findByName(conn, workflowName);
    		    if (workflow != null) {
                    // Logical operations are checked through WorkflowAccessManager with the
                    // request parameters. Every other workflow needs only the
                    // InternalWorkflowExecute role.
                    if (workflow.isLogicalOperation()) {
                    	checkPermissions(conn, workflowName, requestParameters);
                    }
                    else {
                        // InternalWorkflowExecute permission required for all non-LO workflows
                        checkWORKFLOW_EXECUTEPermission();
                    }
    		    }
    		}
    		
    		// Inserted only after the permission checks pass. A denied caller therefore leaves
    		// request null, and the finally block publishes nothing.
    		request = createEmptyRequest(conn);
    		
            // @perfmon:
            log.debug("MessageTranslator.createDeploymentRequest() create empty request duration:" + 
                      (System.currentTimeMillis()-startTime1));

        	requestId = request.getId();
    		log.info("New deployment request was created (id="+requestId+")");
    		
            // @perfmon:
            startTime1 = System.currentTimeMillis();
    		fillInDeploymentRequest(conn, workflowName, requestParameters, request);
            
            // @perfmon:
            log.debug("MessageTranslator.createDeploymentRequest() update request duration:" + 
                      (System.currentTimeMillis()-startTime1));
    		
            // @perfmon:
            startTime1 = System.currentTimeMillis();
    		// Published only after the row, its workflow name and its parameter rows are committed,
    		// since the engine reads them on another connection and the send is not transactional.
    		dtos.getDeploymentRequestDto().update(conn, request);
    		conn.commit();
    		// If publishing throws after the commit, the committed row stays, and the failure goes
    		// through the RuntimeException branch and the finally block like any other error.
    		JMSMessageSender.publishTranslatedDeploy( request );
            
            // @perfmon:
            log.debug("MessageTranslator.createDeploymentRequest() send JMS duration:" + 
                      (System.currentTimeMillis()-startTime1));

    	} catch (SQLException ex) {
            // SQL failures and other unexpected runtime failures share the COPDEX041 code, with
            // the original exception kept as the cause.
            KanahaSystemException ksEx = new KanahaSystemException( DEErrorCode.COPDEX041EunexpectedDeploymentError, ex.getMessage(), ex );
            error = ksEx;
            throw ksEx;
    	} catch (KanahaSystemException ex) {
            // Already in the system-exception form, so it is passed on without being wrapped
            // again.
            error = ex;
            throw ex;
		} catch (RuntimeException ex) {
            KanahaSystemException ksEx = new KanahaSystemException( DEErrorCode.COPDEX041EunexpectedDeploymentError, ex.getMessage(), ex );
            error = ksEx;
            throw ksEx;
    	} finally {
    	    if (null != error) {
                log.errorMessage( (Exception) error );
                // Sets the error on the in-memory request. This block does not write it back to
                // the database.
                if (request!=null) { 
                    request.setErrorInfo(error);
                }
       	    
        	    if (request != null ) {
                    // A result message is published only when a row exists. A failure before the
                    // insert reaches the caller only as the thrown exception.
                    JMSMessageSender.publishDeployResult(requestId, error);
        	    }
            }
    	}
    	
    	// Reached only when no exception was thrown, so the returned request has been committed
    	// and published.
    	return request;
    }

    /**
     * Ensure that the caller has the InternalWorkflowExecute role.
     */
    private void checkWORKFLOW_EXECUTEPermission()
    {
        Principal prin = ctx.getCallerPrincipal();        
        UserFactory uf = UserAndRoleFactory.getUserFactory();        
        // Looks up the user by the principal's name, so role membership comes from the user
        // factory rather than from the EJB context.
        User user = uf.findUser(prin.getName());

        // InternalWorkflowExecute permission
        if (!user.isInRole("InternalWorkflowExecute"))
        {
            // The exception names both the principal and the missing role.
            throw new J2EEAccessDeniedException(prin.getName(),
                    "InternalWorkflowExecute");
        }
    }
	
    /** 
     * For a logical operation, check the caller's permissions
     * with the caller's principal pushed onto the access control manager.
     */
    private void checkPermissions(Connection conn, String logicalOperationName, Properties requestParameters ) {
        // popPrincipal sits in a finally block, so each push is matched by a pop even when the
        // permission check throws.
        AccessControlManager.pushPrincipal( ctx.getCallerPrincipal() );
        try {
            WorkflowAccessManager.checkPermissions(conn, logicalOperationName, requestParameters);
        } finally {
            AccessControlManager.popPrincipal();
        }
    }
	
	/**
	 * pendingAction comes from the bean as "Cancel" or "ForceCancel". The request is only marked
	 * here with the action; its state is not changed directly.
	 */
	void cancelDeploymentRequest(long deploymentRequestId, String pendingAction) {
    	Connection conn = makeConnection();
    	try {
    		DeploymentRequest request = dtos.getDeploymentRequestDto().findByPrimaryKey(conn, true, deploymentRequestId);
    		if (request==null) {
                throw new DeploymentException( ErrorCode.COPJEE289ENoSuchDeploymentRequestId, deploymentRequestId +"" );    			
    		}
    		
    		// Cancellation is checked before completion, so cancelling an already-cancelled
    		// request returns quietly, even if that request also reports finished.
    		if (request.isCancelled()) {
    			// Already cancelled. Do nothing
    			return;
    		} else if (request.isFinished()) {
                throw new DeploymentException(ErrorCode.COPJEE332ECannotCancelFinishedDeploymentRequest, deploymentRequestId +"");
    		}
    		
    		request.setPendingAction(pendingAction);

    		dtos.getDeploymentRequestDto().update(conn, request);
    	} catch (SQLException ex) {
    		// SQL failures use the COPDEX040 code. Runtime failures, including the
    		// DeploymentException above, are logged and rethrown unchanged.
    		KanahaSystemException kEx = new KanahaSystemException(
    		        DEErrorCode.COPDEX040EunexpectedDeploymentEngineError, 
    		        ex.getMessage(), ex);     		
    		log.errorMessage(kEx);
    		throw kEx;
    	} catch ( RuntimeException ex ) {
            log.errorMessage( ex );
            throw ex;
    	} finally {
    		closeConnection(conn);
    	}
	}

	/**
	 * This is not a public interface.
	 * It will make a deployment request that is still in progress
	 * look as if it were finished with an error.
	 * 
	 * @param deploymentRequestId
	 */
	void cleanUpDeploymentRequest(long deploymentRequestId) {
	       	Connection conn = makeConnection();
	    	try {
	    		DeploymentRequest request = dtos.getDeploymentRequestDto().findByPrimaryKey(conn, deploymentRequestId);
	    		if (request==null) {
	                throw new DeploymentException( ErrorCode.COPJEE289ENoSuchDeploymentRequestId, deploymentRequestId +"" );    			
	    		}
	    		
	    		// Each clean-up step below runs only for a request that was attempted at least
	    		// once and is still marked in progress. Any other request returns without changes.
	    		if (request.getAttempts() == 0) {
	    			// Requests that were never attempted are left as they are
	    			return;
	    		}
	    		
	    		if (!request.isInProgress()) {
	    			// Not in progress. Do nothing
	    			return;
	    		}
	    		
	    		WorkflowExecutionThread thread = dtos.getWorkflowExecutionThreadDto().findByDeploymentRequestId(conn, deploymentRequestId);
	    		WorkflowExecutionThreadDAOBean threadBean = new WorkflowExecutionThreadDAOBean();
	    		
	    		// A request may have no execution thread row. In that case deletion is skipped and
	    		// the request is still marked as failed.
	    		if (thread != null) {
	    			// Remove the execution thread record if one exists
	    			threadBean.delete(conn, thread.getId());
	    		}
	    		
	    		// The request is closed with an abandoned-request error, in progress is cleared,
	    		// and the row is updated. The result message is published only after that update.
	    		KanahaException errorInfo = new DeploymentException( DEErrorCode.COPDEX029EdeAbandonedUnfinishedRequest, request.getId() +"" );    			
	    		request.setErrorInfo(errorInfo);
	    		request.setInProgress(false);
	    		dtos.getDeploymentRequestDto().update(conn, request);
	    		
	    		JMSMessageSender.publishDeployResult(request.getId(), errorInfo);
	    	} catch (SQLException ex) {
	    		KanahaSystemException kEx = new KanahaSystemException( 
	    				DEErrorCode.COPDEX040EunexpectedDeploymentEngineError, 
	    				ex.getMessage(), ex );     		
	    		log.errorMessage(kEx);
	    		throw kEx;
	    	} catch ( RuntimeException ex ) {
	            log.errorMessage( ex );
	            throw ex;
	    	} finally {
	    		closeConnection(conn);
	    	}
    	
	}

	/**
	 * Creates a new DAO bean on every call, once per request parameter during
	 * fillInDeploymentRequest.
	 */
	private WorkflowDAOBean getWorkflowDAO() {
		return new WorkflowDAOBean();
	}
}
