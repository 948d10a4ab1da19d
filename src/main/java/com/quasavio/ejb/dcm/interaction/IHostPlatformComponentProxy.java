package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to Host Platform Component SSBs.
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.HostPlatformComponent
 */
public interface IHostPlatformComponentProxy {
    /**
     * Returns the remote view, whose methods declare RemoteException; these do not. Names and
     * roles differ positionally. destroyVirtualServer takes (virtualServerId, options) here but
     * (hostPlatformId, virtualServerId) there. createVirtualServer's String is virtualServerName
     * here and naturalKey there. expandResourceAllocation and reduceResourceAllocation take three
     * adjacent ints before the double, so misordering them compiles.
     */
    public HostPlatformComponent create();

    /**
     * Declares no exception; failures surface unchecked.
     */
    public void remove();

    /**
     * Allocate a resource for a virtual resource.
     *
     * @param hostPlatformId The resource for the host platform.
     * @param resourceAllocationId  The allocation to make.
     * @param virtualResourceId The resource to make the allocation for.
     * @see HostPlatformComponent#allocateVirtualResource
     */
    public Integer allocateVirtualResource(int hostPlatformId,
                                           int resourceAllocationId,
                                           int virtualResourceId)
            throws EJBException, DcmInteractionException;

    /**
     * Create a Virtual Server.
     *
     * @param hostPlatformId The host platform to create a server on.
     * @param virtualServerTemplateId The server type to create.
     * @see com.quasavio.ejb.dcm.interaction.HostPlatformComponent#createVirtualServer
     */
    public Integer createVirtualServer(int hostPlatformId,
                                       int virtualServerTemplateId,
                                       String virtualServerName)
            throws EJBException, DcmInteractionException;

    /**
     * Deallocate a resource of a virtual resource.
     *
     * @param hostPlatformId The resource for the host platform.
     * @param resourceAllocationId  The allocation to release.
     * @see HostPlatformComponent#deallocateVirtualResource
     */
    public Integer deallocateVirtualResource(int hostPlatformId,
                                             int resourceAllocationId)
            throws EJBException, DcmInteractionException;

    /**
     * Destroy a Virtual Server.
     *
     * @param virtualServerId The server to destroy.
     * @see com.quasavio.ejb.dcm.interaction.HostPlatformComponent#destroyVirtualServer
     */
    public Integer destroyVirtualServer(int virtualServerId, int options)
            throws EJBException, DcmInteractionException;

    /**
     * Expand an existing allocation of a resource to a virtual resource.
     *
     * @param resourceAllocationId  The id of the allocated resource to expand.
     * @param expansionFactor In percent, 0.0 to 1.0 (ie, 30.0 for 30%),
     * that the capacity should be expanded by.
     * @see HostPlatformComponent#expandResourceAllocation
     */
    public Integer expandResourceAllocation(int resourceAllocationId,
                                            int resourceAllocationResourceId,
                                            int hostPlatformId,
                                            double expansionFactor)
            throws EJBException, DcmInteractionException;

    /**
     * Reduce an existing allocation of a resource to a virtual resource.
     *
     * @param resourceAllocationId  The id of the allocated resource to reduce.
     * @param reductionPercentage In percent, 0.0 to 1.0 (ie, 30.0 for 30%),
     * that the capacity should be reduced by.
     * @see HostPlatformComponent#reduceResourceAllocation
     */
    public Integer reduceResourceAllocation(int resourceAllocationId,
                                            int resourceAllocationResourceId,
                                            int hostPlatformId,
                                            double reductionPercentage)
            throws EJBException, DcmInteractionException;
}
