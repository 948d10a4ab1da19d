/*
 * Gives callers a typed ClusterResourceComponent client: each method wraps one bean operation in a
 * lambda and hands it to the inherited call helper, while create obtains the bean through the home
 * found under ClusterResourceComponentHome.JNDI_NAME. The proxy keeps no state, checks nothing and
 * forwards every argument unchanged and in its declared order, so any check on ids, nulls or array
 * contents happens in the bean or in BaseComponentProxy.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the ClusterResourceComponent bean (see BaseComponentProxy).
 */
public class ClusterResourceComponentProxy extends BaseComponentProxy<ClusterResourceComponent> implements IClusterResourceComponentProxy {

    /**
     * The lambda casts the home to ClusterResourceComponentHome because the base create hands it
     * over as a wider type; a home of another interface bound under that name makes the cast throw
     * ClassCastException inside the lambda.
     */
    public ClusterResourceComponent create() {
        return create(ClusterResourceComponentHome.JNDI_NAME, home -> ((ClusterResourceComponentHome) home).create());
    }

    /**
     * The bean parameter is already typed as ClusterResourceComponent through the generic
     * argument, so no cast is needed here; EJBException is unchecked, so listing it does not force
     * callers to catch it.
     */
    public Integer addGroupMember(int resourceGroupId, int targetDeviceServer) throws EJBException, DcmInteractionException {
        return call(bean -> bean.addGroupMember(resourceGroupId, targetDeviceServer));
    }

    public Integer createDependency(int dependsOnResourceId, int targetDeviceServer, String valueAddToDependency, String valueRemoveFromDependency)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.createDependency(dependsOnResourceId, targetDeviceServer, valueAddToDependency, valueRemoveFromDependency));
    }

    public Integer removeDependency(int dependsOnResourceId, int targetDeviceServer)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeDependency(dependsOnResourceId, targetDeviceServer));
    }

    public Integer removeResource(int targetDeviceServer) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeResource(targetDeviceServer));
    }

    public Integer removeResourceGroup(int targetDeviceServer) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeResourceGroup(targetDeviceServer));
    }

    public Integer start(int targetDeviceServer) throws EJBException, DcmInteractionException {
        return call(bean -> bean.start(targetDeviceServer));
    }

    public Integer startResourceGroup(int targetDeviceServer) throws EJBException, DcmInteractionException {
        return call(bean -> bean.startResourceGroup(targetDeviceServer));
    }

    public Integer stop(int targetDeviceServer) throws EJBException, DcmInteractionException {
        return call(bean -> bean.stop(targetDeviceServer));
    }

    public Integer stopResourceGroup(int targetDeviceServer) throws EJBException, DcmInteractionException {
        return call(bean -> bean.stopResourceGroup(targetDeviceServer));
    }

    /**
     * targetDeviceServer is a boxed Integer here, unlike the int in the other methods, and reaches
     * the bean as given, null included.
     */
    public Integer update(int resourceType, Integer targetDeviceServer, String[] names, String[] values)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.update(resourceType, targetDeviceServer, names, values));
    }

    public Integer updateResourceGroup(int resourceGroupType, String[] names, String[] values, String[] memberNames)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.updateResourceGroup(resourceGroupType, names, values, memberNames));
    }
}
