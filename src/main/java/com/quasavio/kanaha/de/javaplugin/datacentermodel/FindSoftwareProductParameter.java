package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * Returns the value of one named parameter of a software product in the "Parameter Value" output.
 */
public class FindSoftwareProductParameter extends BaseDcmDriver {
    public static final String IBM_COPYRIGHT =
          "Licensed Materials - Property of IBM\n"
        + "5724-F75\n"
        + "(C) Copyright IBM Corp.  2003, 2004, 2005\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights -"
        + "Use, duplication or \n"
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	/**
	 * This input key is "Product ID", not the "Software Product ID" used by FindSoftwareProduct.
	 * Workflows must pass the name this class reads.
	 */
	public static final String PRODUCT_ID_PROPNAME = "Product ID";
	public static final String PARAMETER_NAME = "Parameter Name";
	public static final String PARAMETER_VALUE = "Parameter Value";    	
	
	/**
	 * default constructor
	 * @throws DeploymentException if superclass constructor throws an exception
	 */
	public FindSoftwareProductParameter() 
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
		// ID of the product is assumed to be passed in the Product ID, an int (stored as a String in input array)
		int productId =
				stringToInt( runtimeParameters.getVariableNewValue(PRODUCT_ID_PROPNAME) );
		
		// name of the parameter we want the value of is passed in Parameter Name property.
		String propName = runtimeParameters.getVariableNewValue(PARAMETER_NAME);
		
        // get reference to the DCM façade
		DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
		
		// get the requested parameter value
		String entityParamValue = dcm.findSoftwareEntityParameterValueByProductIdAndName(productId, propName);
		// Null means the product has no parameter of that name. It is an error carrying both the
		// product ID and the name, and "Parameter Value" is left unwritten.
		if(entityParamValue==null) {
			throw new DeploymentException(ErrorCode.COPTDM081EdeCannotFindProductParameter,new String[]{String.valueOf(productId), propName});
		}
		
		// returned the requested value in output paramater
		runtimeParameters.setVariableNewValue(PARAMETER_VALUE, 
											  entityParamValue );
	    }
}
