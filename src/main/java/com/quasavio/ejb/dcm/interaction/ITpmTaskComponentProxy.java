/*
 * Executes or cancels a task given only its taskId; unlike the other proxies, neither call carries
 * a requestId.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

public interface ITpmTaskComponentProxy {

    public TpmTaskComponent create();
    
    public void remove();
    
    public Integer cancelInProgress(int taskId) throws EJBException, DcmInteractionException;
    
    public Integer execute(int taskId) throws EJBException, DcmInteractionException;
    
}
