/*
 * Remote EJB interface for managing cluster resources and resource groups. It starts and stops
 * them, updates properties and dependencies, creates and removes dependencies, removes resources
 * and groups, and adds group members. All methods return an Integer and may throw
 * DcmInteractionException or RemoteException.
 */
package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface ClusterResourceComponent extends EJBObject {

    public Integer start(int xaSRequestId)
    	throws DcmInteractionException, RemoteException;

    public Integer stop(int xaSRequestId)
	    throws DcmInteractionException, RemoteException;

    /**
     * typeId is a nullable Integer, and the new properties and dependencies are passed as string
     * arrays.
     */
    public Integer update(int xaSRequestId, Integer typeId, String[] newProperties, String[] dependencies)
	    throws DcmInteractionException, RemoteException;

    /**
     * The parent is given by numeric id, but the child is given by type and name strings.
     */
    public Integer createDependency(
	    int xaSRequestId,
	    int parentResourceId, // Parent resource id 
	    String childResourceType, // Child resource type 
	    String childResourceName) // Child resource name
	    throws DcmInteractionException, RemoteException;

    public Integer removeDependency(int xaSRequestId, int xaSDependencyId)
        throws DcmInteractionException, RemoteException;

    public Integer removeResource(int xaSRequestId)
        throws DcmInteractionException, RemoteException;

    public Integer startResourceGroup(int xaSRequestId)
	    throws DcmInteractionException, RemoteException;

    public Integer stopResourceGroup(int xaSRequestId)
	    throws DcmInteractionException, RemoteException;

    /**
     * Group updates take properties, members and dependencies as three separate string arrays,
     * keyed by a plain request id.
     */
    public Integer updateResourceGroup(int requestId, String[] resourceGroupProperties, String[] members, String[] dependencies)
	    throws DcmInteractionException, RemoteException;

    public Integer removeResourceGroup(int requestId)
	    throws DcmInteractionException, RemoteException;

    public Integer addGroupMember(int requestId, int memberResourceId)
	    throws DcmInteractionException, RemoteException;

}
