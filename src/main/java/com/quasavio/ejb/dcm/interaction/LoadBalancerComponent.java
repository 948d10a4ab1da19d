/*
 * Sets up and tears down load-balancer virtual IPs and their real-IP members. As a remote EJB
 * call, each method may fail with DcmInteractionException or RemoteException.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface LoadBalancerComponent extends EJBObject {

    public Integer addRealIPToVirtualIP(int requestId, int providerCredentialsId, int virtualIPId, String realIPId, double weight, int port, int thresh) throws DcmInteractionException, RemoteException;
    
    /**
     * setPort is a boxed Integer and may be null, unlike the primitive portNumber.
     */
    public Integer createVirtualIP(int requestId, Integer setPort, String providerId, String IP, int portNumber, int vipId, int protocol, String VIPLocator) throws DcmInteractionException, RemoteException;
    
    public Integer removeRealIPFromVirtualIP(int requestId, int providerCredentialsId) throws DcmInteractionException, RemoteException;
    
    public Integer removeVirtualIP(int requestId, int providerCredentialsId) throws DcmInteractionException, RemoteException;
    
}
