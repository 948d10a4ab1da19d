/*
 * Forwards package registration and unregistration to a SoftwareDistributionApplicationComponent
 * bean created from the home bound at its JNDI_NAME.
 */
package com.quasavio.ejb.dcm.interaction;

/**
 * Client side of the SoftwareDistributionApplicationComponent bean (see BaseComponentProxy).
 */
public class SoftwareDistributionApplicationComponentProxy extends BaseComponentProxy<SoftwareDistributionApplicationComponent> implements ISoftwareDistributionApplicationComponentProxy {

    public SoftwareDistributionApplicationComponent create() {
        return create(SoftwareDistributionApplicationComponentHome.JNDI_NAME, home -> ((SoftwareDistributionApplicationComponentHome) home).create());
    }

    /**
     * These methods declare only DcmInteractionException; EJBException is unchecked, so leaving it
     * out of the throws clause does not keep it from reaching callers.
     */
    public Integer registerSoftwarePackage(int requestId, int target) throws DcmInteractionException {
        return call(bean -> bean.registerSoftwarePackage(requestId, target));
    }

    public Integer unregisterSoftwarePackage(int requestId, int target) throws DcmInteractionException {
        return call(bean -> bean.unregisterSoftwarePackage(requestId, target));
    }
}
