package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.SoftwareStack;
import com.quasavio.kanaha.datacentermodel.SoftwareStackEntry;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.util.Collection;
import java.util.Iterator;

/**
 * Returns a named product parameter. When a Stack ID is given, it searches that stack and then its
 * child stacks; otherwise it searches the product alone.
 */
public class FindSoftwareStackProductParameter extends BaseDcmDriver {
    public static final String IBM_COPYRIGHT =
          "Licensed Materials - Property of IBM\n"
        + "5724-F75\n"
        + "(C) Copyright IBM Corp.  2003, 2004, 2005\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights -"
        + "Use, duplication or \n"
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	public static final String STACK_ID_PROPNAME = "Stack ID";
	public static final String PRODUCT_ID_PROPNAME = "Product ID";
	public static final String PARAMETER_NAME = "Parameter Name";
	public static final String PARAMETER_VALUE = "Parameter Value";    	

	/**
	 * default constructor
	 * @throws DeploymentException if superclass constructor throws an exception
	 */
	public FindSoftwareStackProductParameter() 
	throws DeploymentException {
		super();
	}

	/**
	 * this looks up the parameter value for the product identified by the SoftwareStackEntry, and the parameter name.
	 * @param deUC an object used to access the DCM
	 * @param stackEntry this is the stack entry object that contains references to the entry
	 * and the product module.
	 * @param propName the key in the list of parameters.
	 * @return the actual parameter value.
	 * @throws DeploymentException if the parameter is not found
	 */
	private String getProductParameterValue(DeploymentEngineUC deUC, SoftwareStackEntry stackEntry, String propName) throws DeploymentException {
		// Checks the entry first and then the module, the same order as
		// FindSoftwareStackEntryParameter. The error reports the entry ID, not the product ID.
		String entityParamValue = deUC.findSoftwareEntityParameterValueByEntryIdAndName(stackEntry.getEntryId(), propName);
		if (entityParamValue == null) {
			entityParamValue = deUC.findSoftwareEntityParameterValueByModuleIdAndName(stackEntry.getModuleId(), propName);
			if (entityParamValue == null) {	
				throw new DeploymentException(ErrorCode.COPTDM074EdeCannotFindEntityParameter,new String[]{String.valueOf(stackEntry.getEntryId()), propName});
				}
		}
        return entityParamValue;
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

		// this is the stack ID and is optional
		// If it's missing then the parameter will be searched for this product only...
		String sSID = runtimeParameters.getVariableNewValue(STACK_ID_PROPNAME);
		
		// ID of the product is assumed to be passed in the Product ID, an int (stored as a String in input array)
		int productId =
				stringToInt( getNonEmptyString(runtimeParameters, PRODUCT_ID_PROPNAME) );
		
		// name of the parameter we want the value of is passed in Parameter Name property.
		String propName = runtimeParameters.getVariableNewValue(PARAMETER_NAME);

		// A null or empty Stack ID selects the product-only lookup. Any non-empty value is taken
		// as the stack to search.
		if ( ( sSID != null ) && ( sSID.length() > 0 ) ) {
			int stackId =
					stringToInt( getNonEmptyString(runtimeParameters, STACK_ID_PROPNAME) );
			
			DeploymentEngineUC deUC = UCFactory.newDeploymentEngineUC();
			try {
				
				// Entries directly in the given stack are checked before any child stack.
				SoftwareStackEntry stackEntry = deUC.findStackEntryByParentStackIdAndProductId(stackId, productId);
				if ( ( stackEntry != null ) ) {
					String lookupValue = 
						getProductParameterValue(deUC, stackEntry, propName);
					// Returns at once, so a match in the given stack is never overridden by a
					// child stack.
					runtimeParameters.setVariableNewValue(PARAMETER_VALUE, lookupValue);
					return;				
				}
				
				// The true argument is passed as it stands. Each stack returned here is checked
				// only for a direct entry for the product.
				Collection stackEntries = deUC.findChildStacksByParentStackId( stackId, true );
				Iterator   iterNestedStacks = stackEntries.iterator();
				
				// Now we've checked directly in the provided stack without success
				// its possible that the provided stack contains another stack that contains the product.
				// so loop through contained stacks searching for a matching product package contained within that stack.
					
				while( iterNestedStacks.hasNext() ) {
					SoftwareStack nestedStack = (SoftwareStack)iterNestedStacks.next();
					// The first child stack in iteration order that holds the product wins, and
					// later children are not examined.
					stackEntry = deUC.findStackEntryByParentStackIdAndProductId( nestedStack.getId(), productId );
					if ( stackEntry != null ) {
						runtimeParameters.setVariableNewValue(PARAMETER_VALUE, 
															  getProductParameterValue(deUC, stackEntry, propName) );
						return;
					}
				}
				// Reached when neither the given stack nor any returned child stack holds the
				// product.
				throw new DeploymentException(ErrorCode.COPTDM097EdeCannotLocateSoftwareProductInStack, new String[]{String.valueOf(productId), String.valueOf(stackId)});		
			} catch( DataCenterException dce ) {
				// Lookup failures are reported with the same "cannot locate" code and IDs, with
				// the data center exception kept as the cause.
				throw new DeploymentException(ErrorCode.COPTDM097EdeCannotLocateSoftwareProductInStack, new String[]{String.valueOf(productId), String.valueOf(stackId)}, dce);		
			}
		} else {
			// There's no stack ID provided so we just look for the parameter value matching the ProductID...
			
	        // get reference to the DCM façade
			DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
			
			// get the requested parameter value
			String entityParamValue = dcm.findSoftwareEntityParameterValueByProductIdAndName(productId, propName);
			// With no stack, a missing value raises the same error as
			// FindSoftwareProductParameter, carrying the product ID and the parameter name.
			if(entityParamValue==null) {
				throw new DeploymentException(ErrorCode.COPTDM081EdeCannotFindProductParameter,new String[]{String.valueOf(productId), propName});
			}
			
			// returned the requested value in output paramater
			runtimeParameters.setVariableNewValue(PARAMETER_VALUE, 
												  entityParamValue );
		    }
	}
}
