/*
 * Keeps a fixed set of JMS destinations, each pairing a destination JNDI name with a connection
 * factory JNDI name, an optional client id and a queue or topic type. Every constructor call
 * registers the new instance in a shared map keyed by destination JNDI name. The static constants
 * therefore fill the map during class initialization, and getByJNDIName and getDestinations read
 * from it afterwards. Equality and hashing use the JNDI name only.
 */
package com.quasavio.kanaha.jms;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JMSDestination extends JMSEntity {
    public static final String IBM_COPYRIGHT ="Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -" +
    "Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule " +
    "Contract with IBM Corp.";
    
    /**
     * Filled only by the private constructor; a second instance with the same JNDI name would
     * replace the earlier entry.
     */
    private static Map destinations;
    
    /**
     * A topic with no client id; building it at class load also registers it in the map.
     */
    public final static  JMSDestination DE_OUTPUT_TOPIC_HIGH_LEVEL =
        new JMSDestination("java:comp/env/jms/factory/DeploymentEngine/HighLevelOutput","java:comp/env/jms/destination/DeploymentEngine/HighLevelOutput",null, JmsDestinationType.TOPIC);
    
    public final static  JMSDestination DE_PRIVATE_QUEUE = 
        new JMSDestination("java:comp/env/jms/factory/DeploymentEngine/PrivateRequests","java:comp/env/jms/destination/DeploymentEngine/PrivateRequests",null, JmsDestinationType.QUEUE);
    
    /**
     * Get the JMSDestionation entity for a given JNDI name
     * @param jndi The JNDI name of the destination
     * @return JMSDestination entity for the given JNDI name
     */
    public static JMSDestination getByJNDIName(String jndi){
        // Returns null for a name that was never registered; the two constants are already in the
        // map once class initialization has finished.
        return (JMSDestination)destinations.get(jndi);
    }

    private synchronized Map getDestinationsMap(){
        if(destinations == null){
            // Created on the first registration; the synchronized wrapper guards the later puts
            // and reads.
            destinations = Collections.synchronizedMap(new HashMap());
        }
        return destinations;
    }

    public static Collection getDestinations(){
        return destinations.values();
    }
    
    private final String connectionFactoryJNDIName;
    private final String clientId;
    private final JmsDestinationType type;
    
    private JMSDestination(String connectionFactoryJNDIName, String destinationJNDIName, String clientId, JmsDestinationType type ){
        // The destination JNDI name serves as both the entity name and its JNDI name.
        super(destinationJNDIName, destinationJNDIName);
        this.connectionFactoryJNDIName= connectionFactoryJNDIName;
        this.clientId = clientId;
        this.type = type;
        // Registration happens inside the constructor, so the instance is in the map before its
        // construction has returned.
        getDestinationsMap().put(destinationJNDIName,this);
    }
    
    public String getConnectionFactoryJNDIName(){
        return connectionFactoryJNDIName;
    }
    
    public String getClientId(){
        return clientId;
    }
    
    public JmsDestinationType getType(){
        return type;
    }
        
    public int hashCode(){
        return getNameJNDI().hashCode();
    }
    
    /**
     * Compares JNDI names only, matching hashCode, so two instances for the same name count as
     * equal.
     */
    public boolean equals(Object object){
        boolean result= false;
        if(object instanceof JMSDestination){
            JMSDestination other = (JMSDestination) object;
            result= other.getNameJNDI().equals(this.getNameJNDI());
        }
        return result;
    }
}
