/*
 * Reads a boot server ID from the runtime parameters, asks the deployment engine use case for that
 * device's management IP address and writes it back as the IPAddress output. The single doIt call
 * is the whole flow, and the parameter stack serves as both the input source and the output sink.
 */
package com.quasavio.kanaha.de.javaplugin.datacentermodel;

import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

public class FindBootServer extends BaseDcmDriver {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n(C) Copyright Example Corp.\nAll Rights Reserved";

  // Input parameter constants.
  public static final String BOOT_SERVER_ID_PROPNAME = "BootServerID";

  // Output parameter constants.
  public static final String IPADDRESS_PROPNAME = "IPAddress";

  /**
   * Constructor.
   * 
   * @throws DeploymentException
   */
  public FindBootServer() throws DeploymentException {
    super();
  }

  public void doIt(ParameterStack runtimeParameters) throws DeploymentException {

    // Get the inputs.
    int bootServerId = stringToInt(runtimeParameters.getVariableNewValue(BOOT_SERVER_ID_PROPNAME));

    // Get the IP address.
    DeploymentEngineUC dcm = UCFactory.newDeploymentEngineUC();
    // The address string is passed through as returned, so whatever the lookup yields for this ID
    // becomes the output unchanged.
    runtimeParameters.setVariableNewValue(IPADDRESS_PROPNAME, dcm.findManagementIpaddress(bootServerId));

  } // doIt
}
