/*
 * Remote EJB interface for operating-system tasks on a target: network interfaces, routing tables,
 * DASD and SAN physical volumes, and reboots. Every call takes requestId first, returns a boxed
 * Integer and declares DcmInteractionException and RemoteException.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface OperatingSystemComponent extends EJBObject {

    /**
     * targetId is a boxed Integer here and so may be null, while applyRoutingTable takes an int
     * targetId.
     */
    public Integer addNetworkInterface(int requestId, int providerCredentialsId, Integer targetId, int portId, String portName, String ipAddress, String netmask, boolean setMain) throws DcmInteractionException, RemoteException;
    
    public Integer applyRoutingTable(int requestId, int targetId, int deviceId, int providerCredentialsId, boolean setMain) throws DcmInteractionException, RemoteException;
    
    public Integer createDASDPhysicalVolume(int requestId, int providerCredentialsId, int targetId) throws DcmInteractionException, RemoteException;
    
    /**
     * Differs from createDASDPhysicalVolume only by the extra fabricId.
     */
    public Integer createSANPhysicalVolume(int requestId, int providerCredentialsId, int targetId, int fabricId) throws DcmInteractionException, RemoteException;
    
    public Integer removeNetworkInterface(int requestId, int providerCredentialsId) throws DcmInteractionException, RemoteException;
    
    public Integer removePhysicalVolume(int requestId, int providerCredentialsId) throws DcmInteractionException, RemoteException;
    
    /**
     * The async and sync reboot calls share one parameter list; only the choice of method tells
     * them apart.
     */
    public Integer softwareRebootAsync(int requestId, int providerCredentialsId) throws DcmInteractionException, RemoteException;
     
    public Integer softwareRebootSync(int requestId, int providerCredentialsId) throws DcmInteractionException, RemoteException;
    
}
