package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.SoftwareAssociation;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

/**
 * Reports the state of one software product on one device as the "Product State" output variable.
 */
public class FindSoftwareAssociations extends BaseDcmDriver {
    public static final String IBM_COPYRIGHT =
          "Licensed Materials - Property of IBM\n"
        + "5724-F75\n"
        + "(C) Copyright IBM Corp.  2003, 2004, 2005\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights -"
        + "Use, duplication or \n"
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	/**
	 * State written when no association exists between the product and the device.
	 */
	private final int CLEAN_STATE = 0;
	public static final String SOFTWARE_PRODUCT_ID_PROPNAME = "Software Product ID";
	public static final String DEVICE_ID_PROPNAME = "Device ID";
	public static final String PRODUCT_STATE_PROPNAME = "Product State";	
	
	/**
	 * default constructor
	 * @throws DeploymentException if superclass constructor throws an exception
	 */
	public FindSoftwareAssociations()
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
	public void doIt (ParameterStack runtimeParameters) 
	throws DeploymentException {
		
		// get the arguments to the plugin operation.
		// ID of the product is assumed to be passed in as the Software Product ID, an int (stored as a String in input array)
		int productId =
				stringToInt( runtimeParameters.getVariableNewValue(SOFTWARE_PRODUCT_ID_PROPNAME) );
		
		// the device ID is also passed as an int stored as a String
		int deviceId = 	stringToInt( runtimeParameters.getVariableNewValue(DEVICE_ID_PROPNAME) );
				
		// get a reference to the data center deployment engine facade
		DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();

		// The device ID is used as the managed system ID in the association lookup.
		SoftwareAssociation assoc = dcm.findSoftwareAssocByProductAndManagedSystemId(productId, deviceId);
        
		// no association means the product is in the clean state
		if (assoc == null) {
			runtimeParameters.setVariableNewValue(FindSoftwareAssociations.PRODUCT_STATE_PROPNAME, 
					   String.valueOf(CLEAN_STATE) );
		} else {        	
			// Both branches write the state as a decimal string, so callers see "0" for the clean
			// state in the same form as any stored state.
			runtimeParameters.setVariableNewValue(FindSoftwareAssociations.PRODUCT_STATE_PROPNAME, 
											   String.valueOf(assoc.getSoftwareState()) );
		}
     }
}
