/*
 * Creates a network interface for a server NIC on a subnetwork in one database transaction and
 * publishes the new interface ID. doIt opens a connection from ConnectionManager and converts the
 * name, managed flag, IP address and three numeric IDs from the stack. It then calls
 * NetworkInterface.createNetworkInterface, stores the new ID and commits. The finally block closes
 * the connection on every path. SQLException becomes a persistent-state DeploymentException.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.NetworkInterface;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.sql.Connection;

public class CreateNetworkInterface extends BaseDcmDriver {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n" 
		+ "5724-F75\n" 
		+ "(C) Copyright Northwind Systems  2003, 2004, 2005\n" 
		+ "All Rights Reserved\n" 
		+ "US Government Users Restricted Rights -Use, duplication or \n" 
		+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

	public static final String SERVER_ID_PROPNAME = "Server ID";
	public static final String NIC_ID_PROPNAME = "NIC ID";
	public static final String SUBNETWORK_ID_PROPNAME = "Subnetwork ID";
	public static final String IP_ADDRESS_PROPNAME = "IP Address";
	public static final String NAME_PROPNAME = "Name";
	public static final String IS_MANAGED_PROPNAME = "Is Managed";
	public static final String NETWORK_INTERFACE_ID_PROPNAME = "Network Interface ID";
	
	public CreateNetworkInterface()  throws DeploymentException {
	}
	
	@Override
	public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
		Connection conn = ConnectionManager.getConnection();
		try {
			String name = runtimeParameters.getVariableNewValue(NAME_PROPNAME);
			boolean isManaged = stringBooleanToBoolean(runtimeParameters.getVariableNewValue(IS_MANAGED_PROPNAME));
			String ipAddress = runtimeParameters.getVariableNewValue(IP_ADDRESS_PROPNAME);
			int serverId = stringToInt(runtimeParameters.getVariableNewValue(SERVER_ID_PROPNAME));
			int nicId = stringToInt(runtimeParameters.getVariableNewValue(NIC_ID_PROPNAME));
			// Subnetwork ID is checked for null first, so a missing value gives the dedicated
			// cannot-find-subnetwork error. The server and NIC IDs go to stringToInt without this
			// check.
			if (runtimeParameters.getVariableNewValue(SUBNETWORK_ID_PROPNAME) == null) {
				throw new DeploymentException(ErrorCode.COPTDM088EdeCannotFindSubnetworkId);
			}
			int subnetworkId = stringToInt(runtimeParameters.getVariableNewValue(SUBNETWORK_ID_PROPNAME));
			NetworkInterface newNetworkInterface = NetworkInterface.createNetworkInterface(conn, name, isManaged, false, false, ipAddress, serverId, new Integer(nicId), new Integer(subnetworkId));
			int newId = newNetworkInterface.getId();
			// The ID is placed in the stack before commit, so if commit throws, the stack already
			// holds the new ID even though the exception is raised.
			runtimeParameters.setVariableNewValue(NETWORK_INTERFACE_ID_PROPNAME, integerIdToStringId(newId));
			// Commit is the last step. Any exception before it, including the missing-subnetwork
			// error, skips the commit before the connection is closed.
			conn.commit();
		} catch (java.sql.SQLException e) {
			throw new DeploymentException(com.ibm.tivoli.orchestrator.de.DEErrorCode.COPDEX038EpersistentStateError, e.getMessage(), e);
		} finally {
			ConnectionManager.closeConnection(conn);
		}
	}
}
