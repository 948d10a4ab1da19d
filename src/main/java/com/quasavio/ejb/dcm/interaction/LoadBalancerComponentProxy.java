/*
 * Typed LoadBalancerComponent client that forwards virtual IP and real IP membership operations to
 * the bean via the inherited call helper; create casts the home under
 * LoadBalancerComponentHome.JNDI_NAME. The proxy keeps no state and validates no id.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the LoadBalancerComponent bean (see BaseComponentProxy).
 */
public class LoadBalancerComponentProxy extends BaseComponentProxy<LoadBalancerComponent> implements ILoadBalancerComponentProxy {

    public LoadBalancerComponent create() {
        return create(LoadBalancerComponentHome.JNDI_NAME, home -> ((LoadBalancerComponentHome) home).create());
    }

    /**
     * Seven positional arguments mixing ints, a String and a double are forwarded in order;
     * inbound_bandwidthGuarantee is not range-checked, and virtualIP_name is an int here and
     * passed as one.
     */
    public Integer addRealIPToVirtualIP(int virtualIP_id, int virtualIP_name, int realIP_id, String realIP_name, double inbound_bandwidthGuarantee, int virtualIP_port, int virtualIP_protocol)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.addRealIPToVirtualIP(virtualIP_id, virtualIP_name, realIP_id, realIP_name, inbound_bandwidthGuarantee, virtualIP_port, virtualIP_protocol));
    }

    /**
     * virtualIP_realIPId is boxed and may be null, and virtualIP_password is forwarded as a plain
     * String captured by the lambda.
     */
    public Integer createVirtualIP(int serverId, Integer virtualIP_realIPId, String virtualIP_name, String virtualIP_password, int virtualIP_port, int virtualIP_protocol, int virtualIP_inMaskValueId, String virtualIP_outMaskValueId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.createVirtualIP(serverId, virtualIP_realIPId, virtualIP_name, virtualIP_password, virtualIP_port, virtualIP_protocol, virtualIP_inMaskValueId, virtualIP_outMaskValueId));
    }

    public Integer removeRealIPFromVirtualIP(int virtualIP_id, int realIP_id) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeRealIPFromVirtualIP(virtualIP_id, realIP_id));
    }

    public Integer removeVirtualIP(int serverId, int virtualIP_realIPId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeVirtualIP(serverId, virtualIP_realIPId));
    }
}
