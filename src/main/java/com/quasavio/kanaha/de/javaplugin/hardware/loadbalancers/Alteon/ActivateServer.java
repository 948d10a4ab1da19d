package com.quasavio.kanaha.de.javaplugin.hardware.loadbalancers.Alteon;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

/**
 * A DE driver class which activates servers from a Real Group definition in an Alteon
 * load balancer device. This driver assumed that the credential lookup key is named 'default'
 */
public class ActivateServer extends BaseAlteonDriver {
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor Ltd.\n5724-F75\n(C) Copyright Sample Vendor Ltd.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd."; 
    
    /**
     * These repeat the base class names for the shared parameters. The base init reads its own
     * copies, so the values must stay identical.
     */
    public static final String DEVICE_ID_PROPNAME = "Device ID";
	public static final String ACCESS_CONTEXT_PROPNAME = "Access Context";
	public static final String SERVER_INDEX_PROPNAME = "Server Index";
	
  public ActivateServer() throws DeploymentException {
	super();
  }
  
  private int serverIndex = 0;
  
  protected void init(ParameterStack runtimeParameters) throws DeploymentException {
  	// init the inherited fields like deviceId
  	super.init(runtimeParameters);

  	// server index field
  	String stringServerIndex = runtimeParameters.getVariableNewValue(ActivateServer.SERVER_INDEX_PROPNAME);
  	// The index is parsed again on every init, so each run acts on the Server Index passed to that
  	// run.
  	serverIndex = stringToInt(stringServerIndex);
  }
  
  public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
  	// init the fields
  	init(runtimeParameters);

  	// init must run first because it builds loadBalancerHelper, which is null until then.
  	loadBalancerHelper.activateServer(serverIndex);
  }		
}
