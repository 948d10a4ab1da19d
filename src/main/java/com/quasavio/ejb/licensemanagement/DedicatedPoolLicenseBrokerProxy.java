package com.quasavio.ejb.licensemanagement;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Client side of the DedicatedPoolLicenseBroker bean; a licence broker row names this class, and
 * LicenseAllocation calls it by method name. Each call looks the home up by its JNDI name,
 * creates a bean, makes the call and removes the bean.
 */
public class DedicatedPoolLicenseBrokerProxy implements IDedicatedPoolLicenseBrokerProxy {

	private DedicatedPoolLicenseBroker bean = null;

	public DedicatedPoolLicenseBroker create() {
		try {
			Context ctx = new InitialContext();
			try {
				bean = ((DedicatedPoolLicenseBrokerHome) ctx.lookup(DedicatedPoolLicenseBrokerHome.JNDI_NAME)).create();
			} finally {
				ctx.close();
			}
			return bean;
		} catch (Exception e) {
			throw new EJBException(e);
		}
	}

	public void remove() {
		if (bean != null) {
			try {
				bean.remove();
			} catch (Exception e) {
				throw new EJBException(e);
			} finally {
				bean = null;
			}
		}
	}

	public void allocate(int numberOfLicenses, Integer licenseBrokerId, Integer softwareProductId, Integer hostSystemId,
			boolean forInstall) throws LicenseManagementException {
		try {
			create().allocate(numberOfLicenses, licenseBrokerId, softwareProductId, hostSystemId, forInstall);
		} catch (RemoteException e) {
			throw new EJBException(e);
		} finally {
			remove();
		}
	}

	public void allocateByTemplate(int numberOfLicenses, Integer licenseBrokerId, Integer softwareResourceTemplateId,
			Integer hostSystemId, boolean forInstall) throws LicenseManagementException {
		try {
			create().allocateByTemplate(numberOfLicenses, licenseBrokerId, softwareResourceTemplateId, hostSystemId,
					forInstall);
		} catch (RemoteException e) {
			throw new EJBException(e);
		} finally {
			remove();
		}
	}

	public void deallocate(Integer softwareProductId, Integer hostSystemId, boolean forUninstall)
			throws LicenseManagementException {
		try {
			create().deallocate(softwareProductId, hostSystemId, forUninstall);
		} catch (RemoteException e) {
			throw new EJBException(e);
		} finally {
			remove();
		}
	}

	public void deallocateByResource(Integer softwareResourceId, boolean forUninstall) throws LicenseManagementException {
		try {
			create().deallocateByResource(softwareResourceId, forUninstall);
		} catch (RemoteException e) {
			throw new EJBException(e);
		} finally {
			remove();
		}
	}
}
