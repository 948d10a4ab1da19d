/*
 * Wraps firewall access-list operations as deployment requests. Each method builds a new
 * DERequestParameters keyed by the constants below. It passes it, with the firewall id as target
 * and a Firewall.* operation name, to the inherited createDeploymentRequest and returns the
 * Integer id that call yields. addACL and removeACL carry only the firewall and ACL ids. enableACL
 * and disableACL add the destination network interface, and only enableACL adds a type.
 */
package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

public class FirewallComponentBean extends BaseComponent implements SessionBean {
	private static TIOLogger log = TIOLogger
			.getTIOLogger(FirewallComponentBean.class);

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	// parameters
    private static final String FIREWALL_ID_PARAM_NAME = "FirewallID";
    private static final String ACL_ID_PARAM_NAME = "ACLID";
    private static final String ACL_TYPE_PARAM_NAME = "ACLType";
    private static final String DEST_NETITF_ID_PARAM_NAME = "DestinationNetworkInterfaceID";

	/**
	 * Example: addACL(5, 12) stores FirewallID=5 and ACLID=12 and requests Firewall.AddACL against
	 * target 5. removeACL builds the same two keys for Firewall.RemoveACL.
	 */
	public Integer addACL(int firewallID, int aclID) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(FIREWALL_ID_PARAM_NAME, firewallID);
            params.put(ACL_ID_PARAM_NAME, aclID);
            Integer deploymentRequestID = createDeploymentRequest(firewallID, "Firewall.AddACL", params);
            return deploymentRequestID;
        } 
        catch (RuntimeException ex) {
            // Only RuntimeException, which includes EJBException, is logged and rethrown here.
            // DcmInteractionException passes up without logging, and each later method repeats
            // this handler.
            log.errorMessage(ex);
            throw ex;
        }
    }

	public Integer removeACL(int firewallID, int aclID) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(FIREWALL_ID_PARAM_NAME, firewallID);
            params.put(ACL_ID_PARAM_NAME, aclID);
            Integer deploymentRequestID = createDeploymentRequest(firewallID, "Firewall.RemoveACL", params);
            return deploymentRequestID;
        } 
        catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }
	
	/**
	 * In the signature the interface id comes before aclID, and type is stored under ACLType.
	 * Example: enableACL(5, 30, 12, 1) stores FirewallID=5, ACLID=12,
	 * DestinationNetworkInterfaceID=30 and ACLType=1 for Firewall.EnableACL on target 5.
	 */
	public Integer enableACL(int firewallID, int destinationNetworkInterfaceID,
			int aclID, int type) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(FIREWALL_ID_PARAM_NAME, firewallID);
            params.put(ACL_ID_PARAM_NAME, aclID);
            params.put(DEST_NETITF_ID_PARAM_NAME, destinationNetworkInterfaceID);
            params.put(ACL_TYPE_PARAM_NAME, type);
            Integer deploymentRequestID = createDeploymentRequest(firewallID, "Firewall.EnableACL", params);
            return deploymentRequestID;
        } 
        catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }

	/**
	 * disableACL sends the same keys as enableACL except ACLType, since it takes no type argument.
	 */
	public Integer disableACL(int firewallID, int destinationNetworkInterfaceID,
			int aclID) throws EJBException, DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters();
            params.put(FIREWALL_ID_PARAM_NAME, firewallID);
            params.put(ACL_ID_PARAM_NAME, aclID);
            params.put(DEST_NETITF_ID_PARAM_NAME, destinationNetworkInterfaceID);
            Integer deploymentRequestID = createDeploymentRequest(firewallID, "Firewall.DisableACL", params);
            return deploymentRequestID;
        } 
        catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
	}

}
