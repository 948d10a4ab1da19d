/*
 * Mirrors SoftwareStackComponent without RemoteException: create() returns the stack component,
 * and install and uninstall take the same (requestId, target) pair.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

public interface ISoftwareStackComponentProxy {

    public SoftwareStackComponent create();
    
    public void remove();
    
    public Integer install(int requestId, int target) throws EJBException, DcmInteractionException;
    
    public Integer uninstall(int requestId, int target) throws EJBException, DcmInteractionException;
    
}
