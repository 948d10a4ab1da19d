package com.quasavio.kanaha.de.javaplugin.hardware.loadbalancers.Alteon;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

/**
 * A DE driver class which adds a previously created Real Server to a pre-existing (or user-created) Real Group within an Alteon 
 * load balancer device. This driver assumed that the credential lookup key is named 'default'
 */
public class AddServerToGroup extends BaseAlteonDriver {
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor Ltd.\n5724-F75\n(C) Copyright Sample Vendor Ltd.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd."; 
    
    /**
     * These repeat the base class names for the shared parameters. The base init reads its own
     * copies, so the values must stay identical.
     */
    public static final String DEVICE_ID_PROPNAME = "Device ID";
	public static final String ACCESS_CONTEXT_PROPNAME = "Access Context";
	public static final String GROUP_INDEX_PROPNAME = "Group Index";
	public static final String SERVER_INDEX_PROPNAME = "Server Index";
	/**
	 * Constructor
	 * @throws DeploymentException
	 */
  public AddServerToGroup() throws DeploymentException {
	super();
  }
  
  private int groupIndex = 0;
  private int serverIndex = 0;
  
  protected void init(ParameterStack runtimeParameters) throws DeploymentException {
  	// init the inherited fields like deviceId
  	super.init(runtimeParameters);

  	// group index field
  	String stringGroupIndex = runtimeParameters.getVariableNewValue(AddServerToGroup.GROUP_INDEX_PROPNAME);
  	groupIndex = stringToInt(stringGroupIndex);

  	// server index field
  	String stringServerIndex = runtimeParameters.getVariableNewValue(AddServerToGroup.SERVER_INDEX_PROPNAME);
  	serverIndex = stringToInt(stringServerIndex); 
  }

  /**
   * Both indexes and the helper are rebuilt from the stack on every call, so one instance can
   * serve repeated runs.
   */
  public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
  	// init the fields
  	init(runtimeParameters);

  	// The helper takes the server first and then the group, the reverse of the order init reads
  	// them.
  	loadBalancerHelper.addServerToGroup(serverIndex, groupIndex);
  }		
}
