/*
 * Remote EJB interface for service-order operations: reserve, provision, modify, process an order
 * and deprovision. Each call takes requestId and providerCredentialsId first and returns a boxed
 * Integer.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface SPServiceComponent extends EJBObject {
    
    public Integer deprovision(int requestId, int providerCredentialsId, int updateTarget, String componentId) throws DcmInteractionException, RemoteException;

    public Integer modify(int requestId, int providerCredentialsId, int newOrderId) throws DcmInteractionException, RemoteException;
    
    /**
     * correlatorId is a free-form String, as is componentId in deprovision; every other id is an
     * int.
     */
    public Integer processOrder(int requestId, int providerCredentialsId, int targetId, String correlatorId) throws DcmInteractionException, RemoteException;
    
    public Integer provision(int requestId, int providerCredentialsId, int updateTarget) throws DcmInteractionException, RemoteException;
    
    public Integer reserve(int requestId, int providerCredentialsId, int targetId) throws DcmInteractionException, RemoteException;
    
}
