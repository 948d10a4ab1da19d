/*
 * Typed RouterComponent client whose create and remove route operations forward destination,
 * gateway and interface ids to the bean via the inherited call helper; create casts the home under
 * RouterComponentHome.JNDI_NAME. port is a String and goes through without parsing.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the RouterComponent bean (see BaseComponentProxy).
 */
public class RouterComponentProxy extends BaseComponentProxy<RouterComponent> implements IRouterComponentProxy {

    public RouterComponent create() {
        return create(RouterComponentHome.JNDI_NAME, home -> ((RouterComponentHome) home).create());
    }

    public Integer createRoute(int destinationId, int gatewayId, int interfaceId, String port)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.createRoute(destinationId, gatewayId, interfaceId, port));
    }

    public Integer removeRoute(int destinationId, int gatewayId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeRoute(destinationId, gatewayId));
    }
}
