/*
 * Forwards VLAN and switch-port operations to a SwitchComponent bean through the inherited call,
 * with arguments in their given order. create() casts the home bound at
 * SwitchComponentHome.JNDI_NAME before creating the bean.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the SwitchComponent bean (see BaseComponentProxy).
 */
public class SwitchComponentProxy extends BaseComponentProxy<SwitchComponent> implements ISwitchComponentProxy {

    public SwitchComponent create() {
        return create(SwitchComponentHome.JNDI_NAME, home -> ((SwitchComponentHome) home).create());
    }

    /**
     * carryVLANThroughSwitchEndpoint and clearVLANFromSwitchEndpoint share (requestId,
     * switchEndpoint, vlanId), so the two int ids can be swapped without a compile error.
     */
    public Integer carryVLANThroughSwitchEndpoint(int requestId, int switchEndpoint, int vlanId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.carryVLANThroughSwitchEndpoint(requestId, switchEndpoint, vlanId));
    }

    /**
     * duplex and speed are Strings passed through unparsed, so any format rule is the bean's.
     */
    public Integer changeSwitchEndpointAttributes(int requestId, int switchEndpoint, String duplex, String speed)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.changeSwitchEndpointAttributes(requestId, switchEndpoint, duplex, speed));
    }

    public Integer clearVLANFromSwitchEndpoint(int requestId, int switchEndpoint, int vlanId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.clearVLANFromSwitchEndpoint(requestId, switchEndpoint, vlanId));
    }

    public Integer createVLAN(int requestId, String vlanName, int vlanId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.createVLAN(requestId, vlanName, vlanId));
    }

    /**
     * currentVlanId comes before switchEndpoint, the String faport after it, and the target vlanId
     * last.
     */
    public Integer movePortToVLAN(int requestId, int currentVlanId, int switchEndpoint, String faport, int vlanId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.movePortToVLAN(requestId, currentVlanId, switchEndpoint, faport, vlanId));
    }

    public Integer removeVLAN(int requestId, int vlanId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeVLAN(requestId, vlanId));
    }

    /**
     * turnPortOff and turnPortOn put the String faPort before the int switchEndpoint, the reverse
     * of movePortToVLAN.
     */
    public Integer turnPortOff(int requestId, String faPort, int switchEndpoint) throws EJBException, DcmInteractionException {
        return call(bean -> bean.turnPortOff(requestId, faPort, switchEndpoint));
    }

    public Integer turnPortOn(int requestId, String faPort, int switchEndpoint) throws EJBException, DcmInteractionException {
        return call(bean -> bean.turnPortOn(requestId, faPort, switchEndpoint));
    }
}
