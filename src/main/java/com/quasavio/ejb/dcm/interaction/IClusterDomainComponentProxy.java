package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to a cluster domain component. See the individual methods
 * for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.ClusterDomainComponent
 */
public interface IClusterDomainComponentProxy {
    /**
     * config takes thirteen parameters. username, password, adminUsername and adminPassword are
     * adjacent Strings, so a transposed call compiles. portNumber is an Integer and may be null,
     * while the two enable flags are primitive booleans. createResource takes clusterDomainId and
     * resourceGroupId as Integer, so either may be null, along with three String arrays.
     * createResourceGroup likewise takes a nullable parentResourceGroupId and clusterDomainId.
     * removeNode, startNode and stopNode all take (nodeSplitter, nodeName) as two ints.
     * updateNodeStatus takes dmgrServerId before node.
     */
    public ClusterDomainComponent create();

    /**
     * The no-argument form returns nothing. remove(int clusterDomainId) further down is a separate
     * operation returning Integer, selected only by the presence of the argument.
     */
    public void remove();

    /**
     * Add Node to domain
     *
     * @param nodeId
     * @param serverId
     * @param hostname
     * @param username
     * @param password
     * @throws javax.ejb.EJBException
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see ClusterDomainComponent#addNode
     */
    public Integer addNode(int nodeId, int serverId, String hostname,
                           String username, String password)
        throws EJBException, DcmInteractionException;

    /**
     * Change configuration of a domain
     *
     * @param clusterDomainId
     * @param serverId
     * @param hostname
     * @param enableTimestamps
     * @param portNumber
     * @param applicationHome
     * @param enableSecurity
     * @param username
     * @param password
     * @param adminUsername
     * @param adminPassword
     * @param archivePath
     * @param options
     * @throws javax.ejb.EJBException
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see ClusterDomainComponent#config
     */
    public Integer config(int clusterDomainId, int serverId, String hostname,
                          boolean enableTimestamps, Integer portNumber,
                          String applicationHome, boolean enableSecurity,
                          String username, String password,
                          String adminUsername, String adminPassword,
                          String archivePath, String options)
        throws EJBException, DcmInteractionException;

    /**
     * Create a resource
     *
     * @param serverId
     * @param clusterDomainId
     * @param resourceGroupId
     * @param value
     * @param name
     * @param description
     * @param owners
     * @param configurationProperties
     * @throws javax.ejb.EJBException
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see ClusterDomainComponent#createResource
     */
    public Integer createResource(int serverId,
                                  Integer clusterDomainId,
                                  Integer resourceGroupId,
                                  String[] value,
                                  String name,
                                  String description,
                                  String[] owners,
                                  String[] configurationProperties)
        throws EJBException, DcmInteractionException;

    /**
     * Create a resource group
     *
     * @param logicalApplicationComponentId
     * @param name
     * @param parentResourceGroupId
     * @param clusterDomainId
     * @param value
     * @throws javax.ejb.EJBException
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see ClusterDomainComponent#createResourceGroup
     */
    public Integer createResourceGroup(int logicalApplicationComponentId,
                                       String name,
                                       Integer parentResourceGroupId,
                                       Integer clusterDomainId,
                                       String[] value)
        throws EJBException, DcmInteractionException;

    /**
     * Remove domain
     *
     * @throws javax.ejb.EJBException
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see ClusterDomainComponent#remove
     */
    public Integer remove(int clusterDomainId)
        throws EJBException, DcmInteractionException;

    /**
     * Remove a node from the application
     *
     * @param nodeSplitter
     * @throws javax.ejb.EJBException
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see ClusterDomainComponent#removeNode
     */
    public Integer removeNode(int nodeSplitter, int nodeName)
        throws EJBException, DcmInteractionException;

    /**
     * Start domain
     *
     * @throws javax.ejb.EJBException
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see ClusterDomainComponent#start
     */
    public Integer start(int clusterDomainId)
        throws EJBException, DcmInteractionException;

    /**
     * Start specified node in domain
     *
     * @param nodeSplitter
     * @param nodeName
     * @throws javax.ejb.EJBException
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see ClusterDomainComponent#startNode
     */
    public Integer startNode(int nodeSplitter, int nodeName)
        throws EJBException, DcmInteractionException;

    /**
     * stop domain
     *
     * @throws javax.ejb.EJBException
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see ClusterDomainComponent#stop
     */
    public Integer stop(int clusterDomainId)
        throws EJBException, DcmInteractionException;

    /**
     * Stop specified node in domain
     *
     * @param nodeSplitter
     * @param nodeName
     * @throws javax.ejb.EJBException
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see ClusterDomainComponent#stopNode
     */
    public Integer stopNode(int nodeSplitter, int nodeName)
        throws EJBException, DcmInteractionException;

    /**
     * Discover Domain
     *
     * @throws javax.ejb.EJBException
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see ClusterDomainComponent#updateDomainStatus
     */
    public Integer updateDomainStatus(int clusterDomainId)
        throws EJBException, DcmInteractionException;

    /**
     * Discover node in domain
     *
     * @param node
     * @throws javax.ejb.EJBException
     * @throws com.quasavio.ejb.dcm.interaction.DcmInteractionException
     * @see ClusterDomainComponent#updateNodeStatus
     */
    public Integer updateNodeStatus(int dmgrServerId, int node)
        throws EJBException, DcmInteractionException;
}
