/*
 * Remote EJB interface to configure, start, stop and remove monitoring;
 * MonitoringApplicationComponentHome.create() returns it.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface MonitoringApplicationComponent extends EJBObject {

    /**
     * Only configureMonitoring takes a targetId; the other three calls identify their work through
     * providerCredentialsId alone.
     */
    public Integer configureMonitoring(int requestId, int providerCredentialsId, int targetId) throws DcmInteractionException, RemoteException;

    public Integer removeMonitoring(int requestId, int providerCredentialsId) throws DcmInteractionException, RemoteException;
    
    public Integer startMonitoring(int requestId, int providerCredentialsId) throws DcmInteractionException, RemoteException; 
    
    public Integer stopMonitoring(int requestId, int providerCredentialsId) throws DcmInteractionException, RemoteException; 
    
}
