/*
 * Simulates adding or removing a server's network interfaces on a subnetwork. doIt reads the
 * server ID, destination subnetwork ID and action from the workflow's parameter stack and hands
 * them to NetworkInterfaceChange to build a collection of changes. It then applies that collection
 * to the DCM in the same call, keeping no state between calls.
 */
package com.quasavio.kanaha.de.javaplugin.simulator;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.de.javaplugin.CommandDriver;
import com.quasavio.kanaha.de.javaplugin.software.NetworkInterfaceChange;

import java.util.Collection;

public class SimulatorAddRemoveNetworkInterfaces extends CommandDriver {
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

  /**
   * Parameter name whose new value selects the action; ACTION_ADD and ACTION_REMOVE hold the two
   * values meant for it.
   */
  public static final String ACTION_PROPNAME = "Action";

  public static final String ACTION_ADD = "add";

  public static final String ACTION_REMOVE = "remove";

	public SimulatorAddRemoveNetworkInterfaces() throws DeploymentException {
		super();
	}
	
  public void doIt(ParameterStack workflowParameters) throws DeploymentException {
    int serverId = 0;
    int destSubnetworkId = 0;
    String action = null;

    // Both IDs come from the new values of their workflow variables and are converted with the
    // inherited stringToInt before use.
    serverId = stringToInt(workflowParameters.getVariableNewValue(SERVER_ID_PROPNAME));
    destSubnetworkId = stringToInt(workflowParameters.getVariableNewValue(DESTINATION_SUBNETWORK_PROPNAME));
    // The action string is passed on as read, with no conversion.
    action = workflowParameters.getVariableNewValue(ACTION_PROPNAME);
    
    // The changes must be prepared first, because applyChangesToDcm acts only on the collection
    // built here.
    Collection networkInterfaceChanges = NetworkInterfaceChange.prepareChangesForServerToSubnetwork(serverId, destSubnetworkId, action);

    /* Execute the DCM commands */
    NetworkInterfaceChange.applyChangesToDcm(networkInterfaceChanges);
  }
	
}
