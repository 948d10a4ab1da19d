package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to a cluster component SSB
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.ClusterComponent
 */
public interface IClusterComponentProxy {
    /**
     * targetDeviceServer is an Integer in addServer, removeServer, liveUpgrade and rollingUpgrade,
     * so null can be passed there. In addRepairedServer and removeFailedServer it is an int and
     * cannot be null. A change to one group's type does not carry to the other. liveUpgrade and
     * rollingUpgrade share one signature, as do the add and remove pairs apart from that
     * Integer/int difference. Choosing the wrong one therefore compiles. All results are Integer;
     * unboxing a null result throws NullPointerException.
     */
    public ClusterComponent create();

    /**
     * Takes no argument. The remove(int) method below is an overload with a separate Integer
     * result, and the compiler picks between them by argument count.
     */
    public void remove();

    /**
     * Add a repaired server to the cluster.
     * If the serverId is null, then the server is added to the cluster
     * only if a structure that defines the cluster allows automatic
     * addition of servers.
     * @param serverId The server to add.
     * @param targetDeviceServer The resource of type server that represents the target device 
     * that this cluster should apply its automatic scaling logic to.
     * This is also the device to which the ESStructure will have its size adjusted if the
     * action is not for a Physical Server Pool or a Virtual Server Pool.
     * @see com.quasavio.ejb.dcm.interaction.ClusterComponent#addRepairedServer
     */
    public Integer addRepairedServer(int serverId, int targetDeviceServer)
            throws EJBException, DcmInteractionException;

    /**
     * Add a server to the cluster.
     * If the serverId is null, then the server is added to the cluster.
     * This does not mean that the members of the cluster are aware of its existence.
     * @param serverId The server to add.
     * @param targetDeviceServer The resource of type server that represents the target device 
     * that this cluster should apply its automatic scaling logic to.
     * This is also the device to which the ESStructure will have its size adjusted if the
     * action is not for a Physical Server Pool or a Virtual Server Pool.
     * @see com.quasavio.ejb.dcm.interaction.ClusterComponent#addServer
     */
    public Integer addServer(int serverId, Integer targetDeviceServer)
            throws EJBException, DcmInteractionException;

    /**
     * LiveUpgrade the Cluster using the cluster upgrade policies.
     * This should include software and static data.
     * @param destinationLogicalApplicationStructureId This is currently NOT used!
     * and the default destination logical application structure id in the cluster is not changed.
     * @see com.quasavio.ejb.dcm.interaction.ClusterComponent#liveUpgrade
     */
    public Integer liveUpgrade(int destinationLogicalApplicationStructureId,
                               Integer targetDeviceServer)
            throws EJBException, DcmInteractionException;

    /**
     * Remove a failed server to the cluster.
     * If the serverId is null, then the server is removed from the cluster
     * only if a structure that defines the cluster allows automatic
     * removal or partial quiesce of servers.
     * @param serverId The server to remove.
     * @param targetDeviceServer The resource of type server that represents the target device 
     * that this cluster should apply its automatic scaling logic to.
     * This is also the device to which the ESStructure will have its size adjusted if the
     * action is not for a Physical Server Pool or a Virtual Server Pool.
     * @see com.quasavio.ejb.dcm.interaction.ClusterComponent#removeFailedServer
     */
    public Integer removeFailedServer(int serverId, int targetDeviceServer)
            throws EJBException, DcmInteractionException;

    /**
     * Remove a server to the cluster.
     * If the serverId is null, then the server is removed from the cluster.
     * This means that members of the cluster are unaware of its existence.
     * @param serverId The server to remove.
     * @param targetDeviceServer The resource of type server that represents the target device 
     * that this cluster should apply its automatic scaling logic to.
     * This is also the device to which the ESStructure will have its size adjusted if the
     * action is not for a Physical Server Pool or a Virtual Server Pool.
     * @see com.quasavio.ejb.dcm.interaction.ClusterComponent#removeServer
     */
    public Integer removeServer(int serverId, Integer targetDeviceServer)
            throws EJBException, DcmInteractionException;

    /**
     * RollingUpgrade the Cluster using the cluster upgrade policies.
     * This should include software and static data.
     * @param destinationLogicalApplicationStructureId This can be null, in which case
     * the default destination logical application structure id in the cluster is not changed.
     * @param targetDeviceServer The resource of type server that represents the target device 
     * that this cluster should apply its automatic scaling logic to.
     * This is also the device to which the ESStructure will have its size adjusted if the
     * action is not for a Physical Server Pool or a Virtual Server Pool.
     * @see com.quasavio.ejb.dcm.interaction.ClusterComponent#rollingUpgrade
     */
    public Integer rollingUpgrade(int destinationLogicalApplicationStructureId,
                                  Integer targetDeviceServer)
            throws EJBException, DcmInteractionException;
}
