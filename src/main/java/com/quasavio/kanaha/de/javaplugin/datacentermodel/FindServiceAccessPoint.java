package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.ProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * Looks up a protocol end point by the ID in "Service Access Point ID" and writes its fields back
 * to the same parameter stack as output variables.
 */
public class FindServiceAccessPoint extends BaseDcmDriver {
    public static final String IBM_COPYRIGHT =
          "Licensed Materials - Property of IBM\n"
        + "5724-F75\n"
        + "(C) Copyright IBM Corp.  2003, 2004, 2005\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights -"
        + "Use, duplication or \n"
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	/**
	 * This is the only input key; every other name below is an output key that doIt writes.
	 */
	public static final String SERVICE_ACCESS_POINT_ID_PROPNAME = "Service Access Point ID";
	public static final String DEF_CREDENTIALS_PROPNAME = "Default Credentials ID";
	public static final String PROTOCOL_TYPE_PROPNAME = "Protocol Type ID";
	public static final String DOMAIN_PROPNAME = "Domain";
	public static final String CONTEXT_PROPNAME = "Context";
	public static final String PORT_PROPNAME = "Port";
	public static final String AUTHENTICATION_PROPNAME = "Authentication";
	public static final String MANAGED_SYSTEM_PROPNAME = "Managed System ID";
	public static final String OTHER_DESCRIPTION_PROPNAME = "Other Description";	
	
	/**
	 * default constructor
	 * @throws DeploymentException if superclass constructor throws an exception
	 */
	public FindServiceAccessPoint() throws DeploymentException {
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
		int sapId = stringToInt(runtimeParameters.getVariableNewValue(SERVICE_ACCESS_POINT_ID_PROPNAME));
	    
		DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
	    
	    ProtocolEndPoint pep = dcm.findProtocolEndPoint(sapId);
	    
	    // A missing end point is an error. It is raised before any output is written, so no
	    // partial set of outputs is left on the stack.
	    if (pep==null) {
	    	throw new DeploymentException(ErrorCode.COPTDM020EcannotFindSAP, String.valueOf(sapId));
	    }
	    // store the properties of interest as output variables.  
	    runtimeParameters.setVariableNewValue(DEF_CREDENTIALS_PROPNAME, String.valueOf(pep.getDefaultCredentialsId()));
	    // Domain, context and other description are passed through as returned. Numeric and
	    // boolean fields go through String.valueOf, so port 443 becomes "443" and authentication
	    // true becomes "true".
	    runtimeParameters.setVariableNewValue(DOMAIN_PROPNAME, pep.getDomain());
	    runtimeParameters.setVariableNewValue(PROTOCOL_TYPE_PROPNAME, String.valueOf(pep.getProtocolTypeId()));
	    runtimeParameters.setVariableNewValue(CONTEXT_PROPNAME, pep.getContext());
	    runtimeParameters.setVariableNewValue(PORT_PROPNAME, String.valueOf(pep.getPort()));
	    runtimeParameters.setVariableNewValue(AUTHENTICATION_PROPNAME, String.valueOf(pep.isAuthentication()));
	    runtimeParameters.setVariableNewValue(MANAGED_SYSTEM_PROPNAME, String.valueOf(pep.getManagedSystemId()));
	    runtimeParameters.setVariableNewValue(OTHER_DESCRIPTION_PROPNAME, pep.getOtherTypeDescription());
	}
}
