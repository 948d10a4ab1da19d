/*
 * Creates a virtual server from a server template on a host platform and publishes its new ID as
 * Server ID. doIt parses the host platform and template IDs, takes the name as it is, and calls
 * allocateVirtualServer on a fresh use-case object. On DataCenterException it raises the
 * cannot-allocate error, with the name as the message argument and the original exception as the
 * cause.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.util.exception.ErrorCode;

import org.apache.log4j.Logger;

public class AllocateVirtualServer extends BaseDcmDriver {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n" 
		+ "5724-F75\n" 
		+ "(C) Copyright Northwind Systems  2003, 2004, 2005\n" 
		+ "All Rights Reserved\n" 
		+ "US Government Users Restricted Rights -Use, duplication or \n" 
		+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

	private static Logger log = Logger.getLogger(AllocateVirtualServer.class.getName());

	public static final String HOST_PLATFORM_ID_PROPNAME = "Host Platform ID";
	public static final String SERVER_TEMPLATE_ID_PROPNAME = "Server Template ID";
	public static final String NAME_PROPNAME = "Name";
	public static final String SERVER_ID_PROPNAME = "Server ID";

	public AllocateVirtualServer()  throws DeploymentException {
	}
	
	public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
		int hostPlatformId = stringToInt(runtimeParameters.getVariableNewValue(HOST_PLATFORM_ID_PROPNAME));
		int serverTemplteId = stringToInt(runtimeParameters.getVariableNewValue(SERVER_TEMPLATE_ID_PROPNAME));
		// The name is not checked for null. It goes straight to the allocation call and, on
		// failure, into the error.
		String name = runtimeParameters.getVariableNewValue(NAME_PROPNAME);

		DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
		int serverId = -1;
		try {
			serverId = dcm.allocateVirtualServer(hostPlatformId, serverTemplteId, name);
		} catch (DataCenterException e) {
			throw new DeploymentException(ErrorCode.COPTDM064EdeCannotAllocateVirtualServer, name, e);
		}

		log.debug("AllocateVirtualServer("+hostPlatformId+","+serverTemplteId+","+name+"):"+serverId);

		// Stored as decimal text, e.g. 42 becomes "42". This is the same Server ID variable name
		// that AllocateVirtualResource reads through stringToInt.
		runtimeParameters.setVariableNewValue(SERVER_ID_PROPNAME, integerIdToStringId(serverId));
	}
}
