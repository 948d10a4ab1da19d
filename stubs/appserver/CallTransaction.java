package appserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.Destination;
import javax.jms.Message;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.TransactionSynchronizationRegistry;

/**
 * Stand-in for the application server's container-managed transactions (Required) of the session
 * bean calls, bound as java:comp/TransactionSynchronizationRegistry. A business call joins the
 * transaction of its thread or begins one that ends with it: the transaction rolls back when the
 * call, or a call joined to it, ends in a system exception (unchecked or RemoteException), and
 * commits otherwise. Resources take part through registered synchronizations; the JMS objects made
 * by an enlisted connection factory send and close only when the transaction ends, and send nothing
 * when it rolls back.
 */
final class CallTransaction implements TransactionSynchronizationRegistry {

    /** Runs the business call of a bean. */
    interface Call {
        Object run() throws Throwable;
    }

    static final TransactionSynchronizationRegistry REGISTRY = new CallTransaction();

    private static final ThreadLocal CURRENT = new ThreadLocal();

    /** The state of one transaction. */
    private static final class State {
        final Map resources = new HashMap();
        final List synchronizations = new ArrayList();
        boolean rollbackOnly;
    }

    private CallTransaction() {
    }

    /**
     * Every business call is treated as Required here, whereas a container reads each method's
     * transaction attribute from the deployment descriptor.
     */
    static Object required(Call call) throws Throwable {
        State joined = (State) CURRENT.get();
        State state = joined != null ? joined : new State();
        CURRENT.set(state);
        Throwable failure = null;
        Object result = null;
        try {
            result = call.run();
        } catch (Throwable t) {
            failure = t;
            state.rollbackOnly |= t instanceof RuntimeException || t instanceof Error || t instanceof RemoteException;
        }
        if (joined == null) {
            CURRENT.remove();
            failure = complete(state, failure);
        }
        if (failure != null) {
            throw failure;
        }
        return result;
    }

    /**
     * No resource is enlisted and there is no timeout, so a rollback reaches only what registered
     * a synchronization; a container would also enlist its data sources in the transaction.
     */
    private static Throwable complete(State state, Throwable failure) {
        int status = Status.STATUS_ROLLEDBACK;
        try {
            for (int i = 0; !state.rollbackOnly && i < state.synchronizations.size(); i++) {
                ((Synchronization) state.synchronizations.get(i)).beforeCompletion();
            }
            if (!state.rollbackOnly) {
                status = Status.STATUS_COMMITTED;
            }
        } catch (RuntimeException e) {
            failure = failure != null ? failure : e;
        }
        for (int i = 0; i < state.synchronizations.size(); i++) {
            try {
                ((Synchronization) state.synchronizations.get(i)).afterCompletion(status);
            } catch (RuntimeException e) {
                failure = failure != null ? failure : e;
            }
        }
        return failure;
    }

    /** A proxy of a JMS object whose sends and closes wait for the end of the caller's transaction. */
    static Object enlist(final Object jms) {
        Set types = new LinkedHashSet();
        for (Class c = jms.getClass(); c != null; c = c.getSuperclass()) {
            for (int i = 0; i < c.getInterfaces().length; i++) {
                if (c.getInterfaces()[i].getName().startsWith("javax.jms.")) {
                    types.add(c.getInterfaces()[i]);
                }
            }
        }
        return Proxy.newProxyInstance(CallTransaction.class.getClassLoader(), (Class[]) types.toArray(new Class[types.size()]),
                new InvocationHandler() {
                    public Object invoke(Object proxy, final Method m, final Object[] args) throws Throwable {
                        final String name = m.getName();
                        if (CURRENT.get() != null && (name.equals("send") || name.equals("publish") || name.equals("close"))) {
                            REGISTRY.registerInterposedSynchronization(new Synchronization() {
                                public void beforeCompletion() {
                                }

                                public void afterCompletion(int status) {
                                    if (status == Status.STATUS_COMMITTED || name.equals("close")) {
                                        try {
                                            m.invoke(jms, args);
                                        } catch (Exception e) {
                                            throw new IllegalStateException(name + " after the transaction failed", e);
                                        }
                                    }
                                }
                            });
                            return null;
                        }
                        Object result;
                        try {
                            result = m.invoke(jms, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        Class type = m.getReturnType();
                        return result != null && type.isInterface() && type.getName().startsWith("javax.jms.") && !Message.class.isAssignableFrom(type)
                                && !Destination.class.isAssignableFrom(type) ? enlist(result) : result;
                    }
                });
    }

    public Object getTransactionKey() {
        return CURRENT.get();
    }

    public void putResource(Object key, Object value) {
        state().resources.put(key, value);
    }

    public Object getResource(Object key) {
        return state().resources.get(key);
    }

    public void registerInterposedSynchronization(Synchronization sync) {
        state().synchronizations.add(sync);
    }

    public int getTransactionStatus() {
        State state = (State) CURRENT.get();
        return state == null ? Status.STATUS_NO_TRANSACTION
                : state.rollbackOnly ? Status.STATUS_MARKED_ROLLBACK : Status.STATUS_ACTIVE;
    }

    public void setRollbackOnly() {
        state().rollbackOnly = true;
    }

    public boolean getRollbackOnly() {
        return state().rollbackOnly;
    }

    private static State state() {
        State state = (State) CURRENT.get();
        if (state == null) {
            throw new IllegalStateException("no transaction");
        }
        return state;
    }
}
