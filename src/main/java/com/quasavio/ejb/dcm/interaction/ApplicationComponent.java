/*
 * Remote EJB interface for application deployment work. It deploys and undeploys by request id,
 * runs disruptive or non-disruptive upgrades tied to an earlier deployment request, and sets a
 * request's template and logical structure. Every method can throw RemoteException, as remote EJB
 * calls require.
 */
package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.datacentermodel.DataCenterException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface ApplicationComponent extends EJBObject {

    public Integer deploy(int requestId)
        throws DcmInteractionException, RemoteException;
        
    public Integer unDeploy(int requestId)
        throws DcmInteractionException, RemoteException;
        
    /**
     * The deployment request id is a nullable Integer, while the request id is a primitive int.
     */
    public Integer disruptiveUpgrade(int xaSRequestId, Integer deploymentRequestId)
        throws DcmInteractionException, RemoteException;

    public Integer nonDisruptiveUpgrade(int xaSRequestId, Integer deploymentRequestId)
        throws DcmInteractionException, RemoteException;
        
    /**
     * Unlike the other calls, the two setters return nothing and throw DataCenterException.
     */
    public void setApplicationDeploymentTemplate(int requestId, int templateId)
    	throws DataCenterException, RemoteException;
    
    public void setLogicalApplicationStructure(int requestId, int structureId)
    	throws DataCenterException, RemoteException;
}
