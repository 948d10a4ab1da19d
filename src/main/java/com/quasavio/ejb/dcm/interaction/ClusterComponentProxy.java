package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the ClusterComponent bean (see BaseComponentProxy).
 */
public class ClusterComponentProxy extends BaseComponentProxy<ClusterComponent> implements IClusterComponentProxy {

    public ClusterComponent create() {
        return create(ClusterComponentHome.JNDI_NAME, home -> ((ClusterComponentHome) home).create());
    }

    public Integer addRepairedServer(int serverId, int targetDeviceServer) throws EJBException, DcmInteractionException {
        return call(bean -> bean.addRepairedServer(serverId, targetDeviceServer));
    }

    public Integer addServer(int serverId, Integer targetDeviceServer) throws EJBException, DcmInteractionException {
        return call(bean -> bean.addServer(serverId, targetDeviceServer));
    }

    public Integer liveUpgrade(int destinationLogicalApplicationStructureId, Integer targetDeviceServer)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.liveUpgrade(destinationLogicalApplicationStructureId, targetDeviceServer));
    }

    public Integer removeFailedServer(int serverId, int targetDeviceServer) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeFailedServer(serverId, targetDeviceServer));
    }

    public Integer removeServer(int serverId, Integer targetDeviceServer) throws EJBException, DcmInteractionException {
        return call(bean -> bean.removeServer(serverId, targetDeviceServer));
    }

    public Integer rollingUpgrade(int destinationLogicalApplicationStructureId, Integer targetDeviceServer)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.rollingUpgrade(destinationLogicalApplicationStructureId, targetDeviceServer));
    }
}
