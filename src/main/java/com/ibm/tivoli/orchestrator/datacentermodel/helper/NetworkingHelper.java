package com.ibm.tivoli.orchestrator.datacentermodel.helper;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.ejb.dcm.interaction.DcmInteractionException;
import com.quasavio.kanaha.datacentermodel.AclNetworkInterface;
import com.quasavio.kanaha.datacentermodel.AddressAllocationHistory;
import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.DcmObjectType;
import com.quasavio.kanaha.datacentermodel.NetworkInterface;
import com.quasavio.kanaha.datacentermodel.Nic;
import com.quasavio.kanaha.datacentermodel.Route;
import com.quasavio.kanaha.datacentermodel.Subnetwork;
import com.quasavio.kanaha.datacentermodel.Switch;
import com.quasavio.kanaha.datacentermodel.SwitchEndpointEncapsulationType;
import com.quasavio.kanaha.datacentermodel.SwitchEndpointInVlan;
import com.quasavio.kanaha.datacentermodel.SwitchEndpointModeType;
import com.quasavio.kanaha.datacentermodel.SwitchPort;
import com.quasavio.kanaha.datacentermodel.SwitchVlan;
import com.quasavio.kanaha.datacentermodel.VLANBroadcastDomain;
import com.quasavio.kanaha.datacentermodel.Vlan;
import com.quasavio.kanaha.datacentermodel.VlanEndstationEndpoint;
import com.quasavio.kanaha.datacentermodel.VlanSwitchEndpoint;
import com.quasavio.kanaha.datacentermodel.VlansInTrunk;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Each method opens its own connection, commits only after every step has succeeded, and always
 * closes the connection in a finally block. A failure part way through therefore never reaches the
 * commit.
 */
public class NetworkingHelper extends BaseHelper {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * @param endpointId
	 * @param vlanId
	 * @throws SQLException
	 */
	public void setSwitchVlanId(int endpointId, int vlanId) throws SQLException {
	    Connection conn = getConnection();
	    try {
	        VlanSwitchEndpoint.setSwitchVlanId (conn, endpointId, vlanId);
	        conn.commit();
	    } finally {
	        closeConnection(conn);
	    }
	}

	/**
	 * Delete a switchVlan, and the corresponding broadcast domain.
	 * @param switchId the id of the switch
	 * @param vlanId the id of the vlan
	 * @throws DataCenterException
	 */
	public void deleteVlan(int switchId, int vlanId) throws DataCenterException, SQLException{
	    // Update the broadcast domain
	    Connection conn = getConnection();
	    try {
	        VLANBroadcastDomain initialDomain = VLANBroadcastDomain.loadDomain(conn, vlanId);
	        initialDomain.removeNode(conn, new Integer(switchId));
	
	        // Delete the vlan
	        SwitchVlan.delete(conn, switchId, vlanId);
	        
	        conn.commit();
	    } finally {
	        closeConnection(conn);
	    }
	}

	/**
	 * @param portId
	 * @param status
	 * @throws DataCenterException
	 */
	public void changeSwitchPortStatus(int portId, boolean status) throws DataCenterException, SQLException {
	    Connection conn = getConnection();
	    try {
	        SwitchPort port = SwitchPort.findSwitchPortById(conn, portId);
	        
	        // An unknown port id is ignored: nothing is updated or committed.
	        if (null != port) {
	            port.setEnabled(status);
	            port.update(conn);
	            conn.commit();
	        }
	    } finally {
	        closeConnection(conn);
	    }
	}

	/**
	 * @param endpointId
	 * @return
	 * @throws DataCenterException
	 */
	public boolean isInTrunkingMode(int endpointId) throws DataCenterException {
	    Connection conn = getConnection();
	    try {
	    	return VlanSwitchEndpoint.isInTrunkingMode(conn, endpointId);
	    } finally {
	        closeConnection(conn);
	    }
	}

