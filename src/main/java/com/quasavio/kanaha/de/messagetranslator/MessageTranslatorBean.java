package com.quasavio.kanaha.de.messagetranslator;

import com.quasavio.kanaha.util.exception.MessageCode;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.util.Properties;

import javax.ejb.SessionContext;

/**
 * Session bean facade with no state beyond the container context. Every call builds a fresh
 * MessageTranslatorImpl around that context, so each operation opens and closes its own
 * connection.
 */
public class MessageTranslatorBean implements javax.ejb.SessionBean
{
   public static final String IBM_COPYRIGHT =
      "Licensed Materials - Property of Example Corp." + '\n' +
      "5724-F75" + '\n' +
      "(C) Copyright Example Corp.  2003, 2004, 2005" + '\n' +
      "All Rights Reserved" + '\n' +
      "US Government Users Restricted Rights -Use, duplication or " + '\n' +
      "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

private static TIOLogger log = TIOLogger.getTIOLogger(MessageTranslatorBean.class);
private SessionContext ctx = null;

/**
 * Create (submit) a deployment request, using the given workflow name
 * and parameters.
 * 
 * @param workflowName identifies the workflow to run
 * @param requestParameters contains input data for the workflow
 * @return deployment request id
 */
 public Long createDeploymentRequest(String workflowName, 
                                     Properties requestParameters) throws com.quasavio.kanaha.de.DeploymentException {
	 
   // The caller principal comes from this context, and the Impl uses it for permission checks and
   // the creator name.
   MessageTranslatorImpl impl = new MessageTranslatorImpl(getSessionContext());
   return impl.createDeploymentRequest(workflowName, requestParameters);
 }

/**
 * Submits a deployment request, using the given workflow name
 * and parameters.
 * 
 * @param workflowName identifies the workflow to run
 * @param requestParameters contains input data for the workflow
 * @return deployment request id
 */
 public Integer createDeploymentRequest(int dcmObjectId, // dcmObjectId is not used for now
                                     String workflowName, 
                                     Properties requestParameters) throws com.quasavio.kanaha.de.DeploymentException {
   MessageTranslatorImpl impl = new MessageTranslatorImpl(getSessionContext());
   Long deploymentRequestId = impl.createDeploymentRequest(workflowName, requestParameters);
   // intValue() narrows the id to 32 bits: an id of 2147483648 comes back as -2147483648. A null
   // id stays null.
   return deploymentRequestId==null?null:new Integer(deploymentRequestId.intValue());
 }

/**
 * Submits a deployment request, using the given workflow name
 * and parameters. The logical operation name is not used.
 * 
 * @param workflowName identifies the workflow to run
 * @param requestParameters contains input data for the workflow
 * @return deployment request id
 */
 public Integer createDeploymentRequest(String logicalOperationName,
                                     String workflowName, 
                                     Properties requestParameters) throws com.quasavio.kanaha.de.DeploymentException {
   MessageTranslatorImpl impl = new MessageTranslatorImpl(getSessionContext());
   Long deploymentRequestId = impl.createDeploymentRequest(workflowName, requestParameters);
   return deploymentRequestId==null?null:new Integer(deploymentRequestId.intValue());
 }

 /** 
  * Requests cancellation of a deployment request.
  * */
  public void cancelDeploymentRequest(long deploymentRequestId) 
    throws com.quasavio.kanaha.de.DeploymentException {
  
  // Logged before the lookup, so the attempt is recorded even when the id is unknown or the
  // request has already finished.
  log.infoMessage(MessageCode.COPDEX159ICancelDeploymentRequestRequested.getName(),""+deploymentRequestId );
  MessageTranslatorImpl impl = new MessageTranslatorImpl(getSessionContext());
  // Stores only the pending action "Cancel" on the request. Nothing is stopped from here.
  impl.cancelDeploymentRequest(deploymentRequestId, "Cancel");
 }
 
 /**
 * Forcefully cancel a deployment request. 
  * */
 public void forceCancelDeploymentRequest(long deploymentRequestId) throws com.quasavio.kanaha.de.DeploymentException {
     log.infoMessage(MessageCode.COPDEX160IForceCancelDeploymentRequestRequested.getName(),""+deploymentRequestId);
     MessageTranslatorImpl impl = new MessageTranslatorImpl(getSessionContext());
     // Same path as cancelDeploymentRequest, but stores "ForceCancel" as the pending action.
     impl.cancelDeploymentRequest(deploymentRequestId, "ForceCancel");
  }

 /**
  * Marks a started, in-progress request as finished with an abandonment error. Other requests are
  * left unchanged.
  */
 public void cleanUpDeploymentRequest(long deploymentRequestId) throws com.quasavio.kanaha.de.DeploymentException {
	   
	 MessageTranslatorImpl impl = new MessageTranslatorImpl(getSessionContext());
	 impl.cleanUpDeploymentRequest(deploymentRequestId);
}

public MessageTranslatorBean() {
  
}

public void ejbCreate() throws javax.ejb.CreateException {
}

public void ejbRemove() throws java.rmi.RemoteException {
}

public void setSessionContext(javax.ejb.SessionContext sessionContext) throws java.rmi.RemoteException {
    // Set by the container before any business method. Until then getSessionContext() returns
    // null.
    ctx = sessionContext;
}

public SessionContext getSessionContext() {
    return ctx;
}

public void ejbActivate() throws java.rmi.RemoteException {
}

public void ejbPassivate() throws java.rmi.RemoteException {
}
}
