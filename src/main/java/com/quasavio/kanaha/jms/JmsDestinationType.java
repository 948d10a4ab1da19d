package com.quasavio.kanaha.jms;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines the different types of JMS destination: QUEUE or TOPIC
 */
public final class JmsDestinationType {
    public static final String IBM_COPYRIGHT ="Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -" +
    "Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule " +
    "Contract with IBM Corp.";
    
   /**
    * These maps must stay declared before QUEUE and TOPIC. The constructor registers each instance
    * in them, so moving the constants above would hit null maps.
    */
   private static Map mapById     = new HashMap();
   private static Map mapByName   = new HashMap();

   private int    id;
   private String name;
   private String description;
   
   /**
    * Ids and names must be unique; a repeat would replace the earlier entry in the lookup maps.
    */
   public static final JmsDestinationType QUEUE  = new JmsDestinationType(1, "QUEUE", "JMS Queue messaging for point to point communications");

   public static final JmsDestinationType TOPIC  = new JmsDestinationType(2, "TOPIC", "JMS Topic messaging for publish and subscribe communications");
    
   /**
    * Private constructor
    *
    * @param id   Id of the instance
    * @param name Short name of the instance
    * @param description Description of the instance
    */
   private JmsDestinationType(int id, String name, String description) {
      this.id          = id;
      this.name        = name;
      this.description = description;

      // Keys are Integer objects, which lets the int and Integer lookups find the same entry.
      mapById.put(new Integer(id), this);
      mapByName.put(name, this);
   }

   /**
    * Get the id of the instance
    *
    * @return The id
    */
   public int getId() {
      return id;
   }

   /**
    * Get the short name
    *
    * @return the short name of the destination type
    */
   public String getName() {
      return name;
   }

   /**
    * Get the description
    *
    * @return the description of the destination type
    */
   public String getDescription() {
      return description;
   }


   /**
    * Get the size of the static map
    */
   public static int size() {
     // Counts the registered types: 2, for QUEUE and TOPIC.
     return mapById.size();
   }

   /**
    * Get an instance using the id
    *
    * @param id the id of the destination type
    *
    * @return the destination type instance
    */
   public static JmsDestinationType getJmsDestinationType(int id) {
     return getJmsDestinationType(new Integer(id));
   }

   /**
    * Get an instance using the id
    *
    * @param id the id of the destination type
    *
    * @return the destination type instance
    */
   public static JmsDestinationType getJmsDestinationType(Integer id) {
     // Returns null for an unknown id.
     return (JmsDestinationType) mapById.get(id);
   }

  /**
   * Returns an instance associated with the name.
   * The name can be in mixed case.
   *
   * @param name the name of the destination type.
   *
   * @return the destination type instance
   */
   public static JmsDestinationType getJmsDestinationType(String name) {
     // The name is upper-cased first, so "queue" finds QUEUE. A null name throws
     // NullPointerException, and an unknown name returns null.
     return (JmsDestinationType) mapByName.get(name.toUpperCase());
   }
}
