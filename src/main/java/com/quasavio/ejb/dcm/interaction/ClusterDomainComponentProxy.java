package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the ClusterDomainComponent bean (see BaseComponentProxy).
 */
public class ClusterDomainComponentProxy extends BaseComponentProxy<ClusterDomainComponent> implements IClusterDomainComponentProxy {

    public ClusterDomainComponent create() {
        return create(ClusterDomainComponentHome.JNDI_NAME, home -> ((ClusterDomainComponentHome) home).create());
    }

    public Integer addNode(int nodeId, int serverId, String hostname, String username, String password)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.addNode(nodeId, serverId, hostname, username, password));
    }

    public Integer config(int clusterDomainId, int serverId, String hostname, boolean enableTimestamps, Integer portNumber, String applicationHome, boolean enableSecurity, String username, String password, String adminUsername, String adminPassword, String archivePath, String options)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.config(clusterDomainId, serverId, hostname, enableTimestamps, portNumber, applicationHome, enableSecurity, username, password, adminUsername, adminPassword, archivePath, options));
    }

    public Integer createResource(int serverId, Integer clusterDomainId, Integer resourceGroupId, String[] value, String name, String description, String[] owners, String[] configurationProperties)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.createResource(serverId, clusterDomainId, resourceGroupId, value, name, description, owners, configurationProperties));
    }

    public Integer createResourceGroup(int logicalApplicationComponentId, String name, Integer parentResourceGroupId, Integer clusterDomainId, String[] value)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.createResourceGroup(logicalApplicationComponentId, name, parentResourceGroupId, clusterDomainId, value));
    }

    public Integer remove(int clusterDomainId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.remove(clusterDomainId));
    }

    public Integer removeNode(int nodeSplitter, int nodeName) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeNode(nodeSplitter, nodeName));
    }

    public Integer start(int clusterDomainId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.start(clusterDomainId));
    }

    public Integer startNode(int nodeSplitter, int nodeName) throws EJBException, DcmInteractionException {
        return call(bean -> bean.startNode(nodeSplitter, nodeName));
    }

    public Integer stop(int clusterDomainId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.stop(clusterDomainId));
    }

    public Integer stopNode(int nodeSplitter, int nodeName) throws EJBException, DcmInteractionException {
        return call(bean -> bean.stopNode(nodeSplitter, nodeName));
    }

    public Integer updateDomainStatus(int clusterDomainId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.updateDomainStatus(clusterDomainId));
    }

    public Integer updateNodeStatus(int dmgrServerId, int node) throws EJBException, DcmInteractionException {
        return call(bean -> bean.updateNodeStatus(dmgrServerId, node));
    }
}
