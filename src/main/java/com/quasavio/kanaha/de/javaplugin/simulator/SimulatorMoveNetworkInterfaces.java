/*
 * Simulates moving a server's network interfaces to a destination subnetwork. doIt reads the
 * server and subnetwork IDs from the workflow's parameter stack, builds the changes with
 * NetworkInterfaceChange, then applies them to the DCM in the same call. Unlike
 * SimulatorAddRemoveNetworkInterfaces, it reads no action parameter and fixes the action to add.
 */
package com.quasavio.kanaha.de.javaplugin.simulator;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.de.javaplugin.CommandDriver;
import com.quasavio.kanaha.de.javaplugin.software.NetworkInterfaceChange;

import java.util.Collection;

public class SimulatorMoveNetworkInterfaces extends CommandDriver {
    public static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of Example Vendor\n" +
        "5724-F75\n" +
        "(C) Copyright Example Vendor  2003, 2004, 2005\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights -Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Vendor";
    
	public static final String SERVER_ID_PROPNAME = "Server ID";
	
	public static final String DESTINATION_GRP_OF_SERVERS_PROPNAME = "Destination Group of Servers ID";

	public static final String SOURCE_GRP_OF_SERVERS_PROPNAME = "Source Group of Servers ID";

	public static final String DESTINATION_SUBNETWORK_PROPNAME = "Destination Subnetwork ID";

	public SimulatorMoveNetworkInterfaces() throws DeploymentException {
		super();
	}
	
  public void doIt(ParameterStack workflowParameters) throws DeploymentException {
    int serverId = 0;
    int destSubnetworkId = 0;

    // IDs come from the new values of their workflow variables, converted by the inherited
    // stringToInt.
    serverId = stringToInt(workflowParameters.getVariableNewValue(SERVER_ID_PROPNAME));
    destSubnetworkId = stringToInt(workflowParameters.getVariableNewValue(DESTINATION_SUBNETWORK_PROPNAME));
    
    // The literal "add" equals SimulatorAddRemoveNetworkInterfaces.ACTION_ADD, so this driver
    // never requests removal.
    Collection networkInterfaceChanges = NetworkInterfaceChange.prepareChangesForServerToSubnetwork(serverId, destSubnetworkId, "add");

    /* Execute the DCM commands */
    NetworkInterfaceChange.applyChangesToDcm(networkInterfaceChanges);
  }
	
}
