/*
 * Remote EJB interface for license allocation, with two allocate overloads, a template-based
 * allocation and two deallocation methods. All of them are void and fail with
 * LicenseManagementException or RemoteException.
 */
package com.quasavio.ejb.licensemanagement;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * @ejb.interface extends="javax.ejb.EJBObject"
 * 
 */
public interface LicenseAllocation extends EJBObject {
	public void allocate(Integer resourceApplianceId, Integer deployableObjectId, boolean licReserveMore) throws LicenseManagementException, RemoteException;
	public void allocateByTemplate(Integer resourcetemplateId, Integer modelId, boolean isBoolean) throws LicenseManagementException, RemoteException;
	/**
	 * Matches the parameter types of DedicatedPoolLicenseBroker.allocate: an int, three Integers
	 * and a boolean. The two deallocation methods below also match that interface's signatures.
	 */
	public void allocate(int poolId, Integer resourceId, Integer applicationId, Integer quantity, boolean general) throws LicenseManagementException, RemoteException;
	public void deallocate(Integer resourceId, Integer applicationId, boolean general) throws LicenseManagementException, RemoteException;
	public void deallocateByResource(Integer resourceId, boolean general) throws LicenseManagementException, RemoteException;
}
