/*
 * Finds the software stack associated with a device and writes the stack ID as the Software Stack
 * ID output, or null if the device has no such association. The device ID is read from the runtime
 * parameters and resolved through the deployment engine's device-to-stack association record.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DcmObjectSoftwareStack;
import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

public class FindDeviceSoftwareStack extends BaseDcmDriver {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n(C) Copyright Example Corp.\nAll Rights Reserved";
	
  // Input parameter constants.
  public static final String DEVICE_ID_PROPNAME = "Device ID";

  // Output parameter constants.
  public static final String STACK_ID_PROPNAME = "Software Stack ID";

  /**
   * Constructor.
   * @throws DeploymentException 
   */
  public FindDeviceSoftwareStack() throws DeploymentException {
    super();
  }

  public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
    // Get inputs.
    int deviceId = BaseDcmDriver.stringToInt(runtimeParameters.getVariableNewValue(DEVICE_ID_PROPNAME));

    // Find association between device and Software Stack.
    DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
    DcmObjectSoftwareStack objectStackAssoc = dcm.findDcmObjectStackByDcmObjectId(deviceId);
    // A device with no association is a normal outcome here, not an error, and the output is
    // explicitly set to null so it is assigned on every run.
    if (objectStackAssoc == null) {
      runtimeParameters.setVariableNewValue(STACK_ID_PROPNAME, null);
    } else {
      runtimeParameters.setVariableNewValue(STACK_ID_PROPNAME, integerIdToStringId(objectStackAssoc.getStackId()));
    }
  } // doIt
}
