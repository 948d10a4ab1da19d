package appserver;

import com.sun.security.auth.UserPrincipal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.security.AccessController;
import java.security.Principal;
import java.util.Iterator;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.security.auth.Subject;

/**
 * Stand-in for the application server's EJB container, for one session bean: the home's create()
 * makes the bean, calls setSessionContext and ejbCreate, and returns a remote object whose methods
 * call the bean's methods of the same signature, each in the caller's transaction or a new one
 * (CallTransaction); remove() calls ejbRemove. The session context's
 * caller principal is the user of the current JAAS subject.
 */
class SessionBeanStandIn implements InvocationHandler {

    private static final Principal UNAUTHENTICATED = new UserPrincipal("UNAUTHENTICATED");

    private final String name;
    private final Class remote;
    private final Class beanClass;
    private final Object home;

    SessionBeanStandIn(String name, Class homeClass, Class remote, Class beanClass) {
        this.name = name;
        this.remote = remote;
        this.beanClass = beanClass;
        this.home = Proxy.newProxyInstance(homeClass.getClassLoader(), new Class[] {homeClass}, this);
    }

    Object getHome() {
        return home;
    }

    /** Calls on the home. */
    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
        if (m.getDeclaringClass() == Object.class) {
            return objectMethod(proxy, m, args, name + " home");
        }
        if (!m.getName().startsWith("create")) {
            throw new RemoteException(m.getName() + " is not supported by the stand-in");
        }
        final SessionBean bean = (SessionBean) beanClass.getDeclaredConstructor().newInstance();
        bean.setSessionContext((SessionContext) Proxy.newProxyInstance(SessionContext.class.getClassLoader(),
                new Class[] {SessionContext.class}, new InvocationHandler() {
                    public Object invoke(Object ctx, Method cm, Object[] cargs) {
                        if (cm.getName().equals("getCallerPrincipal")) {
                            return callerPrincipal();
                        }
                        if (cm.getName().equals("getEJBHome")) {
                            return home;
                        }
                        if (cm.getDeclaringClass() == Object.class) {
                            return objectMethod(ctx, cm, cargs, name + " session context");
                        }
                        // Other SessionContext methods, such as isCallerInRole, setRollbackOnly
                        // and getUserTransaction, throw here, where a container supports them.
                        throw new IllegalStateException(cm.getName() + " is not supported by the stand-in");
                    }
                }));
        call(bean, "ejbC" + m.getName().substring(1), m.getParameterTypes(), args);
        return Proxy.newProxyInstance(remote.getClassLoader(), new Class[] {remote}, new InvocationHandler() {
            public Object invoke(Object object, final Method rm, final Object[] rargs) throws Throwable {
                if (rm.getDeclaringClass() == Object.class) {
                    return objectMethod(object, rm, rargs, name);
                }
                if (rm.getName().equals("remove") && rm.getParameterTypes().length == 0) {
                    return call(bean, "ejbRemove", rm.getParameterTypes(), rargs);
                }
                if (rm.getName().equals("getEJBHome")) {
                    return home;
                }
                if (rm.getName().equals("isIdentical")) {
                    return Boolean.valueOf(object == rargs[0]);
                }
                if (rm.getDeclaringClass() == javax.ejb.EJBObject.class) {
                    throw new RemoteException(rm.getName() + " is not supported by the stand-in");
                }
                // Arguments and results pass by reference, whereas remote EJB calls copy them by
                // value. No method permission is checked either.
                return CallTransaction.required(new CallTransaction.Call() {
                    public Object run() throws Throwable {
                        return call(bean, rm.getName(), rm.getParameterTypes(), rargs);
                    }
                });
            }
        });
    }

    private static Object call(Object bean, String method, Class[] types, Object[] args) throws Throwable {
        try {
            synchronized (bean) {
                return bean.getClass().getMethod(method, types).invoke(bean, args);
            }
        } catch (InvocationTargetException e) {
            // The bean's exception reaches the caller unchanged. A container would wrap a system
            // exception in a RemoteException for a remote client and discard the bean instance.
            throw e.getCause();
        }
    }

    private static Principal callerPrincipal() {
        Subject subject = Subject.getSubject(AccessController.getContext());
        if (subject != null) {
            Iterator i = subject.getPrincipals().iterator();
            if (i.hasNext()) {
                return (Principal) i.next();
            }
        }
        return UNAUTHENTICATED;
    }

    private static Object objectMethod(Object proxy, Method m, Object[] args, String text) {
        if (m.getName().equals("equals")) {
            return Boolean.valueOf(proxy == args[0]);
        }
        if (m.getName().equals("hashCode")) {
            return Integer.valueOf(System.identityHashCode(proxy));
        }
        return text;
    }
}
