/*
 * Remote EJB interface for a software component's lifecycle on a target; ISoftwareComponentProxy
 * mirrors these five calls, with EJBException in place of RemoteException.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface SoftwareComponent extends EJBObject {

    /**
     * checkStatus takes the same (requestId, target) parameters as the other four calls.
     */
    public Integer checkStatus(int requestId, int target) throws DcmInteractionException, RemoteException;
    
    public Integer install(int requestId, int target) throws DcmInteractionException, RemoteException;
    
    public Integer start(int requestId, int target) throws DcmInteractionException, RemoteException;
    
    public Integer stop(int requestId, int target) throws DcmInteractionException, RemoteException;
    
    public Integer uninstall(int requestId, int target) throws DcmInteractionException, RemoteException;
}
