package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.ManagedSystem;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

/**
 * Writes a managed system's name and management IP address as output variables.
 */
public class FindSystem extends BaseDcmDriver {
    public static final String IBM_COPYRIGHT =
          "Licensed Materials - Property of IBM\n"
        + "5724-F75\n"
        + "(C) Copyright IBM Corp.  2003, 2004, 2005\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights -"
        + "Use, duplication or \n"
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	public static final String SYSTEM_ID_PROPNAME = "System ID";
	public static final String NAME_PROPNAME = "Name";
	/**
	 * This key matches the one in FindSwitch, so workflows read the management address the same
	 * way for switches and systems.
	 */
	public static final String MGMT_IPADDRESS_PROPNAME = "Management IP Address";

	/**
	 * default constructor
	 * @throws DeploymentException if superclass constructor throws an exception
	 */
	public FindSystem() 
	throws DeploymentException {
		super();
	}

	/**
	 * this is invoked by the framework.  
	 * @param runtimeParameters the parameters into the operation and also used to return the properties
	 * of the requested object.
	 * @throws DeploymentException if there is a problem getting the object from the DCM or the object
	 * could not be found.
	 */
	public void doIt(ParameterStack runtimeParameters) 
	throws DeploymentException {

		// get the arguments to the plugin operation.
		// ID of the system is assumed to be passed in the System ID, an int (stored as a String in input array)
		int systemId =
				stringToInt( runtimeParameters.getVariableNewValue(SYSTEM_ID_PROPNAME) );

		// get reference to the DCM facade
		DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();

		ManagedSystem system = dcm.findManagedSystem(systemId);

		runtimeParameters.setVariableNewValue(NAME_PROPNAME, system.getName() );
		// As in FindSwitch, the address comes from a separate facade call keyed by the system ID
		// rather than from the ManagedSystem object.
		runtimeParameters.setVariableNewValue(MGMT_IPADDRESS_PROPNAME, dcm.findManagementIpaddress(systemId) );
	}
}
