package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to a router component SSB.
 * See the individual methods for additional information.
 */
public interface IRouterComponentProxy {
    public RouterComponent create();

    public void remove();

    /**
     * port is a String, not an int.
     */
    public Integer createRoute(int destinationId, int gatewayId,
                               int interfaceId, String port)
            throws EJBException, DcmInteractionException;

    /**
     * Routes are removed by destination and gateway alone.
     */
    public Integer removeRoute(int destinationId, int gatewayId)
            throws EJBException, DcmInteractionException;
}