	/**
	* Handle post actions for carrying VLAN through a switch endpoint.
	* <br><br>
	* This method registers the fact
	* that the given VLAN is trunked through this connection. Then, if
	* this endpoint is connected to another switch endpoint, and both switch endpoints
	* are trunking this VLAN, this method records the fact that these endpoints are in the same
	* broadcast domain for this VLAN.
	*
	* @param endpointId the id of the nic of the switch endpoint carrying the VLAN
	* @param vlanId the id of the VLAN
	* @throws SQLException 
	*/
	public void postCarryVLANThroughSwitchEndpoint (int endpointId, int vlanId) throws SQLException {
		Connection conn = getConnection();
		try {
			// VLAN and SwitchEndpoint exist
			Vlan vlan = Vlan.findById(conn, true, vlanId);
			SwitchPort port = SwitchPort.findSwitchPortById(conn, endpointId);
	
			// Store the VLAN as sent on the trunk
			VlansInTrunk.createVlansInTrunk(conn, endpointId, vlanId);
	
			// Find the connected endpoint
			Integer neighbourNicId = port.getNicId();
			if (neighbourNicId != null) {
				VlanSwitchEndpoint neighbourSwitchEndpoint = VlanSwitchEndpoint.findById(conn, neighbourNicId);
				if (neighbourSwitchEndpoint != null) {
					int neighbourSwitchId = Nic.findById (conn, neighbourNicId).getSystemId();
	
					// Get the VLAN on the other side, based on its vlan number
					Vlan neighbourVlan = Switch.getVlanByVlanNumber (conn, true, neighbourSwitchId, vlan.getVlanNumber());
					if (neighbourVlan != null) {
						int neighbourVlanId = neighbourVlan.getId();
	
						// The neighbour VLAN is trunked on the neighbour endpoint
						if (VlansInTrunk.findById(conn, true, neighbourVlanId, neighbourSwitchEndpoint.getEndpointId()) != null) {
							// Update the broadcast domain
							VLANBroadcastDomain localDomain = VLANBroadcastDomain.loadDomain(conn, vlanId);
							VLANBroadcastDomain neighbourDomain = VLANBroadcastDomain.loadDomain (conn, neighbourVlanId);
							int localSwitchId = Nic.findById(conn, endpointId).getSystemId();
							// Domains are merged by switch id, so the local switch and the
							// neighbour switch end up in one broadcast domain for this VLAN.
							localDomain.mergeWithDomain(conn, neighbourDomain, new Integer(localSwitchId), new Integer(neighbourSwitchId));
						}
					}
				}
			}
	
			conn.commit();
		} finally {
			closeConnection(conn);
		}
	}

