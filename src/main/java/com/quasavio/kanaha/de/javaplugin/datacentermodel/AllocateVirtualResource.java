/*
 * Allocates a virtual resource for a server on a host platform through the data center model
 * use-case object, then publishes the new allocation ID. doIt parses three numeric IDs from the
 * parameter stack and calls allocateVirtualResource on a fresh use-case object from UCFactory. Any
 * DataCenterException is wrapped in a DeploymentException. The returned ID is written as a string
 * under Resource Allocation ID.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

import org.apache.log4j.Logger;

public class AllocateVirtualResource extends BaseDcmDriver {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n" 
		+ "5724-F75\n" 
		+ "(C) Copyright Northwind Systems  2003, 2004, 2005\n" 
		+ "All Rights Reserved\n" 
		+ "US Government Users Restricted Rights -Use, duplication or \n" 
		+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

	private static Logger log = Logger.getLogger(AllocateVirtualResource.class.getName());

	public static final String HOST_PLATFORM_ID_PROPNAME = "Host Platform ID";
	public static final String SERVER_ID_PROPNAME = "Server ID";
	public static final String RESOURCE_REQUIREMENT_ID_PROPNAME = "Resource Requirement ID";
	public static final String RESOURCE_ALLOCATION_ID_PROPNAME = "Resource Allocation ID";

	public AllocateVirtualResource()  throws DeploymentException {
	}
	
	public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
		// All three IDs are parsed before the use-case object is created, so a parsing failure in
		// stringToInt happens before the data center model is called.
		int hostPlatformId = stringToInt(runtimeParameters.getVariableNewValue(HOST_PLATFORM_ID_PROPNAME));
		int serverId = stringToInt(runtimeParameters.getVariableNewValue(SERVER_ID_PROPNAME));
		int resourceRequirementId = stringToInt(runtimeParameters.getVariableNewValue(RESOURCE_REQUIREMENT_ID_PROPNAME));

		DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
		// The -1 start value is never published: if the allocation throws, the method leaves
		// through the exception before reaching the log or the stack update.
		int resourceAllocationId = -1;
		try {
			resourceAllocationId = dcm.allocateVirtualResource(hostPlatformId, serverId, resourceRequirementId);
		} catch (DataCenterException e) {
			throw new DeploymentException(e);
		}

		log.debug("AllocateVirtualServer("+hostPlatformId+","+serverId+","+resourceRequirementId+"):"+resourceAllocationId);

		runtimeParameters.setVariableNewValue(RESOURCE_ALLOCATION_ID_PROPNAME, integerIdToStringId(resourceAllocationId));
	}
}
