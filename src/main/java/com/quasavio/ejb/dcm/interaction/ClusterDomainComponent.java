package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface. Most calls take the XaS request id first, but addNode does not.
 */
public interface ClusterDomainComponent extends EJBObject {

	/**
	 * This method takes thirteen positional parameters, with several Strings next to each other. A
	 * misordered call still compiles, so follow the inline notes. maxHeapSize is a String such as
	 * "256m", not a number.
	 */
	public Integer config(
		int xaSRequestId,    // XaS request id 
		int clusterDomainId, // DCM Domain id 
		String name,         // name of cluster domain
		boolean active,      // on or off
		Integer wlmPolicyId, // XaS policy id
		String wlmPolicyName,// placeholder for the policy name
		boolean secure,      // enable/disable security
		String userName,     // if security enabled, userId 
		String password,     // if security enabled, password
		String hostName,     // if security enabled, host name
		String maxHeapSize,  // max java heap size in MB (eg 256m) 
		String jvmArgs,      // Any other selected JVM arguments - comma separated list 
		String cellName)     // Name of the cell where the domain is installed 
	    throws DcmInteractionException, RemoteException;

    public Integer start(int xaSRequestId)
        throws DcmInteractionException, RemoteException;

    public Integer stop(int xaSRequestId)
        throws DcmInteractionException, RemoteException;

    public Integer remove(int xaSRequestId)
        throws DcmInteractionException, RemoteException;

    public Integer startNode(int xaSRequestId, int xaSNodeId)
        throws DcmInteractionException, RemoteException;

    public Integer stopNode(int xaSRequestId, int xaSNodeId)
        throws DcmInteractionException, RemoteException;

    public Integer updateNodeStatus(int xaSRequestId, int xaSNodeId)
        throws DcmInteractionException, RemoteException;

    /**
     * The DCM node id comes before xaSRequestId here, the reverse of the other node calls.
     */
    public Integer addNode(
        int dcmNodeId,          // added process ID
        int xaSRequestId,       // XaS Server ID, referenced by the Controller 
        String nodeName,        // name of the node
        String description,     // description 
        String jvmProps         // JVM arguments, specific for controller node type
    )  
	    throws DcmInteractionException, RemoteException;

    public Integer removeNode(int xaSRequestId, int xaSNodeId)
        throws DcmInteractionException, RemoteException;

    public Integer updateDomainStatus(int xaSRequestId)
        throws DcmInteractionException, RemoteException;

    /**
     * The resource id and type id are boxed and so admit null. Properties, dependencies and groups
     * travel as String arrays.
     */
    public Integer createResource(
        int xaSRequestId,
        Integer xaSResourceId,
        Integer typeId,
        String[] resourceProperties,
        String resourceName,
        String resourceDescription,
        String[] dependencies,
        String[] resourceGroups)
        throws DcmInteractionException, RemoteException;

    public Integer createResourceGroup(
        int xaSRequestId,
        String xaSRgName,
        Integer xaSRgType,
        Integer xaSRgCpId,
        String[] xaSRgMembers)
    	throws DcmInteractionException, RemoteException;

}
