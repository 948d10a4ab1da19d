package com.quasavio.kanaha.de.javaplugin.hardware.loadbalancers.Alteon;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;

/**
 * A DE driver class which attemps to find the Virtual IP index using the virtual IP address in an Alteon load balancer device. 
 * This driver assumed that the credential lookup key is named 'default'
 *
 */
public class GetVirtualIPIndex extends BaseAlteonDriver {
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor Ltd.\n5724-F75\n(C) Copyright Sample Vendor Ltd.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd."; 
    
    public static final String DEVICE_ID_PROPNAME = "Device ID";
	public static final String ACCESS_CONTEXT_PROPNAME = "Access Context";
	public static final String VIRTUAL_IPADDRESS_PROPNAME = "Virtual IP Address";
	/**
	 * This is the same name GetNextAvailableVirtualIPIndex writes, so both drivers fill one
	 * workflow variable.
	 */
	public static final String VIRTUAL_IPADDRESS_INDEX_PROPNAME = "Virtual IP Index";
	
  public GetVirtualIPIndex() throws DeploymentException {
	super();
  }
  
  /**
   * The virtual IP address string specified by the user
   */
  private String virtualIP = null;
  
  protected void init(ParameterStack runtimeParameters) throws DeploymentException {
  	// init the inherited fields like deviceId
  	super.init(runtimeParameters);
  	
  	// the ip address field
  	virtualIP = runtimeParameters.getVariableNewValue(GetVirtualIPIndex.VIRTUAL_IPADDRESS_PROPNAME);
  }

  public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
  	// init the fields
  	init(runtimeParameters);
  	
  	// The lookup goes by the virtual IP address exactly as read. Nothing on the device is changed.
  	int virtualIPIndex = loadBalancerHelper.getVirtualServerIndex(virtualIP);
  	// The index is stored as a decimal string, so index 4 becomes "4".
  	runtimeParameters.setVariableNewValue(GetVirtualIPIndex.VIRTUAL_IPADDRESS_INDEX_PROPNAME,""+virtualIPIndex);
  	
  }		
}
