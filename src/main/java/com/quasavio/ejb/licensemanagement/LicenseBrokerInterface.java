/*
 * Declares the broker proxy operations and the method names that LicenseAllocationImpl passes to
 * Evaluator. Those names must match the proxy class's methods exactly, because the proxy is never
 * cast to this interface.
 */
package com.quasavio.ejb.licensemanagement;

public interface LicenseBrokerInterface {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n0000-000\n(C) Copyright Example Vendor Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";

	public static final String ALLOCATE_METHOD_NAME = "allocate";
	public static final String ALLOCATE_BY_TEMPLATE_METHOD_NAME = "allocateByTemplate";
	public static final String DEALLOCATE_METHOD_NAME = "deallocate";
	public static final String DEALLOCATE_BY_RESOURCE_METHOD_NAME = "deallocateByResource";


	/**
	 * The parameter order matches the argument arrays built in LicenseAllocationImpl.
	 */
	void allocate (int numberOfLicenses, Integer licenseBrokerId, Integer softwareProductId, Integer hostSystemId, boolean forInstall ) throws LicenseManagementException;

	void deallocate(Integer softwareProductId, Integer hostSystemId, boolean forUninstall) throws LicenseManagementException;

}
