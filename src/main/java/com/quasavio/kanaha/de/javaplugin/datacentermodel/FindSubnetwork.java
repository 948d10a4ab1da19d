package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.Subnetwork;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

/**
 * Writes the name, IP address and net mask of a subnetwork as output variables.
 */
public class FindSubnetwork extends BaseDcmDriver {
    public static final String IBM_COPYRIGHT =
          "Licensed Materials - Property of IBM\n"
        + "5724-F75\n"
        + "(C) Copyright IBM Corp.  2003, 2004, 2005\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights -"
        + "Use, duplication or \n"
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	/**
	 * This is the only input key; Name, IP Address and Net Mask are output keys.
	 */
	public static final String SUBNETWORK_ID_PROPNAME = "Subnetwork ID";
	public static final String NAME_PROPNAME = "Name";
	public static final String IPADDRESS_PROPNAME = "IP Address";
	public static final String NET_MASK_PROPNAME = "Net Mask";    	
	
	/**
	 * default constructor
	 * @throws DeploymentException if superclass constructor throws an exception
	 */
	public FindSubnetwork() 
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
		// ID of the network is assumed to be passed in the Subnetwork ID, an int (stored as a String in input array)
		int subnetId =
				stringToInt( runtimeParameters.getVariableNewValue(SUBNETWORK_ID_PROPNAME) );

        // get reference to the DCM facade
		DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
		Subnetwork subnet = dcm.findSubnetwork(subnetId);

		// All three values are written as the strings the subnetwork returns, with no conversion
		// or formatting.
		runtimeParameters.setVariableNewValue(NAME_PROPNAME, subnet.getName() );
		runtimeParameters.setVariableNewValue(IPADDRESS_PROPNAME, subnet.getIpaddress() );
		runtimeParameters.setVariableNewValue(NET_MASK_PROPNAME, subnet.getNetmask() );
	    }
}
