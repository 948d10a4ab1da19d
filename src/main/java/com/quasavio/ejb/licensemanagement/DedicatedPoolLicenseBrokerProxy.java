/*
 * Forwards each licence call to the remote DedicatedPoolLicenseBroker bean. create looks up the
 * home under its JNDI name and builds the bean. Each business method hands run a lambda that calls
 * the bean's method of the same name with unchanged arguments. Allocation can name either a
 * software product or a software resource template, and deallocation either a product on a host or
 * a single software resource.
 */
package com.quasavio.ejb.licensemanagement;

import com.quasavio.ejb.util.KanahaEJBProxy;

/**
 * Client side of the DedicatedPoolLicenseBroker bean (see KanahaEJBProxy); a licence broker row
 * names this class, and LicenseAllocation calls it by method name.
 */
public class DedicatedPoolLicenseBrokerProxy extends KanahaEJBProxy<DedicatedPoolLicenseBroker>
		implements IDedicatedPoolLicenseBrokerProxy {

	/**
	 * Looks up DedicatedPoolLicenseBrokerHome.JNDI_NAME through the inherited create and casts the
	 * home it finds, so a wrong binding under that name fails with ClassCastException.
	 */
	public DedicatedPoolLicenseBroker create() {
		return create(DedicatedPoolLicenseBrokerHome.JNDI_NAME, home -> ((DedicatedPoolLicenseBrokerHome) home).create());
	}

	/**
	 * Ids are boxed Integers and are passed to the bean as they are, nulls included; forInstall is
	 * forwarded unchanged.
	 */
	public void allocate(int numberOfLicenses, Integer licenseBrokerId, Integer softwareProductId, Integer hostSystemId,
			boolean forInstall) throws LicenseManagementException {
		run(bean -> bean.allocate(numberOfLicenses, licenseBrokerId, softwareProductId, hostSystemId, forInstall));
	}

	public void allocateByTemplate(int numberOfLicenses, Integer licenseBrokerId, Integer softwareResourceTemplateId,
			Integer hostSystemId, boolean forInstall) throws LicenseManagementException {
		run(bean -> bean.allocateByTemplate(numberOfLicenses, licenseBrokerId, softwareResourceTemplateId, hostSystemId,
				forInstall));
	}

	public void deallocate(Integer softwareProductId, Integer hostSystemId, boolean forUninstall)
			throws LicenseManagementException {
		run(bean -> bean.deallocate(softwareProductId, hostSystemId, forUninstall));
	}

	public void deallocateByResource(Integer softwareResourceId, boolean forUninstall) throws LicenseManagementException {
		run(bean -> bean.deallocateByResource(softwareResourceId, forUninstall));
	}
}
