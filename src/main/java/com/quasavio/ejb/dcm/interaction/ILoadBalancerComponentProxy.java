package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to a load balancer component SSB.
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.LoadBalancerComponent
 */
public interface ILoadBalancerComponentProxy {
    /**
     * In addRealIPToVirtualIP, virtualIP_name is an int while realIP_name is a String, and
     * inbound_bandwidthGuarantee, a double, sits between them and the port. createVirtualIP takes
     * virtualIP_realIPId as an Integer that may be null, but removeVirtualIP takes it as an int.
     * The deprecated mask parameters must still be passed in place: inMaskValueId as an int,
     * outMaskValueId as a String.
     */
    public LoadBalancerComponent create();

    public void remove();

    /**
     * Add a real IP to a virtual IP.
     *
     * @param virtualIP_id  the id of the virtual IP.
     * @param virtualIP_name
     * @param realIP_id  the id of the real IP address.
     * @param realIP_name  the name of the real IP address.
     * @param virtualIP_port The port to use, 0 if any.
     * @param virtualIP_protocol The protocol to use.
     * The protocol specified is used to define the load balancing pool.
     * @see com.quasavio.ejb.dcm.interaction.LoadBalancerComponent#addRealIPToVirtualIP
     */
    public Integer addRealIPToVirtualIP(int virtualIP_id,
                                        int virtualIP_name, int realIP_id,
                                        String realIP_name,
                                        double inbound_bandwidthGuarantee,
                                        int virtualIP_port, int virtualIP_protocol)
            throws EJBException, DcmInteractionException;

    /**
     * Create a virtual IP and configure the default properties on it using the values specified.
     * This interaction is to be invoked on the Load Balancer Server.
     * The method to use for configuring the load balancer ports and the algorithm is to use
     * a Paramaters object as a JSON string in the command attribute.
     *
     * Note: The Load Balance port, additional command, have been deprecated.
     *
     * @param virtualIP_realIPId
     * @param virtualIP_name
     * @param virtualIP_port The port after the translation.  Note, Linux load balancer ignore this parameter.
     * @param virtualIP_protocol
     * @param virtualIP_inMaskValueId Deprecated
     * @param virtualIP_outMaskValueId Deprecated
     * @throws javax.ejb.EJBException
     * @throws DcmInteractionException
     * @see LoadBalancerComponent#createVirtualIP
     */
    public Integer createVirtualIP(int serverId, Integer virtualIP_realIPId,
                                   String virtualIP_name, String virtualIP_password,
                                   int virtualIP_port, int virtualIP_protocol,
                                   int virtualIP_inMaskValueId,
                                   String virtualIP_outMaskValueId)
            throws EJBException, DcmInteractionException;

    /**
     * Remove a real IP from a virtual IP.
     *
     * @param virtualIP_id  the id of the virtual IP.
     * @param realIP_id  the id of the real IP address.
     * @see com.quasavio.ejb.dcm.interaction.LoadBalancerComponent#removeRealIPFromVirtualIP
     */
    public Integer removeRealIPFromVirtualIP(int virtualIP_id, int realIP_id)
            throws EJBException, DcmInteractionException;

    /**
     * Remove a virtual IP from the load balancer configuration.
     * This interaction is to be invoked on the Load Balancer Server.
     *
     * @throws javax.ejb.EJBException
     * @throws DcmInteractionException
     * @see LoadBalancerComponent#removeVirtualIP
     */
    public Integer removeVirtualIP(int serverId, int virtualIP_realIPId)
            throws EJBException, DcmInteractionException;
}