	/**
	 * Handle post actions for clearing VLAN from a switch endpoint.
	 * <br><br>
	 * This method unregisters the fact
	 * that the given VLAN is trunked through this connection. Then, if
	 * this endpoint is connected to another switch endpoint, the method checks to
	 * see if the VLAN is being trunked on the other side. If it is, this method makes sure
	 * that the two endpoints are now in different broadcast domains for this VLAN.
	 *
	 * @param endpointId the id of the nic of the switch endpoint carrying the VLAN
	 * @param vlanId the id of the VLAN
	 * @throws SQLException 
	 */
	public void postClearVLANFromSwitchEndpoint (int endpointId, int vlanId) throws SQLException {
		Connection conn = getConnection();
		try {
			// VLAN and SwitchEndpoint exist
			Vlan vlan = Vlan.findById(conn, true, vlanId);
			SwitchPort port = SwitchPort.findSwitchPortById(conn, endpointId);
	
			// Remove the sent VLAN on the trunk
			VlansInTrunk.delete (conn, vlanId, endpointId);
	
			// Find the connected endpoint
			Integer neighbourNicId = port.getNicId();
			if (neighbourNicId != null) {
				VlanSwitchEndpoint neighbourSwitchEndpoint = VlanSwitchEndpoint.findById(conn, neighbourNicId);
				if (neighbourSwitchEndpoint != null) {
					// Find the id of the switch on the other side
					Integer neighbourSwitchId = new Integer (Nic.findById(conn, neighbourNicId.intValue()).getSystemId());
	
					// The neighbour's VLAN of the same number is trunked on the neighbour switch endpoint
					Vlan neighbourVlan = Switch.getVlanByVlanNumber (conn, true, neighbourSwitchId.intValue(), vlan.getVlanNumber());
					if (neighbourVlan != null && VlansInTrunk.findById(conn, true, neighbourVlan.getId(), neighbourSwitchEndpoint.getEndpointId()) != null) {
	
						// Update the broadcast domain
						VLANBroadcastDomain domain = VLANBroadcastDomain.loadDomain(conn, vlanId);
						Integer localSwitchId = new Integer(Nic.findById(conn, endpointId).getSystemId());
						// The split runs only when both switches are nodes of the domain graph.
						// Otherwise there is no link between them in this domain to cut.
						if (domain.getGraph().containsKey (localSwitchId) &&
						    domain.getGraph().containsKey (neighbourSwitchId)) {
							domain.splitDomain(conn, localSwitchId, neighbourSwitchId);
						}
					}
				}
			}
	
			conn.commit();
		} finally {
			closeConnection(conn);
		}
	}

	/**
	 * Ensure that the trunking mode is valid
	 */
	public void validateTrunkingMode(String mode) {
	    // The mode is matched without regard to case. A null mode throws a NullPointerException
	    // instead of the DcmInteractionException.
	    if (!mode.equalsIgnoreCase(SwitchEndpointModeType.TRUNK.getName()) &&
	        !mode.equalsIgnoreCase(SwitchEndpointModeType.ACCESS.getName()) &&
	        !mode.equalsIgnoreCase(SwitchEndpointModeType.AUTO.getName()) &&
	        !mode.equalsIgnoreCase(SwitchEndpointModeType.DESIRABLE.getName()) &&
	        !mode.equalsIgnoreCase(SwitchEndpointModeType.NONEGOTIATE.getName())) {
	        throw new DcmInteractionException (DEErrorCode.COPCOM269EdcmSwitchEndpointInvalidMode, mode);
	    }
	}

	/**
	 * Ensure that the encapsulation is valid
	 */
	public void validateTrunkingEncapsulation(String encapsulation) {
	    // The encapsulation is matched without regard to case. A null value throws a
	    // NullPointerException.
	    if (!encapsulation.equalsIgnoreCase(SwitchEndpointEncapsulationType.ISL.getName()) &&
	        !encapsulation.equalsIgnoreCase(SwitchEndpointEncapsulationType.DOT1Q.getName()) &&
	        !encapsulation.equalsIgnoreCase(SwitchEndpointEncapsulationType.NEGOTIATE.getName()) &&
	        !encapsulation.equalsIgnoreCase(SwitchEndpointEncapsulationType.NOT_APPLICABLE.getName())) {
	        throw new DcmInteractionException (DEErrorCode.COPCOM270EdcmSwitchEndpointInvalidEncapsulation, encapsulation);
	    }
	}

