/*
 * Remote EJB interface for a host platform that creates and destroys virtual servers and manages
 * their resource allocations. Callers obtain it through HostPlatformComponentHome.create. Every
 * call returns an Integer and can throw DcmInteractionException or, being remote, RemoteException.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

/**
 * The external interface for Host Platform Device components.
 */
public interface HostPlatformComponent extends javax.ejb.EJBObject {
    /**
     * Takes both the virtual and the physical server id, while deallocateVirtualResource names
     * only the allocation and the physical server.
     */
    public Integer allocateVirtualResource(int virtualServerId,
                                           int resourceAllocationId,
                                           int physicalServerId)
            throws DcmInteractionException, RemoteException;

    /**
     * naturalKey is the only string input on this interface; the platform and template are given
     * as int ids.
     */
    public Integer createVirtualServer(int hostPlatformId, int virtualTemplateId,
                                       String naturalKey)
            throws DcmInteractionException, RemoteException;

    public Integer deallocateVirtualResource(int resourceAllocationId,
                                             int physicalServerId)
            throws DcmInteractionException, RemoteException;

    public Integer destroyVirtualServer(int hostPlatformId, int virtualServerId)
            throws DcmInteractionException, RemoteException;

    /**
     * Has the same parameter list as reduceResourceAllocation, so the two can be swapped without a
     * compile error; the size of the change is given both as an int quantity and a double
     * percentage.
     */
    public Integer expandResourceAllocation(int serverId, int allocationId,
                                            int allocatedQuantity, double percentage)
            throws DcmInteractionException, RemoteException;

    public Integer reduceResourceAllocation(int serverId, int allocationId,
                                            int allocatedQuantity, double percentage)
            throws DcmInteractionException, RemoteException;
}
