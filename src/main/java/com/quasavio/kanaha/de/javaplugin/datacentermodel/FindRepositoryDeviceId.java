/*
 * Finds the id of the repository server device through DeviceOperationHelper and publishes it as
 * the "Repository Device ID" runtime parameter. It reads no input parameters. Unlike the other
 * finders here, it extends CommandDriver directly rather than BaseDcmDriver.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.de.javaplugin.CommandDriver;
import com.quasavio.kanaha.de.javaplugin.sap.DeviceOperationHelper;

public class FindRepositoryDeviceId extends CommandDriver {

   public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
      + "5724-F75\n"
      + "(C) Copyright Example Vendor  2003, 2004, 2005\n"
      + "All Rights Reserved\n"
      + "US Government Users Restricted Rights -Use, duplication or \n"
      + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

   /**
    * Output-only parameter name; the driver consumes no input variable.
    */
   public static final String REPOSITORY_DEVICE_ID = "Repository Device ID";

   /**
    * Constructor for FindRepositoryDeviceId.
    */
   public FindRepositoryDeviceId()
      throws DeploymentException 
   {
   }

   /* (non-Javadoc)
    * @see com.quasavio.kanaha.de.javaplugin.CommandDriver#doIt(com.quasavio.kanaha.de.ParameterStack)
    */
   public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
       DeploymentEngineUC deUC = UCFactory.newDeploymentEngineUC();
       // The helper does the query, using the use-case object it is handed. It returns a primitive
       // int, so there is no null result to handle here.
       int deId = DeviceOperationHelper.getRepositoryServerId(deUC);
       // String.valueOf writes the id as decimal text, for example 42 becomes "42".
       runtimeParameters.setVariableNewValue(REPOSITORY_DEVICE_ID, String.valueOf(deId));
   }
}
