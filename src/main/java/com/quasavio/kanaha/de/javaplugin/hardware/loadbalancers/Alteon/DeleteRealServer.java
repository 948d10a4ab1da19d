package com.quasavio.kanaha.de.javaplugin.hardware.loadbalancers.Alteon;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

/**
 * A DE driver class which deletes a Real Server from user input (a server's Index) on an Alteon
 * load balancer device. This driver assumed that the credential lookup key is named 'default'
 */
public class DeleteRealServer extends BaseAlteonDriver {
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor Ltd.\n5724-F75\n(C) Copyright Sample Vendor Ltd.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd."; 
    
    /**
     * These repeat the base class names for the shared parameters. The base init reads its own
     * copies, so the values must stay identical.
     */
    public static final String DEVICE_ID_PROPNAME = "Device ID";
	public static final String ACCESS_CONTEXT_PROPNAME = "Access Context";
	public static final String SERVER_INDEX_PROPNAME = "Server Index";
	

  public DeleteRealServer() throws DeploymentException {
	super();
  }
  
  // alteon device server index
  private int serverIndex = 0;
  
  protected void init(ParameterStack runtimeParameters) throws DeploymentException {
  	// init the inherited fields like deviceId
  	super.init(runtimeParameters);
  	
  	// the index field
  	String stringServerIndex = runtimeParameters.getVariableNewValue(DeleteRealServer.SERVER_INDEX_PROPNAME);
  	// The index is parsed again on every init, so each run deletes the server named by that run's
  	// Server Index.
  	serverIndex = stringToInt(stringServerIndex);
  }

  public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
  	// init the fields
  	init(runtimeParameters);

  	  // Only the index identifies the server. Nothing here checks its IP address before removal.
  	  loadBalancerHelper.destroyRealServer(serverIndex);
  }		
}
