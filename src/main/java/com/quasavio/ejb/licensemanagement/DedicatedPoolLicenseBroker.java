/*
 * Remote EJB interface for allocating and releasing licenses from a pool. Every method returns
 * nothing and reports failure through LicenseManagementException or RemoteException.
 */
package com.quasavio.ejb.licensemanagement;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * @ejb.interface extends="javax.ejb.EJBObject"
 * 
 */
public interface DedicatedPoolLicenseBroker extends EJBObject {
	/**
	 * poolId is a primitive int while the other ids and quantity are Integer objects, so callers
	 * can pass null for those but not for the pool.
	 */
	public void allocate(int poolId, Integer resourceTemplateId, Integer applicationId, Integer quantity, boolean general) throws LicenseManagementException, RemoteException;
	public void allocateByTemplate(int poolId, Integer resourceGroupTemplateId, Integer resourceGroupId, Integer quantity, boolean general) throws LicenseManagementException, RemoteException;
	/**
	 * Neither deallocation method takes a pool id or a quantity.
	 */
	public void deallocate(Integer resourceTemplateId, Integer applicationId, boolean general) throws LicenseManagementException, RemoteException;
	public void deallocateByResource(Integer resourceTemplateId, boolean general) throws LicenseManagementException, RemoteException;
}
