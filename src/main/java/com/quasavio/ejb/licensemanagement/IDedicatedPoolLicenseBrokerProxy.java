/*
 * Local counterpart of DedicatedPoolLicenseBroker: the same four operations without
 * RemoteException, plus create, which returns the remote bean, and remove.
 */
package com.quasavio.ejb.licensemanagement;

/**
 * Local proxy for DedicatedPoolLicenseBroker.
 */
public interface IDedicatedPoolLicenseBrokerProxy {
    DedicatedPoolLicenseBroker create();
    void remove();
	/**
	 * The parameter lists match the remote interface's, so each call can forward its arguments
	 * unchanged.
	 */
	public void allocateByTemplate(int poolId, Integer resourceGroupTemplateId, Integer resourceGroupId, Integer quantity, boolean general) throws LicenseManagementException;
	public void allocate(int poolId, Integer resourceTemplateId, Integer applicationId, Integer quantity, boolean general) throws LicenseManagementException;
	public void deallocate(Integer resourceTemplateId, Integer applicationId, boolean general) throws LicenseManagementException;
	public void deallocateByResource(Integer resourceTemplateId, boolean general) throws LicenseManagementException;
}
