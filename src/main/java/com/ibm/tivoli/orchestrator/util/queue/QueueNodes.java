package com.ibm.tivoli.orchestrator.util.queue;

/**
 * Implementation of nodes linking elements of queue. Provides methods to
 * handle queue.
 */
public class QueueNodes {
  /**
   * IBM copyright notice.
   */
    public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n" 
      + "5724-F75\n"
      + "(C) Copyright IBM Corp.  2003, 2004, 2005\n" 
      + "All Rights Reserved\n"
      + "US Government Users Restricted Rights -Use, duplication or \n"
      + "disclosure restricted by GSA ADP Schedule " 
      + "Contract with IBM Corp.";

    public Object elem;
    public QueueNodes prev, next;
  
  /**
   * Default node contructor.
   * @param content an object at the node.
   */
  public QueueNodes( Object content ) {
    elem = content;
    prev = null;
    next = null;
  }
  
 /**
  * Node costructor with explicitly defined elements.
  * @param content an object at the node.
  * @param prevNode link to the previous nodes.
  * @param nextNode link to the next nodes.
  */
  public QueueNodes( Object content, QueueNodes prevNode, QueueNodes nextNode ) {
      elem = content;
      prev = prevNode;
      next = nextNode;
  }
  
/**
 * Removes the node from the queue.
 * At may complicate data integrity.
 */
  public void remove() {
      // Both neighbours must be non-null, since both are dereferenced. The owning queue's count
      // and end references are left unchanged.
      next.prev = prev;
      prev.next = next;
      next = null;
      prev = null;
  }
  
/**
 * Inserts node to the queue. May complicate data integrity.
 * @param prevnode previous node for the insertion.
 * @param nextnode next node for the insertion.
 */
  public void insert( QueueNodes prevnode, QueueNodes nextnode ) {
      // Both neighbours must be non-null. Links are set in both directions, but the owning queue's
      // count and ends are not updated.
      nextnode.prev = this;
      prevnode.next = this;
      prev = prevnode;
      next = nextnode;
  }
}
