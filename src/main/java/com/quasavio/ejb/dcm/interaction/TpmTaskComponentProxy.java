/*
 * Forwards task cancellation and execution, each keyed only by taskId, to a TpmTaskComponent bean
 * created from the home bound at TpmTaskComponentHome.JNDI_NAME.
 */
package com.quasavio.ejb.dcm.interaction;

import javax.ejb.EJBException;

/**
 * Client side of the TpmTaskComponent bean (see BaseComponentProxy).
 */
public class TpmTaskComponentProxy extends BaseComponentProxy<TpmTaskComponent> implements ITpmTaskComponentProxy {

    public TpmTaskComponent create() {
        return create(TpmTaskComponentHome.JNDI_NAME, home -> ((TpmTaskComponentHome) home).create());
    }

    /**
     * Unlike the other interaction proxies, neither method takes a requestId.
     */
    public Integer cancelInProgress(int taskId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.cancelInProgress(taskId));
    }

    public Integer execute(int taskId) throws EJBException, DcmInteractionException {
        return call(bean -> bean.execute(taskId));
    }
}
