package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 * Session bean that builds switch requests. Each method targets the switch ID, names a
 * "Switch.<Operation>" operation and returns the request ID from createDeploymentRequest.
 */
public class SwitchComponentBean extends BaseComponent implements SessionBean {
	
	public final static String IBM_COPYRIGHT = 
	    "Licensed Materials - Property of Acme Systems\n" + 
        "5724-F75\n" +
        "(C) Copyright Acme Systems  2003, 2004, 2005\n" + 
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights -" + 
        "Use, duplication or \ndisclosure restricted by GSA ADP Schedule " + 
        "Contract with Acme Systems.";

	private static TIOLogger log = TIOLogger.getTIOLogger(SwitchComponentBean.class);
	
	/**
	 * These values are the keys the request carries. Changing a value changes what the operation
	 * receives.
	 */
	private final static String SWITCH_ID_PARAM_NAME = "SwitchID";
	private final static String SOURCE_VLAN_ID_PARAM_NAME = "SourceVLANID";
	private final static String DEST_VLAN_ID_PARAM_NAME = "DestinationVLANID";
	private final static String PORT_NUMBER_PARAM_NAME = "PortNumber";
	private final static String PORT_MODULE_PARAM_NAME = "PortModule";
	private final static String SWITCH_END_POINT_PARAM_MODE = "Mode";
	private final static String SWITCH_END_POINT_PARAM_ENCAPSULATION = "Encapsulation";
	private final static String ENDPOINT_ID_PARAM_NAME = "EndpointID";
	private final static String VLAN_ID_PARAM_NAME = "VLANID";
	private final static String VLAN_NAME_PARAM_NAME = "VLANName";
	private final static String VLAN_NUMBER_PARAM_NAME = "VLANNumber";
	
