/*
 * Exposes dedicated-pool license allocation and release as session bean methods. Each method
 * obtains a connection with makeConnection, passes it to the DedicatedPoolLicenseBrokerImpl built
 * in ejbCreate, and closes it in a finally block, so the connection is released whether the
 * delegate returns or throws. The impl holds no connection of its own, and every call gets a fresh
 * one. ejbCreate must have run before any business method, since impl is null otherwise.
 */
package com.quasavio.ejb.licensemanagement;

import com.quasavio.ejb.util.KanahaSessionBean;

import java.sql.Connection;

import javax.ejb.SessionBean;

public class DedicatedPoolLicenseBrokerBean extends KanahaSessionBean implements
        LicenseBrokerInterface, SessionBean
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n5724-F75\n(C) Copyright Acme Software Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Software Corp.";

    /**
     * Created in ejbCreate with the inherited DAO factory and cleared in ejbRemove; every business
     * method calls through it.
     */
    DedicatedPoolLicenseBrokerImpl impl = null;

    /**
     * Allocates licenses for a software product on a host system.
     * 
     * @see com.quasavio.ejb.licensemanagement.LicenseBrokerInterface#allocate(int,
     *      java.lang.Integer, java.lang.Integer, java.lang.Integer, boolean)
     */
    public void allocate(int numberOfLicenses, Integer licenseBrokerId,
            Integer softwareProductId, Integer hostSystemId, boolean forInstall)
            throws LicenseManagementException
    {
        Connection conn = null;
        try {
            conn = makeConnection();
            impl.allocate(conn, numberOfLicenses, licenseBrokerId, softwareProductId, hostSystemId,
                    forInstall);
        } finally {
            // Runs even when makeConnection itself fails, in which case conn is still null.
            closeConnection(conn);
        }
    }
    
    /**
     * Allocates licenses by software resource template id.
     */
    public void allocateByTemplate(int numberOfLicenses, Integer licenseBrokerId,
            Integer softwareResourceTemplateId, Integer hostSystemId, boolean forInstall)
            throws LicenseManagementException
    {
        Connection conn = null;
        try {
            conn = makeConnection();
            impl.allocateByTemplate(conn, numberOfLicenses, licenseBrokerId, softwareResourceTemplateId, hostSystemId,
                    forInstall);
        } finally {
            closeConnection(conn);
        }
    }
    
    /**
     * Releases the licenses allocated to a software resource.
     */
    public void deallocateByResource(Integer softwareResourceId, boolean forUninstall)
            throws LicenseManagementException {
        Connection conn = null;
        try {
            conn = makeConnection();
            impl.deallocateByResource(conn, softwareResourceId, forUninstall);
        } finally {
            closeConnection(conn);
        }
    }
    
    /**
     * @see com.quasavio.ejb.licensemanagement.LicenseBrokerInterface#deallocate(java.lang.Integer,
     *      java.lang.Integer, boolean)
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

    public void ejbCreate() throws javax.ejb.CreateException
    {
        super.ejbCreate();
        // impl is built after the superclass create step and given the inherited daos; a business
        // method called before this would dereference a null impl.
        impl = new DedicatedPoolLicenseBrokerImpl(daos);
    }

    public void ejbRemove() throws javax.ejb.EJBException
    {
        super.ejbRemove();
        // Drops the delegate so a removed bean holds no reference to it.
        impl = null; 
    }
}
