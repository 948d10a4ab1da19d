/*
 * Remote EJB interface for SAN zoning: it creates a zone from a name and a member list, adds or
 * removes members, and removes the zone.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface SANFabricComponent extends EJBObject {

    public Integer addZoneMembers(int requestId, int providerCredentialsId, String[] zoneMembers) throws DcmInteractionException, RemoteException;
    
    /**
     * createZone takes no providerCredentialsId, unlike the other three calls.
     */
    public Integer createZone(int requestId, String zoneName, String[] zoneMembers) throws DcmInteractionException, RemoteException;
    
    public Integer removeZone(int requestId, int providerCredentialsId) throws DcmInteractionException, RemoteException;
    
    public Integer removeZoneMembers(int requestId, int providerCredentialsId, String[] zoneMembers) throws DcmInteractionException, RemoteException;
    
}
