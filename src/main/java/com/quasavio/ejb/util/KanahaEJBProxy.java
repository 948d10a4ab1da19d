/*
 * Base of the client proxies. A subclass implements create() by calling create(jndiName, creator),
 * and it wraps each business method in call or run. For every call, the proxy creates a fresh
 * bean, invokes the lambda on it, and removes the bean in finally. Between those steps the bean is
 * held in the field shared by create and remove. failure and removeFailed decide what lookup,
 * create, remote and remove errors turn into, and subclasses can override them.
 */
package com.quasavio.ejb.util;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBObject;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Shared part of the EJB proxies: each call looks the home up by its JNDI name, creates a bean,
 * makes the call and removes the bean. The bean's own exceptions pass unchanged; failing to reach
 * or remove the bean comes out as EJBException unless a proxy maps it otherwise.
 */
public abstract class KanahaEJBProxy<R extends EJBObject> {

    /**
     * Set by create and cleared by remove; it holds the bean of the call in progress, so one proxy
     * instance handles one call at a time.
     */
    private R bean = null;

    public interface Creator<R> {
        R create(Object home) throws CreateException, RemoteException;
    }

    public interface Call<R, T, E extends Exception> {
        T on(R bean) throws RemoteException, E;
    }

    public interface Run<R, E extends Exception> {
        void on(R bean) throws RemoteException, E;
    }

    public abstract R create();

    protected R create(String jndiName, Creator<R> creator) {
        try {
            Context ctx = new InitialContext();
            try {
                // The context is closed in finally, whether the look-up or the creation succeeds
                // or fails.
                bean = creator.create(ctx.lookup(jndiName));
            } finally {
                ctx.close();
            }
            return bean;
        } catch (Exception e) {
            // NamingException, CreateException and RemoteException all go through failure, which
            // gives EJBException unless it is overridden.
            throw failure(e);
        }
    }

    public void remove() {
        if (bean != null) {
            try {
                bean.remove();
            } catch (Exception e) {
                removeFailed(e);
            } finally {
                bean = null;
            }
        }
    }

    protected <T, E extends Exception> T call(Call<R, T, E> call) throws E {
        try {
            // The abstract create() runs, so each call gets its own newly created bean.
            return call.on(create());
        } catch (RemoteException e) {
            // Only RemoteException is mapped; the bean's declared exception E propagates
            // unchanged.
            throw failure(e);
        } finally {
            // If removeFailed throws here, that exception replaces any result or exception of the
            // call, because it is thrown from finally.
            remove();
        }
    }

    protected <E extends Exception> void run(Run<R, E> run) throws E {
        // Adapts a void call to call by returning null, so both share the same create and remove
        // lifecycle.
        call(bean -> {
            run.on(bean);
            return null;
        });
    }

    /** What a failure to reach the bean comes out as. */
    protected RuntimeException failure(Exception e) {
        return new EJBException(e);
    }

    /**
     * The default rethrows as EJBException. The field is cleared in remove's finally either way.
     */
    protected void removeFailed(Exception e) {
        throw new EJBException(e);
    }
}
