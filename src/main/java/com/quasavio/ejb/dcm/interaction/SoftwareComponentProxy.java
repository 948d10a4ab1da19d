/*
 * Forwards SoftwareComponent lifecycle operations, each keyed by a requestId and a target int,
 * through the inherited call; create() casts the home found under SoftwareComponentHome.JNDI_NAME
 * and creates the bean.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the SoftwareComponent bean (see BaseComponentProxy).
 */
public class SoftwareComponentProxy extends BaseComponentProxy<SoftwareComponent> implements ISoftwareComponentProxy {

    public SoftwareComponent create() {
        return create(SoftwareComponentHome.JNDI_NAME, home -> ((SoftwareComponentHome) home).create());
    }

    /**
     * checkStatus, install, start, stop and uninstall all take (requestId, target), so swapping
     * the two ints compiles silently; the order must follow the bean's.
     */
    public Integer checkStatus(int requestId, int target) throws EJBException, DcmInteractionException {
        return call(bean -> bean.checkStatus(requestId, target));
    }

    public Integer install(int requestId, int target) throws EJBException, DcmInteractionException {
        return call(bean -> bean.install(requestId, target));
    }

    public Integer start(int requestId, int target) throws EJBException, DcmInteractionException {
        return call(bean -> bean.start(requestId, target));
    }

    public Integer stop(int requestId, int target) throws EJBException, DcmInteractionException {
        return call(bean -> bean.stop(requestId, target));
    }

    public Integer uninstall(int requestId, int target) throws EJBException, DcmInteractionException {
        return call(bean -> bean.uninstall(requestId, target));
    }
}