	/**
	 * @param endpointId
	 * @param nativeVlanId
	 * @param localMode
	 * @param localEncapsulation
	 * @throws DcmInteractionException
	 * @throws SQLException 
	 */
	public void postChangeSwitchEndpointAttributes(int endpointId, Integer nativeVlanId, String localMode, String localEncapsulation) throws DcmInteractionException, SQLException {
	    Connection conn = getConnection();
	    try {
	        // Configure the native VLAN assigned to the endpoint
	        if (nativeVlanId != null) {
	            SwitchEndpointInVlan switchEndpointInVlan = SwitchEndpointInVlan.findById(conn, true, endpointId);
	            // The native VLAN row is rewritten only when its id changes. When no row exists,
	            // one is created.
	            if (switchEndpointInVlan != null && switchEndpointInVlan.getVlanId() != nativeVlanId.intValue()) {
	                switchEndpointInVlan.setVlanId(nativeVlanId);
	                switchEndpointInVlan.update(conn);
	            } else if (switchEndpointInVlan == null) {
	                switchEndpointInVlan = SwitchEndpointInVlan.createSwitchEndpointInVlan(conn, nativeVlanId,endpointId);
	            }
	        }
	
	        // Clearing VLANs from trunks
	        SwitchPort switchPort = SwitchPort.findSwitchPortById(conn, endpointId);
	        if (switchPort == null) {
	            throw new DcmInteractionException(DEErrorCode.COPCOM096EdcmSwitchPort_NotFound, String.valueOf(endpointId));
	        }
	        Integer neighbourNicId = switchPort.getNicId();
	        String neighbourMode = null;
	        String neighbourEncapsulation = null;
	        if (neighbourNicId != null) {
	            // Find the connected endpoint
	            VlanSwitchEndpoint neighbourSwitchEndpoint = VlanSwitchEndpoint.findById(conn, neighbourNicId);
	            if (neighbourSwitchEndpoint == null) {
	                // Find the connected endpoint
	                VlanEndstationEndpoint neighbourServerEndpoint = VlanEndstationEndpoint.findById(conn, neighbourNicId);
	                if (neighbourServerEndpoint != null) {
	                    // A VLAN-aware server counts as an AUTO/DOT1Q peer; any other server
	                    // counts as an ACCESS port. Either way, the trunking test below can
	                    // compare both sides.
	                    if (neighbourServerEndpoint.isVlanAware()) {
	                        neighbourMode = SwitchEndpointModeType.AUTO.getName();
	                        neighbourEncapsulation = SwitchEndpointEncapsulationType.DOT1Q.getName();
	                    } else {
	                        neighbourMode = SwitchEndpointModeType.ACCESS.getName();
	                        neighbourEncapsulation = SwitchEndpointEncapsulationType.NOT_APPLICABLE.getName();
	                    }
	                    // If the link is no longer a trunk, clean-up all vlans that were assigned to it
	                    if (!VlanSwitchEndpoint.isInTrunkingMode(localMode, localEncapsulation, neighbourMode, neighbourEncapsulation)) {
	                        Collection pairs = VlansInTrunk.findByVlanSwitchEndpoint(conn, true, endpointId);
	                        Iterator it = pairs.iterator();
	                        while (it.hasNext()) {
	                            VlansInTrunk pair = (VlansInTrunk) it.next();
	                            int vlanId = pair.getVlanId();
	                            VlansInTrunk.delete(conn, vlanId, endpointId);
	                        }
	                    }
	                }
	            } else {
	                neighbourMode = SwitchEndpointModeType.getSwitchEndpointModeType(neighbourSwitchEndpoint.getModeTypeId()).getName();
	                neighbourEncapsulation = SwitchEndpointEncapsulationType.getSwitchEndpointEncapsulationType(neighbourSwitchEndpoint.getEncapsulationTypeId()).getName();
	                // If the link is no longer a trunk, clean-up all vlans that were assigned to it
	                if (!VlanSwitchEndpoint.isInTrunkingMode(localMode, localEncapsulation, neighbourMode, neighbourEncapsulation)) {
	                    // Clean-up the link from the switch side
	                    Collection pairs = VlansInTrunk.findByVlanSwitchEndpoint(conn, true, endpointId);
	                    for (Iterator j = pairs.iterator(); j.hasNext();) {
	                        VlansInTrunk pair = (VlansInTrunk) j.next();
	                        int vlanId = pair.getVlanId();
	                        VlansInTrunk.delete(conn, vlanId, endpointId);
	
	                        // Update the broadcast domain
	                        VLANBroadcastDomain domain = VLANBroadcastDomain.loadDomain(conn, vlanId);
	                        Integer localSwitchId = new Integer (Nic.findById(conn, switchPort.getId()).getSystemId());
	                        Integer neighbourSwitchId = new Integer (Nic.findById(conn, neighbourNicId.intValue()).getSystemId());
	                        // Switch ids are looked up again for every VLAN removed from the
	                        // trunk. Each split applies only to a domain that holds both switches.
	                        if (domain.getGraph().containsKey (localSwitchId) &&
	                            domain.getGraph().containsKey (neighbourSwitchId)) {
	                            domain.splitDomain(conn, localSwitchId, neighbourSwitchId);
	                        }
	
	                    }
	                    // If the neighbour switch endpoint is no longer trunking and is not an access port,
	                    // clean-up the vlans trunked on its side as well.
	                    if (!VlanSwitchEndpoint.isInTrunkingMode(neighbourMode, neighbourEncapsulation, localMode, localEncapsulation) &&
	                        !neighbourMode.equalsIgnoreCase(SwitchEndpointModeType.ACCESS.getName())) {
	                        // Clean-up the trunking info
	                        pairs = VlansInTrunk.findByVlanSwitchEndpoint(conn, true, neighbourNicId);
	                        for (Iterator k = pairs.iterator(); k.hasNext();) {
	                            VlansInTrunk pair = (VlansInTrunk) k.next();
	                            int vlanId = pair.getVlanId();
	                            VlansInTrunk.delete(conn, vlanId, neighbourNicId);
	                        }
	                    }
	                }
	            }
	        }
	
	        // Update the Trunking information for the link
	        VlanSwitchEndpoint localSwitchEndpoint = VlanSwitchEndpoint.findById(conn, endpointId);
	        // The mode is upper-cased before the type lookup, so any case accepted by
	        // validateTrunkingMode resolves. A null localMode throws a NullPointerException here.
	        localSwitchEndpoint.setModeTypeId(SwitchEndpointModeType.getSwitchEndpointModeType(localMode.toUpperCase()).getId());
	        // A null or empty encapsulation is stored as NOT_APPLICABLE.
	        if (localEncapsulation != null && localEncapsulation.length() > 0) {
	            localSwitchEndpoint.setEncapsulationTypeId(SwitchEndpointEncapsulationType.getSwitchEndpointEncapsulationType(localEncapsulation.toUpperCase()).getId());
	        } else {
	            localSwitchEndpoint.setEncapsulationTypeId(SwitchEndpointEncapsulationType.NOT_APPLICABLE.getId());
	        }
	        localSwitchEndpoint.update(conn);
	
	        conn.commit();
	    } finally {
	        closeConnection(conn);
	    }
	}