    /**
     * Requests moving a switch port from the source VLAN to the destination VLAN. 
     * 
     * @param switchID unique_keyID of the network physical component that implements the switch functionality
     * @param sourceVLANID unique_key id of the source VLAN of the endpoint to be moved from 
     * @param destinationVLANID unique_key id of the destination VLAN of the endpoint to be moved to
     * @param portModule  string name of the port module on the device
     * @param portNumber integer number of the port on the device
     * @return Integer instance that represents a request ID for this transaction; must not be null 
     * @throws EJBException there is a global, application-level exception
     * @throws DcmInteractionException if the component completed with exception
     */
    public Integer movePortToVLAN(int switchID, int sourceVLANID, int destinationVLANID, String portModule, int portNumber) throws EJBException, DcmInteractionException {
      try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    // Both VLAN IDs come from the caller; the source VLAN is not read from the port's
		    // current state here.
		    params.put(SWITCH_ID_PARAM_NAME, switchID);
		    params.put(SOURCE_VLAN_ID_PARAM_NAME, sourceVLANID);
		    params.put(DEST_VLAN_ID_PARAM_NAME, destinationVLANID);
            // A null module leaves the PortModule key out entirely, so the request then carries
            // only the port number. turnPortOff and turnPortOn put portModule whether or not it is
            // null.
            if (portModule != null) {
                   params.put(PORT_MODULE_PARAM_NAME, portModule);
            }
		    params.put(PORT_NUMBER_PARAM_NAME, portNumber);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(switchID, "Switch.MovePortToVLAN", params);
        } catch (RuntimeException ex) {
            // Unchecked exceptions are logged and rethrown unchanged. DcmInteractionException
            // reaches the caller unlogged.
            log.errorMessage(ex);
            throw ex;
        }
    }
    
    /**
     * Requests creation of a VLAN on the switch. 
     * 
     * @param switchID unique_keyID of the network physical component that implements the switch functionality
     * @param vlanName name of the new vlan
     * @param vlanNumber vlan number to be defined
     * @return Integer instance that represents a request ID for this transaction; 
     * 	must not be null 
     * @throws EJBException there is a global, application-level exception
     * @throws DcmInteractionException if the component completed with exception
     */
    public Integer createVLAN(int switchID, String vlanName, int vlanNumber) throws EJBException, DcmInteractionException {
    
        try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    params.put(SWITCH_ID_PARAM_NAME, switchID);
		    params.put(VLAN_NAME_PARAM_NAME, vlanName);
		    // VLANNumber is the number to define on the switch. It is a separate key from VLANID,
		    // which removeVLAN and the endpoint methods use to name an existing VLAN.
		    params.put(VLAN_NUMBER_PARAM_NAME, vlanNumber);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(switchID, "Switch.CreateVLAN", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Requests removal of a VLAN from the switch. 
     * 
     * @param switchID unique_keyID of the network physical component that implements the switch functionality
     * @param vlanID  unique_key id of the VLAN to be removed
     * @return Integer instance that represents a request ID for this transaction; must not be null 
     * @throws EJBException there is a global, application-level exception
     * @throws DcmInteractionException if the component completed with exception
     */
    public Integer removeVLAN(int switchID, int vlanID) throws EJBException, DcmInteractionException {
    
        try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    params.put(SWITCH_ID_PARAM_NAME, switchID);
		    params.put(VLAN_ID_PARAM_NAME, vlanID);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(switchID, "Switch.RemoveVLAN", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Requests turning a switch port off. 
     * 
     * @param switchID unique_keyID of the network physical component that implements the switch functionality
     * @param portModule  string name of the port module on the device
     * @param portNumber integer number of the port on the device
     * @return Integer instance that represents a request ID for this transaction; must not be null 
     * @throws EJBException there is a global, application-level exception
     * @throws DcmInteractionException if the component completed with exception
     */
    public Integer turnPortOff(int switchID, String portModule, int portNumber) throws EJBException, DcmInteractionException {
    
        try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    params.put(SWITCH_ID_PARAM_NAME, switchID);
		    // Unlike movePortToVLAN, portModule is put here even when null. The operation name
		    // below ends in upper-case OFF and is passed exactly as written.
		    params.put(PORT_MODULE_PARAM_NAME, portModule);
		    params.put(PORT_NUMBER_PARAM_NAME, portNumber);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(switchID, "Switch.TurnPortOFF", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Requests turning a switch port on. 
     * 
     * @param switchID unique_keyID of the network physical component that implements the switch functionality
     * @param portModule  string name of the port module on the device
     * @param portNumber integer number of the port on the device
     * @return Integer instance that represents a request ID for this transaction; must not be null 
     * @throws EJBException there is a global, application-level exception
     * @throws DcmInteractionException if the component completed with exception
     */
    public Integer turnPortOn(int switchID, String portModule, int portNumber) throws EJBException, DcmInteractionException {
    
        try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    params.put(SWITCH_ID_PARAM_NAME, switchID);
		    // portModule is put without a null check. The operation name below ends in upper-case
		    // ON.
		    params.put(PORT_MODULE_PARAM_NAME, portModule);
		    params.put(PORT_NUMBER_PARAM_NAME, portNumber);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(switchID, "Switch.TurnPortON", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Requests that the given VLAN be carried through a switch endpoint. The switch is the target,
     * and the endpoint and VLAN travel as parameters.
     */
    public Integer carryVLANThroughSwitchEndpoint(int switchID, int endpointID, int vlanID) throws EJBException, DcmInteractionException {
    
        try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    params.put(SWITCH_ID_PARAM_NAME, switchID);
		    params.put(VLAN_ID_PARAM_NAME, vlanID);
		    params.put(ENDPOINT_ID_PARAM_NAME, endpointID);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(switchID, "Switch.CarryVLANThroughSwitchEndpoint", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Reverse of carryVLANThroughSwitchEndpoint with the same three keys; only the operation name
     * differs.
     */
    public Integer clearVLANFromSwitchEndpoint(int switchID, int endpointID, int vlanID) throws EJBException, DcmInteractionException {
    
        try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    params.put(SWITCH_ID_PARAM_NAME, switchID);
		    params.put(VLAN_ID_PARAM_NAME, vlanID);
		    params.put(ENDPOINT_ID_PARAM_NAME, endpointID);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(switchID, "Switch.ClearVLANFromSwitchEndpoint", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }
    /**
     * Requests a new mode and encapsulation for an endpoint. Both strings are put with no null
     * check and no check of allowed values here.
     */
    public Integer changeSwitchEndpointAttributes(int switchID, int endpointID, String mode, String encapsulation)
    	throws EJBException, DcmInteractionException {
    
        try {
		    //  Create parameters to be passed to the activity
		    DERequestParameters params = new DERequestParameters();
		    params.put(SWITCH_ID_PARAM_NAME, switchID);
		    params.put(ENDPOINT_ID_PARAM_NAME, endpointID);
		    params.put(SWITCH_END_POINT_PARAM_MODE, mode);
		    params.put(SWITCH_END_POINT_PARAM_ENCAPSULATION, encapsulation);
		    
            //  Create an invocation request to the DE
            return this.createDeploymentRequest(switchID, "Switch.ChangeSwitchEndpointAttributes", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }
    
}
