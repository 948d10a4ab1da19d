package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to a deployment plan component SSB.
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.DeploymentPlanComponent
 */
public interface IDeploymentPlanComponentProxy {
    /**
     * deploy takes only targetDeviceServer; the plan itself is not among the arguments.
     */
    public DeploymentPlanComponent create();

    public void remove();

    /**
     * Deploy a plan for managing the application on a target server.
     * @param targetDeviceServer The resource of type server that represents the target device
     * that this logical application structure should be deployed to.
     * @see com.quasavio.ejb.dcm.interaction.DeploymentPlanComponent#deploy
     */
    public Integer deploy(int targetDeviceServer)
            throws EJBException, DcmInteractionException;
}
