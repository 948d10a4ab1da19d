/*
 * Remote EJB interface with one callback that receives event content as a string, along with
 * request and message ids, and returns an Integer.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface EventConsumerComponent extends EJBObject {

    public Integer onEvent(int xaSRequestId, int xaSMessageId, String eventContent)
        throws DcmInteractionException, RemoteException;
        
}
