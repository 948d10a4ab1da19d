package com.ibm.tivoli.orchestrator.util.queue;

import java.util.NoSuchElementException;

/**
 * Root interface for implementing queues. Provides generic
 * methods to handle data structures of queue kind.
 */
public interface Queue extends Cloneable {
	/**
	 * IBM copyright notice.
	 */
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n"
			+ "5724-F75\n"
			+ "(C) Copyright IBM Corp.  2003, 2004, 2005\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights -Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp.";

/**
 * Finds out the head object of the queue.
 * @return head object of the queue.
 * @throws NoSuchElementException In case of empty queue.
 */
  public Object peek()
    throws NoSuchElementException; 

/**
 * Puts an object into the tail of queue.
 * @param elem an object to to put into the tail of queue.
 */
  public void enQueue(Object elem);
  
/**
 * Extracts head object from the queue.
 * @return head object of the queue.
 * @throws NoSuchElementException In case of empty queue.
 */
  public Object deQueue() 
    throws NoSuchElementException;   

/**
 * Counts a number of elements of the queue.
 * @return number of elements in the queue.
 */
  public int size();

/**
 * Copies content of the queue.
 * @return a cloned object.
 */
  public Object clone();

/**
 * Clears content of the queue.
 */
  public void clear();

}