	/**
	 * @param routerId
	 * @param networkItfId
	 * @throws SQLException 
	 */
	public void checkNetworkInterface(int routerId, int networkItfId) throws DcmInteractionException, SQLException {
	    Connection conn = getConnection();
	    try {
	        // This is a read-only check, so no commit is needed. An unknown interface and an
	        // interface on another system raise different errors.
	        NetworkInterface networkItf = NetworkInterface.findById(conn, false, networkItfId);
	        if (networkItf == null)
	            throw new DcmInteractionException(ErrorCode.COPJEE031EdcmObjectNotFound,
	                    new String[] { DcmObjectType.NETWORK_INTERFACE.getName(), networkItfId + "" });
	
	        if (networkItf.getSystemId() != routerId)
	            throw new DcmInteractionException(ErrorCode.COPJEE029EdcmInvalidAssociation,
	                    new String[] { DcmObjectType.NETWORK_INTERFACE.getName() + " (" + networkItfId + ")", "router (" + routerId + ")" });
	    } finally {
	        closeConnection(conn);
	    }
	}

	public void postCreateRoute(int networkInterfaceId, Integer subnetId, String gateway) throws SQLException {
	    Connection conn = getConnection();
	    try {
	            Route.createRoute(conn, networkInterfaceId, subnetId, gateway);
	            conn.commit();
	    } finally {
	        closeConnection(conn);
	    }
	}

