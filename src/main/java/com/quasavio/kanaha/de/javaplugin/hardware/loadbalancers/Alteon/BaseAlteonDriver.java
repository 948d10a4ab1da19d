package com.quasavio.kanaha.de.javaplugin.hardware.loadbalancers.Alteon;

import com.quasavio.ejb.resource.CredentialsManagerProxy;
import com.quasavio.kanaha.datacentermodel.ApplicationProtocol;
import com.quasavio.kanaha.datacentermodel.DeploymentEngineUC;
import com.quasavio.kanaha.datacentermodel.ProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.SNMPCredentials;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.datacentermodel.UserCredentials;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.de.javaplugin.CommandDriver;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.util.Collection;
import java.util.Iterator;

/**
 * The base driver class for all direct Alteon device interaction. This class ia abstract and should
 * be extended for each specific interaction.
 *
 * This driver assumed that the credential lookup key is named 'default'
 */
abstract class BaseAlteonDriver extends CommandDriver {
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor Ltd.\n5724-F75\n(C) Copyright Sample Vendor Ltd.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd."; 
    
    public static final String DEVICE_ID_PROPNAME = "Device ID";
	public static final String ACCESS_CONTEXT_PROPNAME = "Access Context";
	
	/**
	 * These are matched against the SAP context when looking up communities. "write" is also
	 * compared with the Access Context parameter.
	 */
	private static final String ACCESS_CONTEXT_READ = "read";
	private static final String ACCESS_CONTEXT_WRITE = "write";
	
	protected LoadBalancerHelper loadBalancerHelper = null;
	protected int deviceId;
	
	private String readCommunity = null;
	private String writeCommunity = null;

  public BaseAlteonDriver() throws DeploymentException{
    super();
  }

  /**
   * Fills deviceId and loadBalancerHelper. Subclasses call this before reading their own
   * parameters. The helper is built from the device's communities and management address.
   */
  protected void init(ParameterStack runtimeParameters) throws DeploymentException {
    
	// device id field
    deviceId = stringToInt (getNonEmptyString(runtimeParameters, DEVICE_ID_PROPNAME));

	// build needed domain ucs
	DeploymentEngineUC deUC = UCFactory.newDeploymentEngineUC();
	CredentialsManagerProxy credManager = new CredentialsManagerProxy();
	
	// determine if we are dealing with reading or writing SNMP data
	String accessContext = runtimeParameters.getVariableNewValue(ACCESS_CONTEXT_PROPNAME);

	// find the SNMP sap for the 'read' access
	ApplicationProtocol appProtocol = deUC.findApplicationProtocolByName("SNMP");
	
	// The read community is always looked up. Init fails with a DeploymentException if it is
	// missing, whatever the access context.
	readCommunity = getSNMPComunityForSAP(deUC, credManager, appProtocol, ACCESS_CONTEXT_READ);
		
	// This is an exact, case-sensitive match. Any other value leaves writeCommunity null when the
	// helper is built. The parameter must be present, since equals is called on it.
	writeCommunity = null;
	if (accessContext.equals(ACCESS_CONTEXT_WRITE)) {
		// find the write version
		writeCommunity = getSNMPComunityForSAP(deUC, credManager, appProtocol, ACCESS_CONTEXT_WRITE);
	}

  	// create the alteon helper implementation
  	String loadBalancerIPAddressString = deUC.findManagementIpaddress(deviceId);
  	loadBalancerHelper = new LoadBalancerHelper(deviceId, loadBalancerIPAddressString, readCommunity, writeCommunity);
  }
  
  
  /**
   * Returns the community of the first SAP for this device, protocol and context whose 'default'
   * credential has SNMP credentials. Throws COPTDM070 when no SAP has the context, and COPTDM071
   * when none yields a community.
   */
  private String getSNMPComunityForSAP(DeploymentEngineUC deUC, CredentialsManagerProxy credManager, ApplicationProtocol appProtocol, String accessCtx) throws DeploymentException {

	Collection snmpSAPs = deUC.findProtocolEndPointBySystemAppProtocolContext(deviceId, appProtocol.getId(), accessCtx);
	if (snmpSAPs.isEmpty()) {
		throw new DeploymentException(ErrorCode.COPTDM070EdeCannotFindDeviceAppProtocolSAP,  
					new String[] {String.valueOf(deviceId), "SNMP", accessCtx });
	}	
	
	// for the provided context ("read", "write", etc) find the appropriate SAP, then
	// find the sapcredential with the key 'default' then from this, get the SNMP community
	// string
	Iterator it = snmpSAPs.iterator();
	
	// When several SAPs qualify, the collection's iteration order decides which community is used.
	while(it.hasNext()) {
	    ProtocolEndPoint snmpSAP = (com.quasavio.kanaha.datacentermodel.ProtocolEndPoint) it.next();
	    // A SAP without a 'default' credential is skipped rather than fatal. Only running out of
	    // SAPs raises the error.
	    try {
	      UserCredentials userCred = credManager.findCredentialsBySAPAndKey(snmpSAP.getId(), "default");
	      SNMPCredentials snmpCred = credManager.findSNMPCredentials(userCred.getId());
	      // A null result also moves on to the next SAP.
	      if (snmpCred != null) {
	        return snmpCred.getCommunity();
	      }
	    } catch (ObjectNotFoundException e) {}
	} 

	// if we get here, throw an exception
	throw new DeploymentException(ErrorCode.COPTDM071EdeCannotFindDeviceAppProtocolSAPWithCredentials,  
			new String[] {String.valueOf(deviceId), "SNMP", "default" });
  }   
  
  
}
