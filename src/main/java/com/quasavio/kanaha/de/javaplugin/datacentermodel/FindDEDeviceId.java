/*
 * Finds the device ID of the deployment engine's own server through a shared helper and publishes
 * it as the DE Device ID output. It takes no inputs and, unlike the sibling lookups, extends
 * CommandDriver rather than BaseDcmDriver.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.de.javaplugin.CommandDriver;
import com.quasavio.kanaha.de.javaplugin.sap.DeviceOperationHelper;

public class FindDEDeviceId extends CommandDriver {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n(C) Copyright Example Corp.\nAll Rights Reserved";

  // Output parameter constants.
  public static final String DE_DEVICE_ID = "DE Device ID";

  /**
   * Constructor.
   * 
   * @throws DeploymentException
   */
  public FindDEDeviceId() throws DeploymentException {
    super();
  }

  public void doIt(ParameterStack runtimeParameters) throws DeploymentException {

    // Get the DE device ID.
    DeploymentEngineUC deUC = UCFactory.newDeploymentEngineUC();
    int deId = DeviceOperationHelper.getLocalServerId(deUC);
    // The int ID is written as plain decimal text, so 12 becomes "12".
    runtimeParameters.setVariableNewValue(DE_DEVICE_ID, String.valueOf(deId));
  }
}
