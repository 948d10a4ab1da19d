package com.quasavio.kanaha.de.javaplugin.hardware.loadbalancers.Alteon;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

/**
 * A DE driver class which creates a Real Server from user input (a server's IP address) in an Alteon
 * load balancer device. This driver assumed that the credential lookup key is named 'default'
 */
public class CreateRealServer extends BaseAlteonDriver {
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor Ltd.\n5724-F75\n(C) Copyright Sample Vendor Ltd.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd."; 
    
    /**
     * These repeat the base class names for the shared parameters, so the values must stay
     * identical.
     */
    public static final String DEVICE_ID_PROPNAME = "Device ID";
	public static final String ACCESS_CONTEXT_PROPNAME = "Access Context";
	public static final String SERVER_IPADDRESS_PROPNAME = "Server IP Address";
	/**
	 * This name is output only. doIt writes the index the device assigned under it.
	 */
	public static final String SERVER_INDEX_PROPNAME = "Server Index";
	

  public CreateRealServer() throws DeploymentException {
	super();
  }
  
  private String serverIP = null;
  
  protected void init(ParameterStack runtimeParameters) throws DeploymentException {
  	// init the inherited fields like deviceId
  	super.init(runtimeParameters);
  	
  	// the ip address field
  	serverIP = runtimeParameters.getVariableNewValue(CreateRealServer.SERVER_IPADDRESS_PROPNAME);
  }
  
  public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
  	// init the fields
  	init(runtimeParameters);

  	// The IP address is passed on as read, with no format check here.
  	int realServerIndex = loadBalancerHelper.createRealServer(serverIP);
  	// The index is stored as a decimal string, so index 7 becomes "7". It uses the same Server
  	// Index name the activate, deactivate and delete drivers read.
  	runtimeParameters.setVariableNewValue(CreateRealServer.SERVER_INDEX_PROPNAME, ""+realServerIndex);
  	
  }		
}
