/*
 * Maps IP configuration work on a device to deployment requests: adding or removing addresses and
 * network interfaces, and applying a routing table. Each method fills a new DERequestParameters
 * under the key constants below. It passes it, with the device id as target and an IPSystem.*
 * operation name, to the inherited createDeploymentRequest and returns the resulting Integer.
 * Unchecked exceptions are logged and rethrown unchanged, while DcmInteractionException reaches
 * the caller unlogged. None of these methods writes a debug line.
 */
package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

public class IPSystemComponentBean extends BaseComponent implements SessionBean {
	private static TIOLogger log = TIOLogger
			.getTIOLogger(IPSystemComponentBean.class);

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	// parameters
    private static final String DEVICE_ID_PARAM_NAME = "DeviceID";
    /**
     * NetworkInterfaceName and NetworkInterfaceID are distinct keys. The add calls send the
     * interface by name, while removeNetworkInterface and applyRoutingTable send it by id.
     */
    private static final String NIC_ID_PARAM_NAME = "NICID";
    private static final String DEST_SUBNET_ID_PARAM_NAME = "DestinationSubnetworkID";
    private static final String IP_ADDRESS_PARAM_NAME = "IPAddress";
    private static final String NET_ITF_NAME_PARAM_NAME = "NetworkInterfaceName";
    private static final String GATEWAY_PARAM_NAME = "DefaultGateway";
    private static final String IS_MANAGED_PARAM_NAME = "IsManaged";
    private static final String ROUTING_TABLE_ID_PARAM_NAME = "RoutingTableID";
    private static final String REMOVE_EXISTING_PARAM_NAME = "RemoveExistingRoutes";
	private static final String NET_ITF_ID_PARAM_NAME = "NetworkInterfaceID";

    /**
     * nicID is boxed, so a null can be given; it is stored as passed under NICID. Example:
     * addIPAddress(8, null, 3, 15, "eth0", ip, gw, true) stores DeviceID=8, NICID=3,
     * DestinationSubnetworkID=15, the interface name, address, gateway and IsManaged=true. It then
     * requests IPSystem.AddIPAddress on target 8.
     */
    public Integer addIPAddress(int deviceID, Integer operatingSystemId, Integer nicID, int destinationSubnetworkID,
            String networkInterfaceName, String ipAddress, String defaultGateway, boolean isManaged) 
            throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_ID_PARAM_NAME, deviceID);
            params.put(NIC_ID_PARAM_NAME, nicID);
            params.put(DEST_SUBNET_ID_PARAM_NAME, destinationSubnetworkID);
            params.put(IP_ADDRESS_PARAM_NAME, ipAddress);
            params.put(NET_ITF_NAME_PARAM_NAME, networkInterfaceName);
            params.put(GATEWAY_PARAM_NAME, defaultGateway);
            params.put(IS_MANAGED_PARAM_NAME, isManaged);
            Integer deploymentRequestID = createDeploymentRequest(deviceID, "IPSystem.AddIPAddress", params);
            return deploymentRequestID;
        } 
        catch (RuntimeException ex) {
            // Only unchecked exceptions, EJBException among them, are caught, logged and rethrown.
            // The same handler closes each method in this class.
            log.errorMessage(ex);
            throw ex;
        }
    }
    
    /**
     * addNetworkInterface stores the same seven keys as addIPAddress. It differs only in the
     * operation name and in taking no operating system id argument.
     */
    public Integer addNetworkInterface(int deviceID, Integer nicID, 
            int destinationSubnetworkID,
            String networkInterfaceName, String ipAddress, String defaultGateway, boolean isManaged) 
            throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_ID_PARAM_NAME, deviceID);
            params.put(NIC_ID_PARAM_NAME, nicID);
            params.put(DEST_SUBNET_ID_PARAM_NAME, destinationSubnetworkID);
            params.put(IP_ADDRESS_PARAM_NAME, ipAddress);
            params.put(NET_ITF_NAME_PARAM_NAME, networkInterfaceName);
            params.put(GATEWAY_PARAM_NAME, defaultGateway);
            params.put(IS_MANAGED_PARAM_NAME, isManaged);
            Integer deploymentRequestID = createDeploymentRequest(deviceID, "IPSystem.AddNetworkInterface", params);
            return deploymentRequestID;
        } 
        catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

    /**
     * Removal identifies the interface by id under NetworkInterfaceID, not by NIC id or interface
     * name.
     */
    public Integer removeNetworkInterface(int deviceID, int networkInterfaceID) 
            throws EJBException, DcmInteractionException {
    	try {
    		DERequestParameters params = new DERequestParameters();
    		params.put(DEVICE_ID_PARAM_NAME, deviceID);
    		params.put(NET_ITF_ID_PARAM_NAME, networkInterfaceID);
    		Integer deploymentRequestID = createDeploymentRequest(deviceID, "IPSystem.RemoveNetworkInterface", params);
    		return deploymentRequestID;
    	} 
    	catch (RuntimeException ex) {
    		log.errorMessage(ex);
    		throw ex;
    	}
    }

    /**
     * removeIPAddress sends only DeviceID, DestinationSubnetworkID and IPAddress. No NIC,
     * interface name, gateway or managed flag is included.
     */
    public Integer removeIPAddress(int deviceID, Integer operatingSystemId, 
            int destinationSubnetworkID,
            String ipAddress) 
            throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_ID_PARAM_NAME, deviceID);
            params.put(DEST_SUBNET_ID_PARAM_NAME, destinationSubnetworkID);
            params.put(IP_ADDRESS_PARAM_NAME, ipAddress);
            Integer deploymentRequestID = createDeploymentRequest(deviceID, "IPSystem.RemoveIPAddress", params);
            return deploymentRequestID;
        } 
        catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }
    
    /**
     * Example: applyRoutingTable(8, null, 21, 5, true) stores DeviceID=8, RoutingTableID=21,
     * NetworkInterfaceID=5 and RemoveExistingRoutes=true for IPSystem.ApplyRoutingTable on target
     * 8.
     */
    public Integer applyRoutingTable(int deviceID, Integer operatingSystemId, 
    		int routingTableID, int networkInterfaceID,
            boolean removeExistingRoutes) 
            throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(DEVICE_ID_PARAM_NAME, deviceID);
            params.put(ROUTING_TABLE_ID_PARAM_NAME, routingTableID);
            params.put(NET_ITF_ID_PARAM_NAME, networkInterfaceID);
            params.put(REMOVE_EXISTING_PARAM_NAME, removeExistingRoutes);
            Integer deploymentRequestID = createDeploymentRequest(deviceID, "IPSystem.ApplyRoutingTable", params);
            return deploymentRequestID;
        } 
        catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }
}
