package com.ibm.tivoli.orchestrator.de.scriptlet;

import com.quasavio.kanaha.datacentermodel.DeviceOperationType;

/**
 * This class stores the connection objects to be used by a deployment job in remote execute
 */
public class OperationsConnectionInfo {
    /**
     * Both fields start as non-null objects. The setters may replace them, including with null.
     */
    private SapConnectionInfo copySapInfo = null;
    private SapConnectionInfo executeSapInfo = null;
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Creates connection info for copy and execute
     */
    OperationsConnectionInfo(){
    	copySapInfo = new SapConnectionInfo();
    	executeSapInfo = new SapConnectionInfo();
    }
    
    /**
     *  Set existent information to null
     */
    public void init(){
    	// Both objects are cleared in place rather than replaced, so references already handed out
    	// by the getters also see the reset.
    	copySapInfo.setInformation(null, null, null);
    	executeSapInfo.setInformation(null, null, null);
    }
    
    /**
     * Verify if the connection information is valid for a specific operation type
     * @param operationType
     * @return true if the connection information is valid
     */
    public boolean isInformationValid(DeviceOperationType operationType){
    	// File transfer needs both copy and execute information, and execute command needs only
    	// execute information. Any other operation type is never valid.
    	if (operationType == DeviceOperationType.FILE_TRANSFER)
    		return (copySapInfo.isInformationValid() && executeSapInfo.isInformationValid());
    	else if (operationType == DeviceOperationType.EXECUTE_COMMAND)
    		return (executeSapInfo.isInformationValid());
    	else
    		return false;
    }
    
	
	/**
	 * @return the CopySapInfo
	 */
	public SapConnectionInfo getCopySapInfo() {
		return copySapInfo;
	}
	
	/**
	 * @return the ExecuteSapInfo
	 */
	public SapConnectionInfo getExecuteSapInfo() {
		return executeSapInfo;
	}
	
	/**
	 * @param theRemoteSapInfo Object to be set.
	 */
	public void setCopySapInfo(SapConnectionInfo theRemoteSapInfo) {
		this.copySapInfo = theRemoteSapInfo;
	}
	
	/**
	 * @param theLocalSapInfo Object to be set.
	 */
	public void setExecuteSapInfo(SapConnectionInfo theLocalSapInfo) {
		this.executeSapInfo = theLocalSapInfo;
	}
}
