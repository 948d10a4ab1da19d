/*
 * Looks up an access control list by numeric ID and publishes its name. doIt parses ACL ID, asks a
 * new use-case object for that ACL and writes its name under ACL Name.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.Acl;
import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

public class FindAcl extends BaseDcmDriver {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n" 
		+ "5724-F75\n" 
		+ "(C) Copyright Northwind Systems  2003, 2004, 2005\n" 
		+ "All Rights Reserved\n" 
		+ "US Government Users Restricted Rights -Use, duplication or \n" 
		+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

    public static final String ACL_ID = "ACL ID";
    public static final String ACL_NAME = "ACL Name";
    
	public FindAcl()  throws DeploymentException {
	}

	@Override
	public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
		// The use-case object is created before the ID is parsed, and the findAcl call is not
		// wrapped in a try block, so its failures leave doIt as thrown.
		DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
        int aclId = stringToInt(runtimeParameters.getVariableNewValue(ACL_ID));
        Acl acl = dcm.findAcl(aclId);
        // The name is written exactly as getName returns it. A null name is passed to
        // setVariableNewValue unchanged.
        runtimeParameters.setVariableNewValue(ACL_NAME, acl.getName());
	}

}
