package com.ibm.tivoli.orchestrator.de.scriptlet;

/**
 * This class stores information needed to establish a connection
 */
public class SapConnectionInfo {
	/**
	 * All three fields start null, so a new object stays invalid until a host SAP id and a key are
	 * set.
	 */
	private String credentialsKey = null;
	private Integer hostSapId = null;
	private Integer clientSapId = null;
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Set connection information
	 * @param hostSapId
	 * @param clientSapId 
	 * @param credentialsKey
	 */
	public void setInformation(Integer hostSapId, Integer clientSapId, String credentialsKey)
	{
		// Fields are set one by one. Passing all nulls, as OperationsConnectionInfo.init does,
		// resets the object to invalid.
		setHostSapId(hostSapId);
		setClientSapId(clientSapId);
		setCredentialsKey(credentialsKey);
	}
	
	/**
	 * Verify if the information is valid, to do that must have valid SAP and credential Key objects
	 * @return true (valid), false(invalid)
	 */
	public boolean isInformationValid()
	{
		// The client SAP id is not checked. LOCAL-EXEC matches set it to null and still count as
		// valid.
		return (getCredentialsKey() != null && getHostSapId() !=null);
	}
	
	/**
	 * @return the CredentialsKey
	 */
	public String getCredentialsKey() {
		return credentialsKey;
	}
	
	/**
	 * @return the HostSapId
	 */
	public Integer getHostSapId() {
		return hostSapId;
	}
	
	/**
	 * @param theCredentialsKey Object to be set.
	 */
	public void setCredentialsKey(String theCredentialsKey) {
		this.credentialsKey = theCredentialsKey;
	}
	
	/**
	 * @param theHostSapId Object to be set.
	 */
	public void setHostSapId(Integer theHostSapId) {
		this.hostSapId = theHostSapId;
	}
	
	/**
	 * @return the ClientSapId
	 */
	public Integer getClientSapId() {
		return clientSapId;
	}
	
	/**
	 * @param theClientSapId Object to be set.
	 */
	public void setClientSapId(Integer theClientSapId) {
		this.clientSapId = theClientSapId;
	}
}
