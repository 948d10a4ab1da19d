/*
 * Turns host-platform virtualization calls into deployment requests: creating and destroying
 * virtual servers, and allocating, releasing, expanding and reducing virtual resource allocations.
 * Each method builds a fresh DERequestParameters under the key constants below and writes a debug
 * line with its arguments. It then calls the inherited createDeploymentRequest with the host
 * platform id as target and a HostPlatform.* operation name, and returns that Integer. Unchecked
 * exceptions, EJBException among them, are logged and rethrown unchanged, while
 * DcmInteractionException propagates unlogged. The class holds no per-call state, only the static
 * logger and constants.
 */
package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

public class HostPlatformComponentBean extends BaseComponent implements SessionBean {
	private static TIOLogger log = TIOLogger
			.getTIOLogger(HostPlatformComponentBean.class);

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	// parameters
	private static final String HOST_PLATFORM_ID_PARAM_NAME = "HostPlatformID";
	/**
	 * Several keys are shared across methods and must keep one value. ServerID is used by
	 * destroyVirtualServer and allocateVirtualResource. ResourceAllocationID is used by the
	 * deallocate, expand and reduce calls, and HowMany and Size by expand and reduce.
	 */
	private static final String SERVER_TEMPLATE_ID_PARAM_NAME = "ServerTemplateID";
	private static final String NAME_PARAM_NAME = "Name";
	private static final String SERVER_ID_PARAM_NAME = "ServerID";
	private static final String RESOURCE_REQUIREMENT_ID_PARAM_NAME = "ResourceRequirementID";
	private static final String RESOURCE_ALLOCATION_ID_PARAM_NAME = "ResourceAllocationID";
	private static final String HOW_MANY_PARAM_NAME = "HowMany";
	private static final String SIZE_PARAM_NAME = "Size";
	
	/**
	 * Example: createVirtualServer(2, 40, "web1") stores HostPlatformID=2, ServerTemplateID=40 and
	 * Name=web1, and requests HostPlatform.CreateVirtualServer on target 2. The name also appears
	 * in the debug text.
	 */
	public Integer createVirtualServer(int hostPlatformID, int serverTemplateID,
			String name) throws EJBException, DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(HOST_PLATFORM_ID_PARAM_NAME, hostPlatformID);
			params.put(SERVER_TEMPLATE_ID_PARAM_NAME, serverTemplateID);
			params.put(NAME_PARAM_NAME, name);
			log.debug("createVirtualServer("+hostPlatformID+","+serverTemplateID+","+name+")");
			Integer deploymentRequestID = createDeploymentRequest(
					hostPlatformID, "HostPlatform.CreateVirtualServer", params);
			return deploymentRequestID;
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	public Integer destroyVirtualServer(int hostPlatformID, int serverID)
			throws EJBException, DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(HOST_PLATFORM_ID_PARAM_NAME, hostPlatformID);
			params.put(SERVER_ID_PARAM_NAME, serverID);
			log.debug("destroyVirtualServer("+hostPlatformID+","+serverID+")");
			Integer deploymentRequestID = createDeploymentRequest(
					hostPlatformID, "HostPlatform.DestroyVirtualServer", params);
			return deploymentRequestID;
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * The resource requirement is sent together with a server id. The deallocate, expand and
	 * reduce calls instead identify the allocation only by resourceAllocationID, with no server
	 * id.
	 */
	public Integer allocateVirtualResource(int hostPlatformID, int serverID,
			int resourceRequirementID) throws EJBException,
			DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(HOST_PLATFORM_ID_PARAM_NAME, hostPlatformID);
			params.put(SERVER_ID_PARAM_NAME, serverID);
			params.put(RESOURCE_REQUIREMENT_ID_PARAM_NAME, resourceRequirementID);
			log.debug("allocateVirtualResource("+hostPlatformID+","+serverID+","+resourceRequirementID+")");
			Integer deploymentRequestID = createDeploymentRequest(
					hostPlatformID, "HostPlatform.AllocateVirtualResource", params);
			return deploymentRequestID;
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	public Integer deallocateVirtualResource(int hostPlatformID,
			int resourceAllocationID) throws EJBException,
			DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(HOST_PLATFORM_ID_PARAM_NAME, hostPlatformID);
			params.put(RESOURCE_ALLOCATION_ID_PARAM_NAME, resourceAllocationID);
			log.debug("deallocateVirtualResource("+hostPlatformID+","+resourceAllocationID+")");
			Integer deploymentRequestID = createDeploymentRequest(
					hostPlatformID, "HostPlatform.DeallocateVirtualResource",
					params);
			return deploymentRequestID;
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * size is a double and is stored as one, and string concatenation prints it in the debug text.
	 * Example: expandResourceAllocation(2, 77, 3, 2) receives size as 2.0, stores
	 * ResourceAllocationID=77, HowMany=3 and Size=2.0, and logs
	 * "expandResourceAllocation(2,77,3,2.0)".
	 */
	public Integer expandResourceAllocation(int hostPlatformID,
			int resourceAllocationID, int howMany, double size)
			throws EJBException, DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(HOST_PLATFORM_ID_PARAM_NAME, hostPlatformID);
			params.put(RESOURCE_ALLOCATION_ID_PARAM_NAME, resourceAllocationID);
			params.put(HOW_MANY_PARAM_NAME, howMany);
			params.put(SIZE_PARAM_NAME, size);
			log.debug("expandResourceAllocation("+hostPlatformID+","+resourceAllocationID+","+howMany+","+size+")");
			Integer deploymentRequestID = createDeploymentRequest(
					hostPlatformID, "HostPlatform.ExpandResourceAllocation",
					params);
			return deploymentRequestID;
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * reduceResourceAllocation builds exactly the same four keys as expandResourceAllocation and
	 * differs only in the operation name. No check is made here on the sign or range of howMany or
	 * size.
	 */
	public Integer reduceResourceAllocation(int hostPlatformID,
			int resourceAllocationID, int howMany, double size)
			throws EJBException, DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(HOST_PLATFORM_ID_PARAM_NAME, hostPlatformID);
			params.put(RESOURCE_ALLOCATION_ID_PARAM_NAME, resourceAllocationID);
			params.put(HOW_MANY_PARAM_NAME, howMany);
			params.put(SIZE_PARAM_NAME, size);
			log.debug("reduceResourceAllocation("+hostPlatformID+","+resourceAllocationID+","+howMany+","+size+")");
			Integer deploymentRequestID = createDeploymentRequest(
					hostPlatformID, "HostPlatform.ReduceResourceAllocation",
					params);
			return deploymentRequestID;
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}
	
}
