package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to a cluster resource component SSB.
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.ClusterResourceComponent
 */
public interface IClusterResourceComponentProxy {
    /**
     * No method here takes the id of the resource it acts on. Only related ids such as
     * resourceGroupId and dependsOnResourceId appear, together with targetDeviceServer.
     * targetDeviceServer is an int everywhere except update, where it is an Integer and may be
     * null. updateResourceGroup takes no targetDeviceServer at all. start, stop,
     * startResourceGroup, stopResourceGroup, removeResource and removeResourceGroup each take that
     * single int. Calling the resource form instead of the group form therefore compiles.
     * createDependency's two String values are adjacent and can be swapped without error.
     */
    public ClusterResourceComponent create();

    /**
     * Declares no exception; failures surface unchecked.
     */
    public void remove();

    /**
     * Add the resource to a group.
     * @param targetDeviceServer The resource of type server that represents the target device 
     * that this resource should apply its automatic logic to.
     * This is also the device to which the ESStructure will have its size adjusted if the
     * action is not for a Physical Server Pool or a Virtual Server Pool.
     * @see com.quasavio.ejb.dcm.interaction.ClusterResourceComponent#addGroupMember
     */
    public Integer addGroupMember(int resourceGroupId, int targetDeviceServer)
            throws EJBException, DcmInteractionException;

    /**
     * Create a dependency of the resource.
     * @param targetDeviceServer The resource of type server that represents the target device 
     * that this resource should apply its automatic logic to.
     * This is also the device to which the ESStructure will have its size adjusted if the
     * action is not for a Physical Server Pool or a Virtual Server Pool.
     * @see com.quasavio.ejb.dcm.interaction.ClusterResourceComponent#createDependency
     */
    public Integer createDependency(int dependsOnResourceId,
                                    int targetDeviceServer,
                                    String valueAddToDependency,
                                    String valueRemoveFromDependency)
            throws EJBException, DcmInteractionException;

    /**
     * Remove the dependency.
     * @param targetDeviceServer The resource of type server that represents the target device 
     * that this resource should apply its automatic logic to.
     * This is also the device to which the ESStructure will have its size adjusted if the
     * action is not for a Physical Server Pool or a Virtual Server Pool.
     * @see com.quasavio.ejb.dcm.interaction.ClusterResourceComponent#removeDependency
     */
    public Integer removeDependency(int dependsOnResourceId,
                                    int targetDeviceServer)
            throws EJBException, DcmInteractionException;

    /**
     * Remove the resource.
     * @param targetDeviceServer The resource of type server that represents the target device 
     * that this resource should apply its automatic logic to.
     * This is also the device to which the ESStructure will have its size adjusted if the
     * action is not for a Physical Server Pool or a Virtual Server Pool.
     * @see com.quasavio.ejb.dcm.interaction.ClusterResourceComponent#removeResource
     */
    public Integer removeResource(int targetDeviceServer)
            throws EJBException, DcmInteractionException;

    /**
     * Remove the ResourceGroup.
     * @param targetDeviceServer The resource of type server that represents the target device 
     * that this resource should apply its automatic logic to.
     * This is also the device to which the ESStructure will have its size adjusted if the
     * action is not for a Physical Server Pool or a Virtual Server Pool.
     * @see com.quasavio.ejb.dcm.interaction.ClusterResourceComponent#removeResourceGroup
     */
    public Integer removeResourceGroup(int targetDeviceServer)
            throws EJBException, DcmInteractionException;

    /**
     * Start the resource.
     * @param targetDeviceServer The resource of type server that represents the target device 
     * that this resource should apply its automatic logic to.
     * This is also the device to which the ESStructure will have its size adjusted if the
     * action is not for a Physical Server Pool or a Virtual Server Pool.
     * @see com.quasavio.ejb.dcm.interaction.ClusterResourceComponent#start
     */
    public Integer start(int targetDeviceServer)
            throws EJBException, DcmInteractionException;

    /**
     * Start the ResourceGroup.
     * @param targetDeviceServer The resource of type server that represents the target device 
     * that this resource should apply its automatic logic to.
     * This is also the device to which the ESStructure will have its size adjusted if the
     * action is not for a Physical Server Pool or a Virtual Server Pool.
     * @see com.quasavio.ejb.dcm.interaction.ClusterResourceComponent#startResourceGroup
     */
    public Integer startResourceGroup(int targetDeviceServer)
            throws EJBException, DcmInteractionException;

    /**
     * Stop the resource.
     * @param targetDeviceServer The resource of type server that represents the target device 
     * that this resource should apply its automatic logic to.
     * This is also the device to which the ESStructure will have its size adjusted if the
     * action is not for a Physical Server Pool or a Virtual Server Pool.
     * @see com.quasavio.ejb.dcm.interaction.ClusterResourceComponent#stop
     */
    public Integer stop(int targetDeviceServer)
            throws EJBException, DcmInteractionException;

    /**
     * Stop the ResourceGroup.
     * @param targetDeviceServer The resource of type server that represents the target device 
     * that this resource should apply its automatic logic to.
     * This is also the device to which the ESStructure will have its size adjusted if the
     * action is not for a Physical Server Pool or a Virtual Server Pool.
     * @see com.quasavio.ejb.dcm.interaction.ClusterResourceComponent#stopResourceGroup
     */
    public Integer stopResourceGroup(int targetDeviceServer)
            throws EJBException, DcmInteractionException;

    /**
     * Update the Resource.
     * <b>Note:</b> Each item in the values array is a name=value pair.
     * @param targetDeviceServer The resource of type server that represents the target device 
     * that this resource should apply its automatic logic to.
     * This is also the device to which the ESStructure will have its size adjusted if the
     * action is not for a Physical Server Pool or a Virtual Server Pool.
     * @see com.quasavio.ejb.dcm.interaction.ClusterResourceComponent#update
     */
    public Integer update(int resourceType,
                          Integer targetDeviceServer,
                          String[] names,
                          String[] values)
            throws EJBException, DcmInteractionException;

    /**
     * Update the ResourceGroup.
     * <b>Note:</b> Each item in the values array is a name=value pair.
     * @see com.quasavio.ejb.dcm.interaction.ClusterResourceComponent#updateResourceGroup
     */
    public Integer updateResourceGroup(int resourceGroupType,
                                       String[] names,
                                       String[] values,
                                       String[] memberNames)
            throws EJBException, DcmInteractionException;

}
