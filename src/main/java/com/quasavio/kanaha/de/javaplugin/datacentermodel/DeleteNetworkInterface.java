/*
 * Deletes a network interface, identified by the Network Interface ID variable, through the data
 * center model use-case object. A missing or blank ID, or the literal text "null", makes doIt
 * return without doing anything. A DataCenterException becomes a DeploymentException with the
 * unexpected-driver-error code and the original message.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.util.exception.ErrorCode;

public class DeleteNetworkInterface extends BaseDcmDriver {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n" 
		+ "5724-F75\n" 
		+ "(C) Copyright Northwind Systems  2003, 2004, 2005\n" 
		+ "All Rights Reserved\n" 
		+ "US Government Users Restricted Rights -Use, duplication or \n" 
		+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

	public static final String NETWORK_INTERFACE_ID_PROPNAME = "Network Interface ID";

	public DeleteNetworkInterface()  throws DeploymentException {
	}
	
	public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
		Integer netItfId = stringIdToIntegerId(runtimeParameters.getVariableNewValue(NETWORK_INTERFACE_ID_PROPNAME));
		
		// Returning before the use-case object is created means nothing is touched when no ID is
		// given.
		if (netItfId == null) return;
		
		try {
			DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
			dcm.deleteNetworkInterface(netItfId);
		} catch (DataCenterException ex) {
			throw new DeploymentException(ErrorCode.COPTDM121EdeUnexpectedDriverError, ex.getMessage(), ex);
		}
	}
}
