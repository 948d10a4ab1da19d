/*
 * Mirrors SoftwareComponent but drops RemoteException: create() returns a SoftwareComponent,
 * remove() takes no arguments, and five lifecycle calls pass the same (requestId, target) pair.
 * EJBException is unchecked, so listing it here documents it without forcing callers to catch it.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

public interface ISoftwareComponentProxy {

    public SoftwareComponent create();
    
    public void remove();
    
    public Integer checkStatus(int requestId, int target) throws EJBException, DcmInteractionException;
    
    public Integer install(int requestId, int target) throws EJBException, DcmInteractionException;
    
    public Integer start(int requestId, int target) throws EJBException, DcmInteractionException;
    
    public Integer stop(int requestId, int target) throws EJBException, DcmInteractionException;
    
    public Integer uninstall(int requestId, int target) throws EJBException, DcmInteractionException;
    
}
