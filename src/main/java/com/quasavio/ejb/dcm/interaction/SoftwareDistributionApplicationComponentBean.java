/*
 * Offers two stateless session bean methods that register or unregister a third-party software
 * package with a software distribution application. Each method builds a DERequestParameters map
 * holding both IDs under fixed keys. It passes that map, with an operation name prefixed
 * "SoftwareDistributionApplication.", to the inherited createDeploymentRequest and returns the
 * resulting Integer. The XDoclet tags declare Required transactions, and the two methods share
 * only the static constants and the logger.
 */
package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.SessionBean;

/**
 * SoftwareDistributionApplication Component
 *
 * @ejb.bean name="dcm/interaction/SoftwareDistributionApplicationComponent"
 *           type="Stateless"
 *           impl-class-name="com.quasavio.ejb.dcm.interaction.AbstractSoftwareDistributionApplicationComponentBean"
 * @ejb.interface extends="com.quasavio.ejb.dcm.interaction.BaseComponentInterface"
 *                realremote-class-name="com.quasavio.ejb.dcm.interaction.SoftwareDistributionApplicationComponent"
 * @ejb.transaction type="Required"
 * @ejb.home local-class-name="com.quasavio.ejb.dcm.interaction.SoftwareDistributionApplicationComponentLocalHome"
 *           remote-class-name="com.quasavio.ejb.dcm.interaction.SoftwareDistributionApplicationComponentHome"
 */
public class SoftwareDistributionApplicationComponentBean extends BaseComponent implements SessionBean
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" +
                                               "5724-F75\n" +
                                               "(C) Copyright Example Vendor Inc.  2003, 2004, 2005\n" +
                                               "All Rights Reserved\n" +
                                               "US Government Users Restricted Rights -" +
                                               "Use, duplication or \n" +
                                               "disclosure restricted by GSA ADP Schedule " +
                                               "Contract with Example Vendor Inc.";

    /**
     * Static logger used only by the catch blocks to record RuntimeExceptions before they are
     * rethrown.
     */
    private static TIOLogger log = TIOLogger.getTIOLogger(SoftwareDistributionApplicationComponentBean.class);

    /** Delivery Engine Parameter Names */
    private static final String SOFTWARE_DISTRIBUTION_APPLICATION_PARAM_NAME = "SoftwareDistributionApplicationID";
    /**
     * Both methods store their two IDs under these keys, so their parameter maps differ only in
     * the values placed under them.
     */
    private static final String THIRDPARTY_SOFTWARE_PACKAGE_PARAM_NAME       = "ThirdPartySoftwarePackageID";

    /**
     * @ejb.interface-method
     */
    public Integer registerSoftwarePackage(int softwareDistributionApplicationId, int thirdPartySoftwarePackageId) 
        throws DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters(); 
            params.put(SOFTWARE_DISTRIBUTION_APPLICATION_PARAM_NAME, softwareDistributionApplicationId);
            params.put(THIRDPARTY_SOFTWARE_PACKAGE_PARAM_NAME, thirdPartySoftwarePackageId);
            // Example: registerSoftwarePackage(3, 11) puts SoftwareDistributionApplicationID=3 and
            // ThirdPartySoftwarePackageID=11, then calls createDeploymentRequest(3,
            // "SoftwareDistributionApplication.RegisterSoftwarePackage", params); the application
            // ID, not the package ID, is the first argument.
            return createDeploymentRequest(softwareDistributionApplicationId, "SoftwareDistributionApplication.RegisterSoftwarePackage", params);
        } catch (RuntimeException ex) {
            // Logging happens before the rethrow so the failure is recorded here, and the same
            // exception object then reaches the caller unchanged.
            log.errorMessage(ex);
            throw ex;
        }
    }    

    /**
     * @ejb.interface-method
     */
    public Integer unregisterSoftwarePackage(int softwareDistributionApplicationId, int thirdPartySoftwarePackageId) 
        throws DcmInteractionException {
        try {
            DERequestParameters params = new DERequestParameters(); 
            params.put(SOFTWARE_DISTRIBUTION_APPLICATION_PARAM_NAME, softwareDistributionApplicationId);
            params.put(THIRDPARTY_SOFTWARE_PACKAGE_PARAM_NAME, thirdPartySoftwarePackageId);
            // The only difference from registerSoftwarePackage is the operation name passed here.
            return createDeploymentRequest(softwareDistributionApplicationId, "SoftwareDistributionApplication.UnregisterSoftwarePackage", params);
        } catch (RuntimeException ex) {
            log.errorMessage(ex);
            throw ex;
        }
    }    
}
