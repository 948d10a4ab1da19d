package com.quasavio.ejb.dcm.interaction;

import com.quasavio.ejb.util.KanahaEJBProxy;
import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.EJBObject;

/**
 * Shared part of the component proxies (see KanahaEJBProxy). What the container wraps comes out
 * as the bean threw it when that is unchecked (DcmInteractionException, EJBException), else as
 * EJBException; a bean that cannot be removed is only logged.
 */
abstract class BaseComponentProxy<R extends EJBObject> extends KanahaEJBProxy<R> {

    private static TIOLogger log = TIOLogger.getTIOLogger(BaseComponentProxy.class);

    /** The outermost unchecked exception of the chain, else the whole as EJBException. */
    protected RuntimeException failure(Exception e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof RuntimeException) {
                return (RuntimeException) t;
            }
        }
        return new EJBException(e);
    }

    protected void removeFailed(Exception e) {
        log.warn("Could not remove the bean: " + e.getMessage());
    }
}
