package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Provides access to a SP application component SSB.
 * See the individual methods for additional information.
 *
 * @see com.quasavio.ejb.dcm.interaction.SPServiceComponent
 */
public interface ISPServiceComponentProxy {
    /**
     * deprovision and modify take configurationOrder first. processOrder and reserve take
     * customerId first, while provision takes it last. processOrder takes three ints then a
     * String, reserve three ints. Because the ids are adjacent ints, transposed or misrouted calls
     * compile.
     */
    public SPServiceComponent create();

    public void remove();

    /**
     * @see com.quasavio.ejb.dcm.interaction.SPServiceComponent#deprovision
     */
    public Integer deprovision(int configurationOrder, int options,
                               int customerId, String cancellationReason)
            throws EJBException, DcmInteractionException;

    /**
     * @see com.quasavio.ejb.dcm.interaction.SPServiceComponent#modify
     */
    public Integer modify(int configurationOrder, int options,
                          int customerId)
            throws EJBException, DcmInteractionException;

    /**
     * Perform the processing of the order using the ServiceProvisionTemplate provided.
     * @param customerId The customer ID to use.
     * The customer is to be created if a unique customer id is not provided
     * (this does mean that the account information for the customer must be provided).
     * @see com.quasavio.ejb.dcm.interaction.SPServiceComponent#processOrder
     */
    public Integer processOrder(int customerId, int optionsData,
                                int servicePlan,
                                String userAccountData)
            throws EJBException, DcmInteractionException;

    /**
     * Create a new service as specified by the Service Provision Template passed in from optionsData.
     * The new service may conform to any associated deployment plan language associated with the template.
     * The service is not necessarily deployed to the customer allowing methods to update the service to run standard QOS tests before going live.
     * @param customerId The customer to associate with the service.
     * @see com.quasavio.ejb.dcm.interaction.SPServiceComponent#provision
     */
    public Integer provision(int jsonPlan, int options, int customerId)
            throws EJBException, DcmInteractionException;

    /**
     * Create a new service as specified by the Service Provision Template provided.
     * @param customerId The customer to associate with the service.
     * @param servicePlan The Service Provisioning Plan (If applicable).
     * @see com.quasavio.ejb.dcm.interaction.SPServiceComponent#reserve
     */
    public Integer reserve(int customerId, int options,
                           int servicePlan)
            throws EJBException, DcmInteractionException;
}
