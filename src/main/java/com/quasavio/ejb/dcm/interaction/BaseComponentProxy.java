package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBObject;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Shared part of the component proxies: each call looks the home up by its JNDI name, creates a
 * bean, makes the call and removes the bean. What the container wraps comes out as the bean threw
 * it when that is unchecked (DcmInteractionException, EJBException), else as EJBException.
 */
abstract class BaseComponentProxy<R extends EJBObject> {

    private static TIOLogger log = TIOLogger.getTIOLogger(BaseComponentProxy.class);

    private R bean = null;

    interface Creator<R> {
        R create(Object home) throws CreateException, RemoteException;
    }

    interface Call<R, T> {
        T on(R bean) throws RemoteException;
    }

    public abstract R create();

    protected R create(String jndiName, Creator<R> creator) {
        try {
            Context ctx = new InitialContext();
            try {
                bean = creator.create(ctx.lookup(jndiName));
            } finally {
                ctx.close();
            }
            return bean;
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    public void remove() {
        if (bean != null) {
            try {
                bean.remove();
            } catch (Exception e) {
                log.warn("Could not remove the bean: " + e.getMessage());
            }
            bean = null;
        }
    }

    protected <T> T call(Call<R, T> call) {
        try {
            return call.on(create());
        } catch (RemoteException e) {
            throw unwrap(e);
        } finally {
            remove();
        }
    }

    /** The outermost unchecked exception of the chain, else the whole as EJBException. */
    static RuntimeException unwrap(Exception e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof RuntimeException) {
                return (RuntimeException) t;
            }
        }
        return new EJBException(e);
    }
}
