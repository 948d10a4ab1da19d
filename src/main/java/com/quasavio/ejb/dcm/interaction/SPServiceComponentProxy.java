/*
 * Typed SPServiceComponent client for customer orders: reserve, provision, modify, deprovision and
 * processOrder each forward customer, plan and option values to the bean via the inherited call
 * helper, and create casts the home under SPServiceComponentHome.JNDI_NAME. Any order among these
 * calls is left to the caller and the bean.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the SPServiceComponent bean (see BaseComponentProxy).
 */
public class SPServiceComponentProxy extends BaseComponentProxy<SPServiceComponent> implements ISPServiceComponentProxy {

    public SPServiceComponent create() {
        return create(SPServiceComponentHome.JNDI_NAME, home -> ((SPServiceComponentHome) home).create());
    }

    /**
     * cancellationReason is forwarded as given, null or empty included.
     */
    public Integer deprovision(int configurationOrder, int options, int customerId, String cancellationReason)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.deprovision(configurationOrder, options, customerId, cancellationReason));
    }

    public Integer modify(int configurationOrder, int options, int customerId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.modify(configurationOrder, options, customerId));
    }

    /**
     * processOrder takes customerId first, whereas deprovision, modify and provision put it third;
     * all are ints, so a misordered call still compiles.
     */
    public Integer processOrder(int customerId, int optionsData, int servicePlan, String userAccountData)
            throws EJBException, DcmInteractionException {
        return call(bean -> bean.processOrder(customerId, optionsData, servicePlan, userAccountData));
    }

    public Integer provision(int jsonPlan, int options, int customerId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.provision(jsonPlan, options, customerId));
    }

    public Integer reserve(int customerId, int options, int servicePlan) throws EJBException, DcmInteractionException {
        return call(bean -> bean.reserve(customerId, options, servicePlan));
    }
}
