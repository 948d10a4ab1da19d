/*
 * Typed DeploymentPlanComponent client: create looks the bean up through the home under
 * DeploymentPlanComponentHome.JNDI_NAME, and deploy forwards the target id unchanged through the
 * inherited call helper.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the DeploymentPlanComponent bean (see BaseComponentProxy).
 */
public class DeploymentPlanComponentProxy extends BaseComponentProxy<DeploymentPlanComponent> implements IDeploymentPlanComponentProxy {

    public DeploymentPlanComponent create() {
        return create(DeploymentPlanComponentHome.JNDI_NAME, home -> ((DeploymentPlanComponentHome) home).create());
    }

    public Integer deploy(int targetDeviceServer) throws EJBException, DcmInteractionException {
        return call(bean -> bean.deploy(targetDeviceServer));
    }
}
