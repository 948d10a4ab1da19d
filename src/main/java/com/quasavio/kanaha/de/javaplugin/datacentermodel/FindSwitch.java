package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.Switch;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

/**
 * Writes a switch's name, failed and maintenance flags, and management IP address as output
 * variables.
 */
public class FindSwitch extends BaseDcmDriver {
    public static final String IBM_COPYRIGHT =
          "Licensed Materials - Property of IBM\n"
        + "5724-F75\n"
        + "(C) Copyright IBM Corp.  2003, 2004, 2005\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights -"
        + "Use, duplication or \n"
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	/**
	 * This is the only input key; the rest are output keys written by doIt.
	 */
	public static final String SWITCH_ID_PROPNAME = "Switch ID";
	public static final String NAME_PROPNAME = "Name";
	public static final String IS_FAILED_PROPNAME = "Is Failed";
	public static final String IS_IN_MAINTENANCE_PROPNAME = "Is In Maintenance";
	public static final String MGMT_IPADDRESS_PROPNAME = "Management IP Address";    	
	
	/**
	 * default constructor
	 * @throws DeploymentException if superclass constructor throws an exception
	 */
	public FindSwitch() 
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
		// ID of the switch is assumed to be passed in the Switch ID, an int (stored as a String in input array)
		int switchId =
				stringToInt( runtimeParameters.getVariableNewValue(SWITCH_ID_PROPNAME) );
		
		// get reference to the DCM façade
		DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
		
		Switch swtch = dcm.findSwitch(switchId);

		runtimeParameters.setVariableNewValue(NAME_PROPNAME, swtch.getName() );
		// Concatenating with "" turns each flag into "true" or "false", the same text
		// String.valueOf gives in the other drivers.
		runtimeParameters.setVariableNewValue(IS_IN_MAINTENANCE_PROPNAME, "" + swtch.isInMaintenance() );
		runtimeParameters.setVariableNewValue(IS_FAILED_PROPNAME, "" + swtch.isFailed() );
		// The management address comes from a separate facade call keyed by switch ID, not from
		// the Switch object.
		runtimeParameters.setVariableNewValue(MGMT_IPADDRESS_PROPNAME, dcm.findManagementIpaddress(switchId) );
	}
}
