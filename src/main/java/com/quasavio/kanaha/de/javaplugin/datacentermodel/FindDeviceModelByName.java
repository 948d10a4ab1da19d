/*
 * Looks up a device model by the name in the Model Name input and writes its numeric ID as decimal
 * text under the Model ID output.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.DeviceModel;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

public class FindDeviceModelByName extends BaseDcmDriver {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n(C) Copyright Example Corp.\nAll Rights Reserved";
  
  // Output parameter constants.
  public static final String DEVICE_ID_PROPNAME = "Model ID";

  // Input parameter constants.
  public static final String MODEL_NAME_PROPNAME = "Model Name";

  /**
   * Constructor.
   * @throws DeploymentException 
   */
  public FindDeviceModelByName() throws DeploymentException {
    super();
  }

  public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
    DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
    // The name is passed exactly as read, and the returned model is used directly, so the name
    // must match an existing model for an ID to be produced.
    DeviceModel model = dcm.findDeviceModelByName(runtimeParameters.getVariableNewValue(MODEL_NAME_PROPNAME));
    runtimeParameters.setVariableNewValue(DEVICE_ID_PROPNAME, Integer.toString(model.getId()));
  } // doIt
}
