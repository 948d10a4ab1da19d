package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.datacentermodel.DataCenterException;

import javax.ejb.EJBException;

/**
 * Client side of the ApplicationComponent bean (see BaseComponentProxy).
 */
public class ApplicationComponentProxy extends BaseComponentProxy<ApplicationComponent> implements IApplicationComponentProxy {

    public ApplicationComponent create() {
        return create(ApplicationComponentHome.JNDI_NAME, home -> ((ApplicationComponentHome) home).create());
    }

    public Integer deploy(int applicationId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.deploy(applicationId));
    }

    public Integer disruptiveUpgrade(int applicationId, Integer destinationApplicationId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.disruptiveUpgrade(applicationId, destinationApplicationId));
    }

    public Integer nonDisruptiveUpgrade(int applicationId, Integer destinationApplicationId)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.nonDisruptiveUpgrade(applicationId, destinationApplicationId));
    }

    public void setApplicationDeploymentTemplate(int applicationId, int applicationDeploymentTemplateId)
            throws DataCenterException {
        run(bean -> bean.setApplicationDeploymentTemplate(applicationId, applicationDeploymentTemplateId));
    }

    public void setLogicalApplicationStructure(int applicationId, int newLogicalApplicationStructureId)
            throws DataCenterException {
        run(bean -> bean.setLogicalApplicationStructure(applicationId, newLogicalApplicationStructureId));
    }

    public Integer unDeploy(int applicationId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.unDeploy(applicationId));
    }
}
