/*
 * Declares the data center model operations the deployment engine needs while it runs a deployment
 * request. Every operation takes the request id first, so each server change, address allocation
 * or lock is made on behalf of one request. A lock obtained with obtainLock is given back through
 * releaseLock for the same DCM object, together with a lock key.
 */
package com.quasavio.ejb.deadaptor;

import com.quasavio.ejb.resource.InsufficientResourcesException;
import com.quasavio.ejb.resource.ObjectLock;
import com.quasavio.ejb.resource.ObjectStateException;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

/**
 * What the deployment engine asks of the data center model for a deployment request: servers for
 * clusters, addresses of subnetworks and locks on DCM objects.
 */
public interface IDEAdaptorProxy {

    void addServer(int requestId, int clusterId, int poolId) throws ObjectNotFoundException, ObjectStateException;

    String allocateIpaddress(int requestId, int subnetworkId) throws InsufficientResourcesException, ObjectNotFoundException;

    /**
     * The pool, cluster and server ids are boxed here, unlike the int ids of addServer, so a
     * caller may pass any of them as null.
     */
    int allocateServer(int requestId, Integer poolId, Integer clusterId, Integer serverId)
            throws InsufficientResourcesException, ObjectNotFoundException, ObjectStateException;

    int chooseServerForRemoval(int requestId, Integer poolId, Integer clusterId, Integer serverId)
            throws InsufficientResourcesException, ObjectNotFoundException, ObjectStateException;

    void releaseServer(int requestId, int serverId) throws ObjectNotFoundException, ObjectStateException;

    void removeServer(int requestId, int serverId) throws ObjectNotFoundException;

    /**
     * expireSeconds is a long count of seconds, and the call can fail with ObjectStateException as
     * well as ObjectNotFoundException.
     */
    ObjectLock obtainLock(int requestId, int dcmObjectId, long expireSeconds) throws ObjectStateException, ObjectNotFoundException;

    void releaseLock(int requestId, int dcmObjectId, long lockKey) throws ObjectStateException, ObjectNotFoundException;
}
