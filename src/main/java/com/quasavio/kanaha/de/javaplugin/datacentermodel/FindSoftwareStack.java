package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.SoftwareStack;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

/**
 * Writes the type, description and name of a software stack as output variables.
 */
public class FindSoftwareStack extends BaseDcmDriver {
    public static final String IBM_COPYRIGHT =
          "Licensed Materials - Property of IBM\n"
        + "5724-F75\n"
        + "(C) Copyright IBM Corp.  2003, 2004, 2005\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights -"
        + "Use, duplication or \n"
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	public static final String SOFTWARE_STACK_ID_PROPNAME = "Software Stack ID";
	/**
	 * This output key is "StackType" with no space, unlike the other property names. Workflows
	 * must read it by exactly this name.
	 */
	public static final String STACK_TYPE = "StackType";
	public static final String DESCRIPTION_PROPNAME = "Description";
	public static final String NAME_PROPNAME = "Name";	

	/**
	 * default constructor
	 * @throws DeploymentException if superclass constructor throws an exception
	 */
	public FindSoftwareStack() 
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
		int StackId = stringToInt( runtimeParameters.getVariableNewValue(SOFTWARE_STACK_ID_PROPNAME) );


		DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
	    
	    SoftwareStack stack = dcm.findSoftwareStack(StackId);
	    
	    
	    // store the properties of interest as output variables.  
    	runtimeParameters.setVariableNewValue(STACK_TYPE, String.valueOf(stack.getStackType()));
    	// Description and name are passed through as returned. Only the stack type is converted
    	// with String.valueOf.
    	runtimeParameters.setVariableNewValue(DESCRIPTION_PROPNAME, stack.getDescription());
    	runtimeParameters.setVariableNewValue(NAME_PROPNAME, stack.getName());
	}
}
