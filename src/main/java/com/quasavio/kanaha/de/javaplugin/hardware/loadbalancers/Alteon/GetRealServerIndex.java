package com.quasavio.kanaha.de.javaplugin.hardware.loadbalancers.Alteon;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

/**
 * A DE driver class which attemps to find the Real Server index in an Alteon load balancer device. 
 * This driver uses the provided IP address to find the appropriate Index.  
 *
 * This driver assumed that the credential lookup key is named 'default'
 */
public class GetRealServerIndex extends BaseAlteonDriver {
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor Ltd.\n5724-F75\n(C) Copyright Sample Vendor Ltd.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd."; 
    
    public static final String DEVICE_ID_PROPNAME = "Device ID";
	public static final String ACCESS_CONTEXT_PROPNAME = "Access Context";
	public static final String SERVER_IPADDRESS_PROPNAME = "Server IP Address";
	/**
	 * This output name differs from the Server Index read by the activate, deactivate, delete and
	 * group drivers. A workflow must map one to the other.
	 */
	public static final String REAL_SERVER_INDEX_PROPNAME = "Real Server Index";
	
  public GetRealServerIndex() throws DeploymentException {
	super();
  }
  
  private String serverIP = null;
  
  /**
   * The base init runs first and builds the helper. Only then is the server IP read.
   */
  protected void init(ParameterStack runtimeParameters) throws DeploymentException {
  	// init the inherited fields like deviceId
  	super.init(runtimeParameters);
  	
  	// the ip address field
  	serverIP = runtimeParameters.getVariableNewValue(GetRealServerIndex.SERVER_IPADDRESS_PROPNAME);
  }
  
  public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
  	// init the fields
  	init(runtimeParameters);

  	// The lookup goes by the IP address exactly as it was read from the stack.
  	int realServerIndex = loadBalancerHelper.getRealServerIndex(serverIP);
  	// The index is stored as a decimal string, so index 12 becomes "12".
  	runtimeParameters.setVariableNewValue(GetRealServerIndex.REAL_SERVER_INDEX_PROPNAME, ""+realServerIndex);
  	
  }		
}
