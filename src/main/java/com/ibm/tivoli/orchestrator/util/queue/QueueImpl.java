package com.ibm.tivoli.orchestrator.util.queue;

import java.util.NoSuchElementException;

/**
 * Implementation of Queue interface. Provides methods to
 * handle queue.
 */
public class QueueImpl implements Queue {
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

  protected int num_elem = 0;
  /**
   * head_node is the newest element and tail_node the oldest. Each node's prev points toward the
   * newer neighbour and next toward the older one.
   */
  protected QueueNodes tail_node,
                      head_node = null;

  /**
   * Default QueueImpl cosntructor.
   */
  public QueueImpl() { 
    tail_node = null;
  }

  /**
   * Finds out the head object of the queue.
   * @return head object of the queue.
   * @throws NoSuchElementException In case of empty queue.
   */
  @Override
public synchronized Object peek() throws NoSuchElementException {
    // Reads the oldest element, the one deQueue would return next.
    if( tail_node == null )
      throw new NoSuchElementException();
    else
      return tail_node.elem;
  }  
  
 /**
  * Puts an object into the tail of queue.
  * @param elem an object to to put into the tail of queue.
  */  
  @Override
public synchronized void enQueue( Object elem ) {
    if( head_node == null )
      tail_node = head_node = new QueueNodes( elem );
    else {
      // The new node is linked in front of the old newest node, so deQueue can step back from the
      // tail through prev.
      QueueNodes temp = new QueueNodes( elem, null, head_node );
      head_node.prev = temp;
      head_node = temp;
    }
    num_elem++;
  }
  
  /**
   * Extracts head object from the queue.
   * @return head object of the queue.
   * @throws NoSuchElementException In case of empty queue.
   */
  @Override
public synchronized Object deQueue() throws NoSuchElementException {
     if( head_node == null )
       throw new NoSuchElementException();
     else {
       Object result = tail_node.elem;
       QueueNodes newtail;
       num_elem--;
       // A single node is both ends, so both references must be cleared together.
       if( head_node == tail_node ) {
         tail_node = null;
         head_node = null;
       } else {
          newtail = tail_node.prev;
          newtail.next = null;
          tail_node = newtail;
       }
       return result;
     }
  }
  
  /**
   * Counts a number of elements of the queue.
   * @return number of elements in the queue.
   */
  @Override
public synchronized int size() {
    return num_elem;
  }

  /**
   * Copies content of the queue.
   * @return a cloned object.
   */
  @Override
public synchronized Object clone() {
    QueueImpl result = new QueueImpl();
    int len = num_elem;
    QueueNodes cur_node = tail_node;
    
    // Walks from oldest to newest through prev, so the copy keeps the same order. The copy holds
    // the same element objects, not copies of them.
    for( int indx = 0; indx < len; indx++ ) {
      result.enQueue( cur_node.elem );
      cur_node = cur_node.prev;
    }
    
    return result;
  }
  
  /**
   * Clears content of the queue.
   */
  @Override
public synchronized void clear() {
    num_elem = 0;
    head_node = null;
    tail_node = null;
  }
}
