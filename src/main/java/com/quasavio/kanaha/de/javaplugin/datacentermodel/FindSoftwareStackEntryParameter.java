package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.SoftwareStackEntry;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * Returns a named parameter of a software stack entry. If the entry itself has no value, it falls
 * back to the value defined on the entry's module.
 */
public class FindSoftwareStackEntryParameter extends BaseDcmDriver {
    public static final String IBM_COPYRIGHT =
          "Licensed Materials - Property of IBM\n"
        + "5724-F75\n"
        + "(C) Copyright IBM Corp.  2003, 2004, 2005\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights -"
        + "Use, duplication or \n"
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	public static final String STACK_ENTRY_ID_PROPNAME = "Stack Entry ID";
	public static final String PARAMETER_NAME = "Parameter Name";
	public static final String PARAMETER_VALUE = "Parameter Value";    	
	
	/**
	 * default constructor
	 * @throws DeploymentException if superclass constructor throws an exception
	 */
	public FindSoftwareStackEntryParameter() 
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
		// ID of the entry is assumed to be passed in the Stack Entry ID, an int (stored as a String in input array)
		int entryId =
				stringToInt( runtimeParameters.getVariableNewValue(STACK_ENTRY_ID_PROPNAME) );
		
		// name of the parameter we want the value of is passed in Parameter Name property.
		String propName = runtimeParameters.getVariableNewValue(PARAMETER_NAME);
		
        // get reference to the DCM façade
		DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
		
		// get the requested parameter value
		String entityParamValue = 
			dcm.findSoftwareEntityParameterValueByEntryIdAndName(entryId, propName);
		// A value set on the entry wins, and the module is consulted only when the entry has none.
		if(entityParamValue==null) {
			// The entry is loaded only on the fallback path, because its module ID is needed
			// there.
			final SoftwareStackEntry stackEntry = dcm.findSoftwareStackEntry( entryId );
			// A missing entry and a missing parameter raise the same error code, both carrying the
			// entry ID and the parameter name.
			if( stackEntry == null ) {	
				throw new DeploymentException(ErrorCode.COPTDM074EdeCannotFindEntityParameter,new String[]{String.valueOf(entryId), propName});
			}
			// Module-level lookup uses the same parameter name as the entry-level one.
			entityParamValue = 
				dcm.findSoftwareEntityParameterValueByModuleIdAndName(stackEntry.getModuleId(), propName);
			if (entityParamValue == null) {	
				throw new DeploymentException(ErrorCode.COPTDM074EdeCannotFindEntityParameter,new String[]{String.valueOf(entryId), propName});
				}
		}
		
		// returned the requested value in output paramater
		runtimeParameters.setVariableNewValue(PARAMETER_VALUE, entityParamValue );
	    }
}
