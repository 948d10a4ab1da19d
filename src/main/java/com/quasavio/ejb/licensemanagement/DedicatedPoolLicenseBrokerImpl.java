package com.quasavio.ejb.licensemanagement;

import com.quasavio.kanaha.datacentermodel.LicenseBroker;
import com.quasavio.kanaha.datacentermodel.dao.DAOFactory;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Broker that allocates only from the single pool referenced by its LicenseBroker record.
 */
public class DedicatedPoolLicenseBrokerImpl extends DedicatedPoolLicenseBrokerAbstractImpl
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n5724-F75\n(C) Copyright Acme Software Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Software Corp.";
    
    /**
     * Stores the Dao Factory instance.
     */
    protected DedicatedPoolLicenseBrokerImpl(DAOFactory daos) {
        // The factory must be set here, because the inherited allocation methods read daoFactory
        // without a null check.
        this.daoFactory = daos;
    }

    /**
     * Allocate the licenses.
     * 
     * @param conn
     * @param numberOfLicenses Multiple is supported
     * @param licenseBrokerId Numeric ID of LicenseBroker struct in pool
     * @param softwareProductId Numeric ID of SoftwareProduct gaining a license
     * @param hostSystemId Numeric ID of ManagedSystem for installation
     * @param forInstall If true, applies check for license-at-install
     *            otherwise applies check for license-at-start
     */
    public void allocate(Connection conn, int numberOfLicenses, Integer licenseBrokerId,
                                Integer softwareProductId, Integer hostSystemId, boolean forInstall)
            throws com.quasavio.ejb.licensemanagement.LicenseManagementException
    {
        
        // trivial acceptance
        if (numberOfLicenses == 0)
        {
            // Only zero returns here. Negative counts reach allocateFromPool, which also returns
            // for them without allocating.
            return;
        }
        
        try
        {
            LicenseBroker licenseBroker = daoFactory.getLicenseBrokerDao().findByBrokerId(conn, licenseBrokerId);
                    
            // An unknown broker id is an error. A broker whose pool id is null is not:
            // allocateFromPool treats it as nothing to allocate.
            if (licenseBroker == null)
                        throw new LicenseManagementException( ErrorCode.COPJEE016EccLicenseBrokerwasnotfoundforid_, "" + licenseBrokerId );
            
            // The broker's pool is the only source of keys, and no other pool is tried.
            Integer licensePoolId = licenseBroker.getLicensePoolId();
            
            allocateFromPool(conn, numberOfLicenses, licensePoolId, licenseBrokerId, 
                    softwareProductId, hostSystemId, forInstall );
        }
        
        catch (SQLException e)
        {
                    // Only SQL failures are wrapped here. A LicenseManagementException from the
                    // lookup or the allocation passes through unchanged.
                    throw new LicenseManagementException( ErrorCode.COPJEE059EejbRemoteException, e );
        }
    }

    
    /**
     * Allocate the licenses.
     * 
     * @param conn
     * @param numberOfLicenses Multiple is supported
     * @param licenseBrokerId Numeric ID of LicenseBroker struct in pool
     * @param softwareResourceTemplateId Numeric ID of SoftwareResourceTemplate
     * @param hostSystemId Numeric ID of ManagedSystem for installation
     * @param forInstall If true, applies check for license-at-install
     *            otherwise applies check for license-at-start
     */
    public void allocateByTemplate(Connection conn, int numberOfLicenses, Integer licenseBrokerId,
                                Integer softwareResourceTemplateId, Integer hostSystemId, boolean forInstall)
            throws com.quasavio.ejb.licensemanagement.LicenseManagementException
    {
        
        // trivial acceptance
        if (numberOfLicenses == 0)
        {
            // Negative counts reach allocateFromPoolByTemplate, which also returns for them
            // without allocating.
            return;
        }
        
        try
        {
            LicenseBroker licenseBroker = daoFactory.getLicenseBrokerDao().findByBrokerId(conn, licenseBrokerId);
                    
            if (licenseBroker == null)
                        throw new LicenseManagementException( ErrorCode.COPJEE016EccLicenseBrokerwasnotfoundforid_, "" + licenseBrokerId );
            
            Integer licensePoolId = licenseBroker.getLicensePoolId();
            
            allocateFromPoolByTemplate(conn, numberOfLicenses, licensePoolId, licenseBrokerId, 
                    softwareResourceTemplateId, hostSystemId, forInstall );        
        }
        
        catch (SQLException e)
        {
                    throw new LicenseManagementException( ErrorCode.COPJEE059EejbRemoteException, e );
        }
    }
}
