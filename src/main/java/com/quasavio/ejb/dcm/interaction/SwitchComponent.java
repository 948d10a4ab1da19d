package com.quasavio.ejb.dcm.interaction;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * EJB component, used to interact with TPM asynchronously to enforce switch settings. 
 * @ejb.interface
 */
public interface SwitchComponent extends EJBObject {
	/** 
	 * @ejb.interface-method
	 * @ejb.facade-method
	 */
	public Integer clearVLANFromSwitchEndpoint(int resTemplateId,
			int sourceResourceId, int vLANId) throws DcmInteractionException,
			RemoteException;

	/** 
	 * @ejb.interface-method
	 * @ejb.facade-method
	 */
	public Integer carryVLANThroughSwitchEndpoint(int resTemplateId,
			int sourceResourceId, int vLANId) throws DcmInteractionException,
			RemoteException;

	/** 
	 * @ejb.interface-method
	 * @ejb.facade-method
	 */
	public Integer movePortToVLAN(int resTemplateId, int sourceResourceId, int oldVLANId, String portId, int vLANId) throws DcmInteractionException,
			RemoteException;
	
	/** 
	 * @ejb.interface-method
	 * @ejb.facade-method
	 */
	public Integer 	turnPortOn(int resTemplateId, String resourceConnectivityId, int endpointNumber) throws DcmInteractionException,
			RemoteException;

	/** 
	 * @ejb.interface-method
	 * @ejb.facade-method
	 */
	public Integer 	turnPortOff(int resTemplateId, String resourceConnectivityId, int sourceEndpointId) throws DcmInteractionException,
			RemoteException;

	/** 
	 * @ejb.interface-method
	 * @ejb.facade-method
	 */
	public Integer removeVLAN(int resTemplateId, int vLANId) throws DcmInteractionException,	RemoteException;

	/** 
	 * @ejb.interface-method
	 * @ejb.facade-method
	 */
	public Integer createVLAN(int resTemplateId, String vLANELementName, int vLANId) throws DcmInteractionException,	RemoteException;

	/** 
	 * @ejb.interface-method
	 * @ejb.facade-method
	 */
	public Integer changeSwitchEndpointAttributes(int resTemplateId, int sourceResourceId, String attributeName, String attributeValue) throws DcmInteractionException,
			RemoteException;	

}
