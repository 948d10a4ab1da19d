/*
 * Typed FirewallComponent client whose add, remove, enable and disable ACL operations forward
 * integer ids to the bean through the inherited call helper; create casts the home under
 * FirewallComponentHome.JNDI_NAME.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the FirewallComponent bean (see BaseComponentProxy).
 */
public class FirewallComponentProxy extends BaseComponentProxy<FirewallComponent> implements IFirewallComponentProxy {

    public FirewallComponent create() {
        return create(FirewallComponentHome.JNDI_NAME, home -> ((FirewallComponentHome) home).create());
    }

    public Integer addACL(int aclId, int serverId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.addACL(aclId, serverId));
    }

    public Integer disableACL(int aclId, int serverId, int deviceId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.disableACL(aclId, serverId, deviceId));
    }

    /**
     * enableACL takes a networkInterfaceId that disableACL does not; all four are ints, so order
     * is checked only by position.
     */
    public Integer enableACL(int aclId, int serverId, int deviceId, int networkInterfaceId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.enableACL(aclId, serverId, deviceId, networkInterfaceId));
    }

    public Integer removeACL(int aclId, int serverId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeACL(aclId, serverId));
    }
}
