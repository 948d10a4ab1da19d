/*
 * Forwards install and uninstall requests to a SoftwareStackComponent bean created from the home
 * bound at SoftwareStackComponentHome.JNDI_NAME.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the SoftwareStackComponent bean (see BaseComponentProxy).
 */
public class SoftwareStackComponentProxy extends BaseComponentProxy<SoftwareStackComponent> implements ISoftwareStackComponentProxy {

    public SoftwareStackComponent create() {
        return create(SoftwareStackComponentHome.JNDI_NAME, home -> ((SoftwareStackComponentHome) home).create());
    }

    /**
     * Same (requestId, target) order as the install and uninstall pair of SoftwareComponentProxy.
     */
    public Integer install(int requestId, int target) throws EJBException, DcmInteractionException {
        return call(bean -> bean.install(requestId, target));
    }

    public Integer uninstall(int requestId, int target) throws EJBException, DcmInteractionException {
        return call(bean -> bean.uninstall(requestId, target));
    }
}
