package com.quasavio.kanaha.de.javaplugin.hardware.loadbalancers.Alteon;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

/**
 * A DE driver class which attemps to find the next available Virtual IP index in an Alteon load balancer device. 
 * This driver assumed that the credential lookup key is named 'default'.  Finding the next available index is problematic. 
 * If there are multiple threads of control (for example, multiple concurrent WF executions), 
 * there is no guarantee that the returned unoccupied index value will free when used by later
 * operations.
 *
 */
public class GetNextAvailableVirtualIPIndex extends BaseAlteonDriver {
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor Ltd.\n5724-F75\n(C) Copyright Sample Vendor Ltd.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd."; 
    
    public static final String DEVICE_ID_PROPNAME = "Device ID";
	public static final String ACCESS_CONTEXT_PROPNAME = "Access Context";
	/**
	 * This name is output only. It matches the name GetVirtualIPIndex writes, so either driver can
	 * feed the same later step.
	 */
	public static final String VIP_INDEX_PROPNAME = "Virtual IP Index";
	
  public GetNextAvailableVirtualIPIndex() throws DeploymentException {
	super();
  }
  
  /**
   * Only the device fields are needed, so this override adds nothing to the base init.
   */
  protected void init(ParameterStack runtimeParameters) throws DeploymentException {
  	// init the inherited fields like deviceId
  	super.init(runtimeParameters);
  }

  public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
  	// init the fields
  	init(runtimeParameters);

  	// This only reads the device. The index is not reserved until a later operation uses it.
  	int vipIndex = loadBalancerHelper.getNextAvailableVirtualServerIndex();
  	// The index is stored as a decimal string, so index 3 becomes "3".
  	runtimeParameters.setVariableNewValue(GetNextAvailableVirtualIPIndex.VIP_INDEX_PROPNAME,""+vipIndex);
  	
  }		
}
