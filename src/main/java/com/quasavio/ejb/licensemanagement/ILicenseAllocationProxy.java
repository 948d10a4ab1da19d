/*
 * Local counterpart of LicenseAllocation: the five operations keep LicenseManagementException but
 * drop RemoteException, and create returns the remote bean.
 */
package com.quasavio.ejb.licensemanagement;

/**
 * Local proxy for LicenseAllocation EJB.
 */
public interface ILicenseAllocationProxy {
    LicenseAllocation create();
    void remove();
	public void allocate(Integer resourceId, Integer deployableObjectId, boolean force) throws LicenseManagementException;
	public void allocateByTemplate(Integer resourceId, Integer modelId, boolean force) throws LicenseManagementException;
	/**
	 * The two allocate overloads differ in arity. This five-argument form starts with a primitive
	 * int, while the three-argument form above starts with an Integer.
	 */
	public void allocate(int appId, Integer deployId, Integer validId, Integer mode, boolean ibmLic) throws LicenseManagementException;
	public void deallocate(Integer deployId, Integer serverId, boolean ibmLic) throws LicenseManagementException;
	public void deallocateByResource(Integer serverId, boolean ibmLic) throws LicenseManagementException;

}
