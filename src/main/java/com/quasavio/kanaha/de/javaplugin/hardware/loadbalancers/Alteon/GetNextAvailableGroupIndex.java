package com.quasavio.kanaha.de.javaplugin.hardware.loadbalancers.Alteon;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

/**
 * A DE driver class which attemps to find the next available Real Group index in an Alteon load balancer device. 
 * This driver assumed that the credential lookup key is named 'default'.  Finding the next available index can be 
 * problematic. If there are multiple threads of control (for example, multiple concurrent WF executions), 
 * there is no guarantee that the returned unoccupied index value will free when used by later
 * operations.
 *
 */
public class GetNextAvailableGroupIndex extends BaseAlteonDriver {
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor Ltd.\n5724-F75\n(C) Copyright Sample Vendor Ltd.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd."; 
    
    public static final String DEVICE_ID_PROPNAME = "Device ID";
	public static final String ACCESS_CONTEXT_PROPNAME = "Access Context";
	/**
	 * This name is output only. It matches the Group Index that AddServerToGroup reads.
	 */
	public static final String GROUP_INDEX_PROPNAME = "Group Index";
	
  public GetNextAvailableGroupIndex() throws DeploymentException {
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
  	int groupIndex = loadBalancerHelper.getNextAvailableRealGroupIndex();
  	// The index is stored as a decimal string, so index 3 becomes "3".
  	runtimeParameters.setVariableNewValue(GetNextAvailableGroupIndex.GROUP_INDEX_PROPNAME, ""+groupIndex);
  	
  }		
}
