/*
 * Session bean front for license allocation that delegates to a LicenseAllocationImpl built in
 * ejbCreate from the inherited DAO factory and this bean's session context. Every business method
 * follows one pattern: open a connection with makeConnection, hand it to the matching impl method,
 * and close it in finally whether the call succeeds or throws. Besides the allocate that takes a
 * count and broker id, shorter allocate and allocateByTemplate overloads take only the product or
 * template, host system and install flag. Release is keyed either by product and host or by
 * resource id.
 */
package com.quasavio.ejb.licensemanagement;

import com.quasavio.ejb.util.KanahaSessionBean;

import java.sql.Connection;

import javax.ejb.SessionBean;

public class LicenseAllocationBean extends KanahaSessionBean implements SessionBean
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n5724-F75\n(C) Copyright Acme Software Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Software Corp.";
    
    /**
     * Null until ejbCreate and again after ejbRemove; every business method dereferences it.
     */
    LicenseAllocationImpl impl = null;
	/**
	 * Allocates licenses for a software product on a host system.
	 *
	 * @see com.quasavio.ejb.licensemanagement.LicenseBrokerInterface#allocate(int, java.lang.Integer, java.lang.Integer, java.lang.Integer, boolean)
	 */
	public void allocate(int numberOfLicenses, Integer licenseBrokerId,
							  Integer softwareProductId, Integer hostSystemId, boolean forInstall)
		throws LicenseManagementException
	{
        
        Connection conn = null;
        try {
            conn = makeConnection();
            impl.allocate( conn, numberOfLicenses, licenseBrokerId,
                    softwareProductId, hostSystemId, forInstall );
        } finally {
            // Closing in finally releases the connection even when impl throws
            // LicenseManagementException or a runtime exception.
            closeConnection(conn);
        }
	}
	
	/**
	 * Allocates licenses for a software product on a host system.
	 */
	public void allocate(Integer softwareProductId, Integer hostSystemId, boolean forInstall)
		throws LicenseManagementException
	{
        Connection conn = null;
        try {
            conn = makeConnection();
            // Unlike the overload above, no count or broker id is supplied, so whatever the impl
            // allocates rests on the product, host and flag alone.
            impl.allocate(conn, softwareProductId, 
                    hostSystemId, forInstall );
        } finally {
            closeConnection(conn);
        }
	}
	
	/**
	 * Allocates licenses by software resource template id.
	 */
	public void allocateByTemplate(Integer softwareResourceTemplateId, Integer hostSystemId, boolean forInstall)
		throws LicenseManagementException
	{
        Connection conn = null;
        try {
            conn = makeConnection();
            impl.allocateByTemplate(conn,  
                    softwareResourceTemplateId, hostSystemId, forInstall );
        } finally {
            closeConnection(conn);
        }
	}
	
	/**
	 * @see com.quasavio.ejb.licensemanagement.LicenseBrokerInterface#deallocate(java.lang.Integer, java.lang.Integer, boolean)
	 */
	public void deallocate(Integer softwareProductId, Integer hostSystemId, boolean forUninstall)
		throws LicenseManagementException
	{
        Connection conn = null;
        try {
            conn = makeConnection();
            impl.deallocate(conn, softwareProductId, hostSystemId, forUninstall);
        } finally {
            closeConnection(conn);
        }
	}
	
	/**
	 * Releases the licenses allocated to a software resource.
	 */
	public void deallocateByResource(Integer softwareResourceId, boolean forUninstall)
		throws LicenseManagementException
	{
        Connection conn = null;
        try {
            conn = makeConnection();
            impl.deallocateByResource(conn,  softwareResourceId, forUninstall);
        } finally {
            closeConnection(conn);
        }

	}

	public void ejbCreate() throws javax.ejb.CreateException
	{
		super.ejbCreate();
        // This impl also receives the session context, and it is constructed only after the
        // superclass create step has run.
        impl = new LicenseAllocationImpl( daos, getSessionContext() );
	}

	public void ejbRemove() throws javax.ejb.EJBException
	{
		super.ejbRemove();
        impl = null;
	}
}
