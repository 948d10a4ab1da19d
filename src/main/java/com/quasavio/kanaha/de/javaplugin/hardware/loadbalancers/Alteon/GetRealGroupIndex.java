package com.quasavio.kanaha.de.javaplugin.hardware.loadbalancers.Alteon;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

/**
 * A DE driver class which attemps to find the Real Group index using the virtual IP address in an Alteon load balancer device. 
 * This driver assumed that the credential lookup key is named 'default'.  
 * 
 */
public class GetRealGroupIndex extends BaseAlteonDriver {
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor Ltd.\n5724-F75\n(C) Copyright Sample Vendor Ltd.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd."; 
    
    public static final String DEVICE_ID_PROPNAME = "Device ID";
	public static final String ACCESS_CONTEXT_PROPNAME = "Access Context";
	public static final String VIRTUAL_IPADDRESS_PROPNAME = "Virtual IP Address";
	/**
	 * This output name differs from the Group Index read by AddServerToGroup. A workflow must map
	 * one to the other.
	 */
	public static final String REAL_GROUP_INDEX_PROPNAME = "Real Group Index";
	
  public GetRealGroupIndex() throws DeploymentException {
	super();
  }
  
  private String virtualIP = null; 
  
  protected void init(ParameterStack runtimeParameters) throws DeploymentException {
	super.init(runtimeParameters);
	
	// Read after super.init, so the helper already exists when doIt uses this address.
	virtualIP = runtimeParameters.getVariableNewValue(GetRealGroupIndex.VIRTUAL_IPADDRESS_PROPNAME);
  }

  public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
  	// init the fields
  	init(runtimeParameters);

  	int realGroupIndex = loadBalancerHelper.getRealGroupIndex(virtualIP);
  	// The index is stored as a decimal string, so index 2 becomes "2".
  	runtimeParameters.setVariableNewValue(GetRealGroupIndex.REAL_GROUP_INDEX_PROPNAME, ""+realGroupIndex);
  	
  }		
}
