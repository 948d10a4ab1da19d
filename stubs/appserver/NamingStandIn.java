package appserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the application server's naming service (default through stubs/jndi.properties).
 * Binds the session beans of META-INF/ejb-jar.xml under their Home's JNDI_NAME and COMP_NAME, and
 * the JMS connection factories and destinations the code looks up, on an embedded ActiveMQ broker
 * (vm transport, not persistent), and the registry of the bean calls' transactions; the Invocation
 * messages sent during a bean call go out when it commits. Only lookup and close are supported.
 */
public class NamingStandIn implements InitialContextFactory {

    private static final String FACTORY = "java:comp/env/jms/factory/";
    private static final String DESTINATION = "java:comp/env/jms/destination/";

    private static BrokerService broker;

    private static Map bindings;

    /**
     * The environment is ignored, and every context is a proxy over the same shared binding map,
     * so settings such as a provider URL or credentials change nothing here.
     */
    public Context getInitialContext(Hashtable env) throws NamingException {
        final Map names = bindings();
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] {Context.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws NamingException {
                        if (m.getName().equals("lookup")) {
                            // Names match only as whole strings. A prefix such as java:comp/env is
                            // not a context here and gives NameNotFoundException, where a server's
                            // naming service would return the subcontext.
                            Object o = names.get(args[0].toString());
                            if (o == null) {
                                throw new NameNotFoundException(args[0].toString());
                            }
                            return o;
                        }
                        if (m.getName().equals("close")) {
                            return null;
                        }
                        if (m.getDeclaringClass() == Object.class) {
                            return m.getName().equals("equals") ? Boolean.valueOf(proxy == args[0])
                                    : m.getName().equals("hashCode") ? (Object) Integer.valueOf(System.identityHashCode(proxy))
                                    : "NamingStandIn context";
                        }
                        throw new OperationNotSupportedException(m.getName());
                    }
                });
    }

    private static synchronized Map bindings() throws NamingException {
        if (bindings != null) {
            return bindings;
        }
        Map map = new HashMap();
        try {
            if (broker == null) {
                BrokerService service = new BrokerService();
                service.setBrokerName("kanaha");
                service.setPersistent(false);
                service.setUseJmx(false);
                service.start();
                service.waitUntilStarted();
                broker = service;
            }
            ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://kanaha?create=false");
            map.put(FACTORY + "TopicConnectionFactory", CallTransaction.enlist(factory));
            map.put("java:comp/TransactionSynchronizationRegistry", CallTransaction.REGISTRY);
            map.put(FACTORY + "DeploymentEngine/HighLevelOutput", factory);
            map.put(FACTORY + "DeploymentEngine/PrivateRequests", factory);
            map.put(DESTINATION + "Invocation", new ActiveMQTopic("Invocation"));
            map.put(DESTINATION + "DeploymentEngine/HighLevelOutput", new ActiveMQTopic("DeploymentEngine.HighLevelOutput"));
            map.put(DESTINATION + "DeploymentEngine/PrivateRequests", new ActiveMQQueue("DeploymentEngine.PrivateRequests"));

            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            java.net.URL descriptor = loader.getResource("META-INF/ejb-jar.xml");
            if (descriptor != null) {
                NodeList beans = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(descriptor.toString()).getElementsByTagName("session");
                for (int i = 0; i < beans.getLength(); i++) {
                    Element bean = (Element) beans.item(i);
                    Class home = loader.loadClass(text(bean, "home"));
                    Object homeObject = new SessionBeanStandIn(text(bean, "ejb-name"), home,
                            loader.loadClass(text(bean, "remote")), loader.loadClass(text(bean, "ejb-class"))).getHome();
                    map.put(home.getField("JNDI_NAME").get(null), homeObject);
                    map.put(home.getField("COMP_NAME").get(null), homeObject);
                }
            }
        } catch (Exception e) {
            NamingException ne = new NamingException("Application server stand-in failed to start: " + e);
            ne.setRootCause(e);
            throw ne;
        }
        bindings = map;
        return bindings;
    }

    private static String text(Element parent, String tag) {
        return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
    }
}
