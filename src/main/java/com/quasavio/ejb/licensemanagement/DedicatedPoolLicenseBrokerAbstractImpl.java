/*
 * Grants and releases licenses from a license pool, recording each grant as a license allocation
 * row linked to a software installation and, for limited pools, to individual license keys.
 * Subclasses implement allocate, resolve a pool id, and hand off to allocateFromPool (by product)
 * or allocateFromPoolByTemplate (by resource template, walking stacks). Before writing anything,
 * both check that the pool's install-or-start mode matches the request, that now falls within the
 * pool's date window, and that enough free keys exist. deallocate and deallocateByResource find
 * the allocation, clear the in-use flag of its keys and stamp its end time, all on the caller's
 * connection.
 */
package com.quasavio.ejb.licensemanagement;

import com.quasavio.kanaha.datacentermodel.LicenseAllocation;
import com.quasavio.kanaha.datacentermodel.LicenseKey;
import com.quasavio.kanaha.datacentermodel.LicenseKeyAllocation;
import com.quasavio.kanaha.datacentermodel.LicensePool;
import com.quasavio.kanaha.datacentermodel.SoftwareInstallation;
import com.quasavio.kanaha.datacentermodel.SoftwareModule;
import com.quasavio.kanaha.datacentermodel.SoftwareResource;
import com.quasavio.kanaha.datacentermodel.SoftwareResourceTemplate;
import com.quasavio.kanaha.datacentermodel.SoftwareResourceType;
import com.quasavio.kanaha.datacentermodel.SoftwareStack;
import com.quasavio.kanaha.datacentermodel.dao.DAOFactory;
import com.quasavio.kanaha.datacentermodel.dao.LicenseKeyDAO;
import com.quasavio.kanaha.datacentermodel.dao.LicensePoolDAO;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class DedicatedPoolLicenseBrokerAbstractImpl
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n5724-F75\n(C) Copyright Acme Software Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Software Corp.";
    
    /**
     * Stores the Dao Factory instance.
     */
    protected DAOFactory daoFactory = null;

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
    public abstract void allocate(Connection conn, int numberOfLicenses, Integer licenseBrokerId,
            Integer softwareProductId, Integer hostSystemId, boolean forInstall)
            throws com.quasavio.ejb.licensemanagement.LicenseManagementException;

    /**
     * Releases the license held by the single installation of softwareProductId on hostSystemId;
     * once the installation is found, the release steps match deallocateByResource, which starts
     * from a resource id instead.
     */
    public void deallocate(Connection conn, Integer softwareProductId,
            Integer hostSystemId, boolean forUninstall) throws LicenseManagementException
    {
        LicenseAllocation licenseAllocation = null;
        try
        {
   			// obtain the installation id by product id and system id
      		Collection softwareInstallations = SoftwareInstallation.findByManagedSystemIdAndInstallableId(conn,
            hostSystemId, softwareProductId);

     		// normally there will be only one installation found.
    		if (softwareInstallations.size() != 1) {
                // Zero matches and several matches are both reported as product-not-found; because
                // this throw sits inside the try, the catch below rewraps it under the
                // remote-exception code with this exception as the cause.
                throw new LicenseManagementException( ErrorCode.COPJEE019EccSoftwareProductwasnotfoundforid_, " " + softwareProductId );
    		}

    		SoftwareInstallation installation = (SoftwareInstallation)softwareInstallations.iterator().next();

            // Get the license allocation by installation id
            licenseAllocation = SoftwareResource.getLicenseAllocation(conn, installation.getId());

            // Check if there is a license allocated to this software module
            if (licenseAllocation == null)
            {
                // An installation without an allocation has nothing to release, so the call
                // returns normally without changes.
                return;
            }

            LicensePool pool = LicensePool.findById(conn, licenseAllocation.getLicensePoolId());
            if (pool != null)
            {
                // A release only happens for the event the pool charges on: uninstall releases
                // license-at-install pools, and forUninstall false releases license-at-start
                // pools. For example, a license-at-install pool with forUninstall false leaves the
                // allocation and keys untouched and returns normally; a missing pool likewise
                // changes nothing.
                if ( (forUninstall && pool.isLicenseAtInstall()) || (!forUninstall && pool.isLicenseAtStart()) )
                {
                    // unallocate
                    // first find all the key allocations for the allocation
                    Collection licenseKeyAllocations = LicenseAllocation
                            .getLicenseKeyAllocations(conn, licenseAllocation.getLicenseAllocationId());

                    // now make the keys free
                    Iterator iter = licenseKeyAllocations.iterator();
                    while (iter.hasNext())
                    {
                        LicenseKeyAllocation lka = (LicenseKeyAllocation) iter.next();
                        // Each key allocation points at one license key, which is loaded by that
                        // id so its in-use flag can be cleared.
                        LicenseKey licenseKey = LicenseKey.findById(conn, true, lka
                                .getLicenseKeyId());
                        // Keys already marked free are skipped, so only keys whose flag changes
                        // are written back.
                        if (licenseKey.isInUse())
                        {
                            licenseKey.setInUse(false);
                            licenseKey.update(conn);
                        }
                    }
                    // now set the end time of the allocation
                    licenseAllocation.setEndDateTime(new Timestamp(System.currentTimeMillis()));
                    // The allocation row and its key-allocation rows are kept; the release is
                    // recorded only by this end timestamp.
                    licenseAllocation.update(conn);
                }
            }
        } catch (Exception ex) {
            // Every exception from the lookups and updates, including the product-not-found one
            // above, leaves as a LicenseManagementException carrying the original as its cause.
            throw new LicenseManagementException( ErrorCode.COPJEE059EejbRemoteException, ex);
        }        
    }

    /**
     * Same release steps as deallocate, but the allocation is looked up directly by
     * softwareResourceId, so no installation search or single-match check is made; a resource with
     * no allocation returns quietly.
     */
    public void deallocateByResource(Connection conn, Integer softwareResourceId,
            boolean forUninstall) throws LicenseManagementException
    {
        LicenseAllocation licenseAllocation = null;
        try
        {
            // Get the license allocation by installation id
            licenseAllocation = SoftwareResource.getLicenseAllocation(conn, softwareResourceId);

            // Check if there is a license allocated to this software module
            if (licenseAllocation == null)
            {
                return;
            }

            LicensePool pool = LicensePool.findById(conn, licenseAllocation.getLicensePoolId());
            if (pool != null)
            {
                if ( (forUninstall && pool.isLicenseAtInstall()) || (!forUninstall && pool.isLicenseAtStart()) )
                {
                    // unallocate
                    // first find all the key allocations for the allocation
                    Collection licenseKeyAllocations = LicenseAllocation
                            .getLicenseKeyAllocations(conn, licenseAllocation.getLicenseAllocationId());

                    // now make the keys free
                    Iterator iter = licenseKeyAllocations.iterator();
                    while (iter.hasNext())
                    {
                        LicenseKeyAllocation lka = (LicenseKeyAllocation) iter.next();
                        LicenseKey licenseKey = LicenseKey.findById(conn, true, lka
                                .getLicenseKeyId());
                        if (licenseKey.isInUse())
                        {
                            licenseKey.setInUse(false);
                            licenseKey.update(conn);
                        }
                    }
                    // now set the end time of the allocation
                    licenseAllocation.setEndDateTime(new Timestamp(System.currentTimeMillis()));
                    licenseAllocation.update(conn);
                }
            }
        } catch (Exception ex) {
            throw new LicenseManagementException( ErrorCode.COPJEE059EejbRemoteException, ex);
        }
    }


    /**
     * Reserves numberOfLicenses free keys from licensePoolId and records an allocation for the
     * pending installation of softwareProductId on hostSystemId. Nothing is written until the
     * mode, date-window and key-count checks all pass; a null pool id, a missing pool or a mode
     * mismatch each return without error.
     */
    protected void allocateFromPool(Connection conn, int numberOfLicenses,
            final Integer licensePoolId, Integer licenseBrokerId, Integer softwareProductId,
            Integer hostSystemId, boolean forInstall) throws LicenseManagementException
    {
        // trivial acceptance
        if (numberOfLicenses <= 0)
        {
            return;
        }

        // daoFactory is set by the subclass constructor; if it were still null this line would
        // throw a NullPointerException outside the try.
        LicensePoolDAO licensePoolDao = daoFactory.getLicensePoolDao();

        try
        {
            if (licensePoolId == null)
            {
                // no license pool to allocate from
                return;
            }

            LicensePool licensePool = licensePoolDao.findByPoolId(conn, licensePoolId);
            if (licensePool == null)
            {
                return;
            }

            // forInstall true needs a license-at-install pool and false needs a license-at-start
            // pool. For example, a license-at-start pool called with forInstall true is skipped
            // silently and no allocation is made.
            if ( (forInstall && licensePool.isLicenseAtInstall()) || (!forInstall && licensePool.isLicenseAtStart()) )
            {
                // check if the license pool is within its time limits
                Timestamp now = new Timestamp(System.currentTimeMillis());

                // A null fromDate or toDate leaves that side of the window open. For example, with
                // fromDate set to tomorrow and no toDate, now is before fromDate and the
                // expired-license error is thrown with the pool id as its parameter.
                if ( (licensePool.getFromDate() != null && now.before(licensePool.getFromDate()))
                    || (licensePool.getToDate() != null && now.after(licensePool.getToDate())) )
                {
                    String[] params = {licensePoolId.toString()};
                    throw new LicenseManagementException( ErrorCode.COPJEE047EejbExpiredLicense, params );
                }

                // get the list of free keys of the pool
                LicenseKeyDAO licenseKeyDao = daoFactory.getLicenseKeyDao(); 
                   
                // Stays empty for unlimited pools; for limited pools it ends holding exactly
                // numberOfLicenses keys, or the method throws.
                Collection availableLicenseKeys = new ArrayList(numberOfLicenses);
                if (!licensePool.isUnlimited()) {
	                // ids of the keys of the pool that are not in use
	                Collection allkeys = new SqlStatementTemplate(conn) {
	                    protected String getSql() {
	                        return " SELECT lk.license_key_id FROM    license_key lk WHERE    lk.license_pool_id = ?    AND lk.in_use = ?";
	                    }

	                    protected void bindParams(PreparedStatement stmt) throws SQLException {
	                        SqlStatementTemplate.setInteger(stmt, 1, licensePoolId);
	                        SqlStatementTemplate.setBoolean(stmt, 2, false);
	                    }

	                    protected Object getValueObject(ResultSet rset) throws SQLException {
	                        return new Integer(rset.getInt(1));
	                    }
	                }.select(true);
	
	                Iterator iter = allkeys.iterator();
	
	                // Keys are taken in the order the query returns them, stopping at the
	                // requested count. For example, with five free keys and numberOfLicenses 2,
	                // only the first two ids are loaded through the key DAO.
	                while (iter.hasNext() && availableLicenseKeys.size() < numberOfLicenses)
	                {
	                    Integer keyId = (Integer) iter.next();
	                    LicenseKey lk = licenseKeyDao.findByKeyId(conn, keyId);
	                    availableLicenseKeys.add(lk);
	                }
	                
	                // check if we have enough keys
	                if (availableLicenseKeys.size() < numberOfLicenses)
	                {
	                    String[] params = {Integer.toString(numberOfLicenses), licensePoolId.toString()};
	                    throw new LicenseManagementException( ErrorCode.COPJEE058EejbOutOfSoftwareLicenses, params );
	                }
                }

                // allocate license
                LicenseAllocation licenseAllocation = LicenseAllocation.createLicenseAllocation(
                        conn, licensePoolId, new java.sql.Timestamp(System.currentTimeMillis()), licenseBrokerId);

      			// obtain the installation and link it to the license allocation
                Collection resources = SoftwareInstallation.findPendingByInstallableIdAndSystemId(conn, softwareProductId, hostSystemId);
        		// The product must have exactly one pending installation on the host; none or
        		// several are both reported as product-not-found, and this error is not caught
        		// below, so it reaches the caller with its own code.
        		if (resources.isEmpty() || resources.size() > 1){

                    throw new LicenseManagementException( ErrorCode.COPCOM088EdcmSoftwareProduct_NotFound, " " + softwareProductId );
        			
        		}
        		// Links the allocation to that installation's id; deallocate looks the allocation
        		// up by this same installation id.
        		licenseAllocation.setSoftwareResourceId(
        				new Integer(((SoftwareInstallation)resources.iterator().next()).getId()));
                licenseAllocation.update(conn);

                // Assign the keys; unlimited pools need none
                int licenseAllocationId = licenseAllocation.getLicenseAllocationId();
                // Each reserved key gets one key-allocation row under the new allocation id; these
                // rows are what deallocate walks to free the keys again.
                if (!licensePool.isUnlimited()) {
                    Iterator iterator = availableLicenseKeys.iterator();
                    while (iterator.hasNext())
                    {
                        LicenseKey licenseKey = (LicenseKey) iterator.next();
                        licenseKey.createLicenseKeyAllocation(conn, licenseAllocationId);
                    }
                }
            }
        } catch (SQLException e) {
            throw new LicenseManagementException( ErrorCode.COPJEE059EejbRemoteException, e);
        }
    }

    /**
     * Allocate the licenses based on a SoftwareResourceTemplate Id
     * 
     * @param conn
     * @param numberOfLicenses Multiple is supported
     * @param licensePoolId Numeric ID of the LicensePool to allocate from
     * @param licenseBrokerId Numeric ID of LicenseBroker struct in pool
     * @param softwareTemplateId Numeric ID of SoftwareResourceTemplate
     * @param hostSystemId Numeric ID of ManagedSystem for installation
     * @param forInstall If true, applies check for license-at-install
     *            otherwise applies check for license-at-start
     */
    protected void allocateFromPoolByTemplate(Connection conn,
            int numberOfLicenses, final Integer licensePoolId, Integer licenseBrokerId,
            Integer softwareTemplateId, Integer hostSystemId, boolean forInstall) throws com.quasavio.ejb.licensemanagement.LicenseManagementException
    {
        // trivial acceptance
        if (numberOfLicenses <= 0)
        {
            return;
        }

        // Follows the same no-op rules and the same mode, date-window and free-key checks as
        // allocateFromPool; only the way the allocation is attached to installations differs.
        LicensePoolDAO licensePoolDao = daoFactory.getLicensePoolDao();
        
        try
        {
            if (licensePoolId == null)
            {
                // no license pool to allocate from
                return;
            }

            LicensePool licensePool = licensePoolDao.findByPoolId(conn, licensePoolId);
            if (licensePool == null)
            {
                return;
            }

            if ( (forInstall && licensePool.isLicenseAtInstall()) || (!forInstall && licensePool.isLicenseAtStart()) )
            {
                // check if the license pool is within its time limits
                Timestamp now = new Timestamp(System.currentTimeMillis());

                if ( (licensePool.getFromDate() != null && now.before(licensePool.getFromDate()))
                    || (licensePool.getToDate() != null && now.after(licensePool.getToDate())) )
                {
                    String[] params = {licensePoolId.toString()};
                    throw new LicenseManagementException( ErrorCode.COPJEE047EejbExpiredLicense, params );
                }

                // get the list of free keys of the pool
                LicenseKeyDAO licenseKeyDao = daoFactory.getLicenseKeyDao();
                   
                
                Collection availableLicenseKeys = new ArrayList(numberOfLicenses);
                if (!licensePool.isUnlimited()) {
                
	                // ids of the keys of the pool that are not in use
	                Collection allkeys = new SqlStatementTemplate(conn) {
	                    protected String getSql() {
	                        return " SELECT lk.license_key_id FROM    license_key lk WHERE    lk.license_pool_id = ?    AND lk.in_use = ?";
	                    }

	                    protected void bindParams(PreparedStatement stmt) throws SQLException {
	                        SqlStatementTemplate.setInteger(stmt, 1, licensePoolId);
	                        SqlStatementTemplate.setBoolean(stmt, 2, false);
	                    }

	                    protected Object getValueObject(ResultSet rset) throws SQLException {
	                        return new Integer(rset.getInt(1));
	                    }
	                }.select(true);
	
	                Iterator iter = allkeys.iterator();
	
	                while (iter.hasNext() && availableLicenseKeys.size() < numberOfLicenses)
	                {
	                    Integer keyId = (Integer) iter.next();
	                    LicenseKey lk = licenseKeyDao.findByKeyId(conn, keyId);
	                    availableLicenseKeys.add(lk);
	                }
	                
	                // check if we have enough keys
	                if (availableLicenseKeys.size() < numberOfLicenses)
	                {
	                    String[] params = {Integer.toString(numberOfLicenses), licensePoolId.toString()};
	                    throw new LicenseManagementException( ErrorCode.COPJEE058EejbOutOfSoftwareLicenses, params );
	                }
                }
                
                // The template's module decides the shape of the grant: if the module is a
                // software stack, one allocation is made per installation template found beneath
                // it, otherwise a single allocation is made for this template.
                SoftwareResourceTemplate srt = SoftwareResourceTemplate.findById(conn, false, softwareTemplateId);
                // If the template id represents a stack then check its
                // installables
                SoftwareModule softwareModule = srt.getSoftwareModule(conn, false);
                SoftwareStack stack = SoftwareStack.findSoftwareStackById(conn, false, softwareModule.getId());
                if (stack != null) {
                    // The same reserved key list goes to every allocation created in the stack
                    // walk; with two installation templates and one requested key, both
                    // allocations get a key-allocation row for that one key.
                    handleStackEntries(srt, hostSystemId, licenseBrokerId, licensePoolId,
                                   availableLicenseKeys, conn);
                } else {
                    createInstallationAndLicenseAllocation(new Integer(srt.getId()), hostSystemId, licenseBrokerId, licensePoolId, availableLicenseKeys, conn );
                }
            }
        } catch (SQLException e) {
            // As in allocateFromPool, only SQL errors are rewrapped; the checks' own exceptions
            // pass through.
            throw new com.quasavio.ejb.licensemanagement.LicenseManagementException( ErrorCode.COPJEE059EejbRemoteException, e ); 
        }
    }
    
    /**
     * Inserts an allocation starting now, attaches it to the pending installation for
     * softwareTemplateId on hostSystemId, and, for limited pools, adds one key-allocation row per
     * key in availableLicenseKeys. It runs once per template, so possibly many times for one
     * stack.
     */
    private void createInstallationAndLicenseAllocation(Integer softwareTemplateId,
            Integer hostSystemId,
            Integer licenseBrokerId,
            Integer licensePoolId,
            Collection availableLicenseKeys,
            java.sql.Connection conn) throws SQLException {
        LicenseAllocation licenseAllocation = LicenseAllocation.createLicenseAllocation(
                conn, licensePoolId, new java.sql.Timestamp(System.currentTimeMillis()), licenseBrokerId);

        // The finder returns one installation object rather than a collection, so no count check
        // is made here.
        SoftwareInstallation installation = SoftwareInstallation.findPendingByTemplateIdAndSystemId(conn, softwareTemplateId, hostSystemId);
        licenseAllocation.setSoftwareResourceId(installation.getIntegerId());
        licenseAllocation.update(conn);

        // Assign the keys; unlimited pools need none
        int licenseAllocationId = licenseAllocation.getLicenseAllocationId();

        // The pool is fetched again because only its id is passed in; its unlimited flag decides
        // whether key rows are written.
        LicensePoolDAO licensePoolDao = daoFactory.getLicensePoolDao();
        LicensePool licensePool = licensePoolDao.findByPoolId(conn, licensePoolId);
        
        if (!licensePool.isUnlimited()) {
            Iterator iterator = availableLicenseKeys.iterator();
            while (iterator.hasNext())
            {
                LicenseKey licenseKey = (LicenseKey) iterator.next();
                licenseKey.createLicenseKeyAllocation(conn, licenseAllocationId);
            }
        }
    }

    /**
     * Walks the children of srt depth first: a child whose module is itself a stack is descended
     * into, a child of installation type gets its own allocation, and any other child is passed
     * over. Leaf templates end the recursion.
     */
    private void handleStackEntries(SoftwareResourceTemplate srt,
            Integer hostSystemId,
            Integer licenseBrokerId,
            Integer licensePoolId,
            Collection availableLicenseKeys,
            java.sql.Connection conn) throws SQLException {
        Collection childrenSRTs = srt.getChildrenTemplates(conn, false);
        Iterator iterator = childrenSRTs.iterator();
        while (iterator.hasNext()) {
            SoftwareResourceTemplate childSrt = (SoftwareResourceTemplate) iterator.next();
            SoftwareModule softwareModule = childSrt.getSoftwareModule(conn, false);
            SoftwareStack stack = SoftwareStack.findSoftwareStackById(conn, false, softwareModule.getId());
            
            if (stack != null) {
                // this is a stack entry. Handle it recursively
                handleStackEntries(childSrt, hostSystemId, licenseBrokerId, licensePoolId, availableLicenseKeys, conn);
            } else {
                // this maybe an installation
                if ( childSrt.getSoftwareResourceType() == SoftwareResourceType.INSTALLATION.getId() ) {
                    createInstallationAndLicenseAllocation(new Integer(childSrt.getId()), hostSystemId, licenseBrokerId, licensePoolId, availableLicenseKeys, conn );
                }
            }
        }
    }
}
