package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.datacentermodel.DataCenterException;

import javax.ejb.EJBException;

/**
 * Provides access to an application component SSB.
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.ApplicationComponent
 */
public interface IApplicationComponentProxy {
    /**
     * Returns the remote bean. The two set methods declare DataCenterException only, while deploy,
     * unDeploy and both upgrades declare DcmInteractionException, so callers need separate
     * handling for each group. EJBException is unchecked, so listing it forces no catch. The
     * upgrade destination ids are Integer and may be null. Every result is an Integer, and
     * unboxing a null result into int throws NullPointerException.
     */
    public ApplicationComponent create();

    /**
     * Takes and returns nothing and declares no exception, so a failure here can reach the caller
     * only as an unchecked exception.
     */
    public void remove();

    /**
     * Deploy (Install) the Application.
     * Establish any relationships and create any ACLs. Establish any dependency addresses.
     * @see com.quasavio.ejb.dcm.interaction.ApplicationComponent#deploy
     */
    public Integer deploy(int applicationId)
            throws EJBException, DcmInteractionException;

    /**
     * Perform a disruptive upgrade of the Application to a new version.
     * @see com.quasavio.ejb.dcm.interaction.ApplicationComponent#disruptiveUpgrade
     */
    public Integer disruptiveUpgrade(int applicationId,
                                     Integer destinationApplicationId)
            throws EJBException, DcmInteractionException;

    /**
     * Perform a non-disruptive upgrade of the Application to a new version.
     * @see com.quasavio.ejb.dcm.interaction.ApplicationComponent#nonDisruptiveUpgrade
     */
    public Integer nonDisruptiveUpgrade(int applicationId,
                                        Integer destinationApplicationId)
            throws EJBException, DcmInteractionException;

    /**
     * Update the Application ApplicationDeploymentTemplate.
     * If the Application has been deployed, the deployment information for the application is also created.
     * @see com.quasavio.ejb.dcm.interaction.ApplicationComponent#setApplicationDeploymentTemplate
     */
    public void setApplicationDeploymentTemplate(int applicationId,
                                                 int applicationDeploymentTemplateId)
            throws DataCenterException;

    /**
     * Update the Application Logical Application Structure.
     * The Application LogicalApplicationComponents are either assigned to a
     * means of execution such as a Cluster, or the LogicalApplicationComponent is
     * removed if the newLogicalApplicationStructureId is null.
     * If the Application has been deployed, the deployment information for the application is also created
     * or removed.
     * <br>
     * Note: An Applications LogicalApplicationStructure may not be changed unless the
     * application has been undeployed or was never deployed or unless the
     * ApplicationDeploymentTemplates have not been propagated.
     * @see com.quasavio.ejb.dcm.interaction.ApplicationComponent#setLogicalApplicationStructure
     */
    public void setLogicalApplicationStructure(int applicationId,
                                               int newLogicalApplicationStructureId)
            throws DataCenterException;

    /**
     * UnDeploy (Uninstall) the Application.
     * The reverse of the deploy method.
     * @see com.quasavio.ejb.dcm.interaction.ApplicationComponent#unDeploy
     */
    public Integer unDeploy(int applicationId)
            throws EJBException, DcmInteractionException;
}
