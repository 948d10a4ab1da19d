/*
 * Finds a device's default service access point for a named operation type and writes its ID as
 * the SAP ID output. The operation type name is first resolved to a DeviceOperationType. Its
 * numeric ID, together with the device ID, then selects the default protocol endpoint.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DefaultProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.DeviceOperationType;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.util.exception.ErrorCode;

public class FindDefaultSAP extends BaseDcmDriver {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n(C) Copyright Example Corp.\nAll Rights Reserved";

  // Input parameter constants.
  public static final String DEVICE_ID_PROPNAME = "Device ID";
  public static final String OPERATION_TYPE_PROPNAME = "Operation Type";

  // Output parameter constants.
  public static final String SAP_ID_PROPNAME = "SAP ID";

  /**
   * Constructor.
   * @throws DeploymentException 
   */
  public FindDefaultSAP() throws DeploymentException {
    super();
  }

  public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
    // Get inputs.
    int deviceId = BaseDcmDriver.stringToInt(runtimeParameters.getVariableNewValue(DEVICE_ID_PROPNAME));
    String operationType = runtimeParameters.getVariableNewValue(OPERATION_TYPE_PROPNAME);
    DeviceOperationType deviceOpType = DeviceOperationType.getDeviceOperationType(operationType);
    // An unknown operation type name fails the step with a DeploymentException instead of writing
    // a null output.
    if (deviceOpType == null) {
      throw new DeploymentException(ErrorCode.COPTDM018EcannotFindDeviceOperationType, operationType);
    } // if

    // Find default endpoint.
    DeploymentEngineUC deUC = UCFactory.newDeploymentEngineUC();
    DefaultProtocolEndPoint defaultEndPoint = deUC.findDefaultProtocolEndPoint(deviceId, deviceOpType.getId());
    // A missing default endpoint is also an error, and the message gets the device ID and the
    // operation type name as its arguments.
    if (defaultEndPoint == null) {
    	throw new DeploymentException(ErrorCode.COPTDM017EcannotFindDefaultProtocolEndPoint, new String[] {String.valueOf(deviceId), operationType});
    } // if

    // The endpoint's ID is written as decimal text.
    runtimeParameters.setVariableNewValue(SAP_ID_PROPNAME, String.valueOf(defaultEndPoint.getDefaultEndPointId()));
  } // doIt
}
