/*
 * Typed HostPlatformComponent client for virtual servers and resource allocations on a host
 * platform: each method forwards its ids, names and factors to the same-named bean method via the
 * inherited call helper, and create casts the home under HostPlatformComponentHome.JNDI_NAME.
 * Nothing is checked or remembered between calls.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the HostPlatformComponent bean (see BaseComponentProxy).
 */
public class HostPlatformComponentProxy extends BaseComponentProxy<HostPlatformComponent> implements IHostPlatformComponentProxy {

    public HostPlatformComponent create() {
        return create(HostPlatformComponentHome.JNDI_NAME, home -> ((HostPlatformComponentHome) home).create());
    }

    public Integer allocateVirtualResource(int hostPlatformId, int resourceAllocationId, int virtualResourceId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.allocateVirtualResource(hostPlatformId, resourceAllocationId, virtualResourceId));
    }

    public Integer createVirtualServer(int hostPlatformId, int virtualServerTemplateId, String virtualServerName)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.createVirtualServer(hostPlatformId, virtualServerTemplateId, virtualServerName));
    }

    public Integer deallocateVirtualResource(int hostPlatformId, int resourceAllocationId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.deallocateVirtualResource(hostPlatformId, resourceAllocationId));
    }

    /**
     * options is passed as a raw int; its meaning is left to the bean.
     */
    public Integer destroyVirtualServer(int virtualServerId, int options) throws EJBException, DcmInteractionException {
        return call(bean -> bean.destroyVirtualServer(virtualServerId, options));
    }

    /**
     * expansionFactor is forwarded as a double with no range check, so zero, negative or NaN
     * values reach the bean unchanged.
     */
    public Integer expandResourceAllocation(int resourceAllocationId, int resourceAllocationResourceId, int hostPlatformId, double expansionFactor)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.expandResourceAllocation(resourceAllocationId, resourceAllocationResourceId, hostPlatformId, expansionFactor));
    }

    /**
     * reductionPercentage likewise goes through as given; the proxy neither scales nor bounds it.
     */
    public Integer reduceResourceAllocation(int resourceAllocationId, int resourceAllocationResourceId, int hostPlatformId, double reductionPercentage)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.reduceResourceAllocation(resourceAllocationId, resourceAllocationResourceId, hostPlatformId, reductionPercentage));
    }
}
