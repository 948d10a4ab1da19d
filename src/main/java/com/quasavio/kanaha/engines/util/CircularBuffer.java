package com.quasavio.kanaha.engines.util;

import java.text.DecimalFormat;
import java.text.FieldPosition;

/**
 * Fixed-capacity ring of doubles that keeps only the most recent values and overwrites the oldest
 * once full.
 */
public class CircularBuffer {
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

    
	
	/**
	 * The capacity is fixed at construction. With a size of 0, put fails with an index exception.
	 */
	private double [] buffer;
	/**
	 * headIndex is the slot the next put writes, so the slot just before it holds the newest
	 * value.
	 */
	private int headIndex = 0;
	private int numEntries = 0;
	
	public CircularBuffer(int size){
		buffer = new double[size];
	}
	
	public void put(double value){
		buffer[headIndex] = value;
		headIndex++;
		numEntries++;
		// The count stops at the capacity. From then on each put overwrites the oldest value.
		if (numEntries > buffer.length) {
			numEntries = buffer.length;
		}
		if (headIndex >= buffer.length) {
			headIndex = 0;
		}
	}
	
	/** 
	 * The number of values in the buffer.  
	 * @return Returns the number of values in the buffer.
	 */
	public int size() {
		return numEntries;
	}
	
	/**
	 * The numberOfEntriesBack parameter specifies how far back to go to retrieve the value.
	 * If numberOfEntriesBack is 1 - retrieves the most recently entered value.
	 * If numberOfEntriesBack is 2 - retrieves the second most recently enter value etc.
	 * @param numberOfEntriesBack - the number of entries back to retrieve.
	 * @return - the value that was entered 'numberOfEntriesBack' ago.
	 * @throws IndexOutOfBoundsException if numberOfEntriesBack > numEntries in the circular buffer or numberOfEntriesBack <= 0.
	 */
	public double get(int numberOfEntriesBack) throws IndexOutOfBoundsException {
		if (numberOfEntriesBack > numEntries || numberOfEntriesBack <= 0) {
			throw new IndexOutOfBoundsException();
		}
		// One wrap is enough because numberOfEntriesBack never exceeds the capacity. With capacity
		// 3 after putting 1 to 5, the buffer is [4,5,3] and headIndex is 2, so get(3) reads index
		// -1+3=2 and returns 3.
		int index = headIndex - numberOfEntriesBack;
		if (index < 0) {
			index = index + buffer.length;	
		}
		return buffer[index];
	}
	
	/**
	 * The numberOfEntriesBack parameter specifies how far back to go to retrieve the value.
	 * If numberOfEntriesBack is 1 - retrieves the most recently entered value.
	 * If numberOfEntriesBack is 2 - retrieves the second most recently enter value etc.
	 * @param numberOfEntriesBack - the number of entries back to retrieve.
	 * @return - the value that was entered 'numberOfEntriesBack' ago.  Formated as a double with 3 decimal places.
	 * @throws IndexOutOfBoundsException if numberOfEntriesBack > numEntries in the circular buffer or numberOfEntriesBack <= 0.
	 */
	public String getString(int numberOfEntriesBack){
		return valueToString(get(numberOfEntriesBack));
	}
	
	
	public static String valueToString(double value) {
		// A new format is built on each call because DecimalFormat is not thread-safe. The default
		// locale sets the decimal separator, so 2.5 may print as "2.500" or "2,500".
		DecimalFormat format = new DecimalFormat("0.000");   //$NON-NLS-1$
		FieldPosition f = new FieldPosition(0);
		StringBuffer buf = new StringBuffer();
		format.format(value, buf, f);
		return buf.toString();
	}
	
	/**
	 * Expected output is 3, 2, 1, and then 5, 4, 3 after the wrap.
	 */
	public static void main(String [] args){
		CircularBuffer buf = new CircularBuffer(3);
		buf.put(1);
		buf.put(2);
		buf.put(3);
		for (int i = 1; i <= 3; i++) {
			System.out.println("buf.get(" + i + ")=" + buf.get(i));		//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		buf.put(4);
		buf.put(5);
		for (int i = 1; i <= 3; i++) {
			System.out.println("buf.get(" + i + ")=" + buf.get(i));		//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

}