	public void postRemoveRoute(int routeId) throws SQLException {
	    Connection conn = getConnection();
	    try {
	        Route route = Route.findById(conn, routeId);
	        // An unknown route id is ignored and nothing is committed.
	        if (route != null) {
	            route.delete(conn);
	            conn.commit();
	        }
	    } finally {
	        closeConnection(conn);
	    }
	}

	public void postEnableACL(int aclId, int networkInterfaceId, int type) throws SQLException {
	    Connection conn = getConnection();
	    try {
	                // By default, a network interface is linked to only one ACL
	                AclNetworkInterface aclNetItf = NetworkInterface.getAclMapping(conn, true, networkInterfaceId);
	                // The old mapping is deleted first, so the interface keeps at most one ACL.
	                // The new mapping is created as enabled.
	                if (aclNetItf != null) // if an ACL is already mapped, it should be removed
	                    aclNetItf.delete(conn);
	
	                // Let's configure the mapping between the ACL and the network interface
	                aclNetItf = NetworkInterface.createAclMapping(conn, aclId, networkInterfaceId, type, true);
	
	                conn.commit();
	    } finally {
	        closeConnection(conn);
	    }
	}

	public void postRemoveACL(int aclId, int firewallId) throws SQLException {
	    Connection conn = getConnection();
	    try {
	        // Find the association between the network interfaces and the ACL
	        Collection netItfs = NetworkInterface.findBySystemId(conn, firewallId);
	
	        // Delete the associations between the network interface and the ACL
	        for (Iterator iterNetItfs = netItfs.iterator(); iterNetItfs.hasNext();) {
	            NetworkInterface netItf = (NetworkInterface) iterNetItfs.next();
	            AclNetworkInterface.delete(conn, aclId, netItf.getId());
	        }
	
	        conn.commit();
	    } finally {
	        closeConnection(conn);
	    }
	}

	public void postDisableACL(int aclId, int networkInterfaceId) throws SQLException {
	    Connection conn = getConnection();
	    try {
	                // Update the information - the ACL mapping should hold a disabled status
	                int type = 1;
	                AclNetworkInterface aclNetItf = NetworkInterface.getAclMapping(conn, true, networkInterfaceId);
	                if (aclNetItf != null) { // if an ACL is already mapped, it should be removed
	                    type = aclNetItf.getType();
	                    aclNetItf.delete(conn);
	                }
	                aclNetItf = NetworkInterface.createAclMapping(conn, aclId, networkInterfaceId, type, false);
	
	                conn.commit();
	    } finally {
	        closeConnection(conn);
	    }
	}

	public String[] getAllocatedIpAddress(int nicId, int subnetId) throws SQLException{
	    Connection conn = getConnection();
	    try {
	        String [] ipAddressArray = null;
	        ArrayList ipAddressList = new ArrayList();
	        Collection ipsInHistory = Subnetwork.getAddressAllocationHistoryByNic(conn, subnetId, nicId);
	        // A null history yields an empty array, so callers never receive null.
	        if(ipsInHistory!=null){
	            AddressAllocationHistory historic = null;
	            for(Iterator ipIter = ipsInHistory.iterator(); ipIter.hasNext();){
	                historic = (AddressAllocationHistory)ipIter.next();
	                ipAddressList.add(historic.getIpaddress());
	            }
	        }
	
	        ipAddressArray = new String[ipAddressList.size()];
	        for(int i =0; i<ipAddressList.size(); i++){
	            ipAddressArray[i] = (String)ipAddressList.get(i);
	        }
	        return ipAddressArray;
	    } finally {
	        closeConnection(conn);
	    }
	}

}
