/*
 * Checked exception for every simulator failure; each constructor passes its ErrorCode, optional
 * message parameters and optional cause unchanged to KanahaApplicationException, which builds the
 * message.
 */
package com.quasavio.kanaha.simulator;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

public class SimulatorException extends KanahaApplicationException {
  public static final String IBM_COPYRIGHT =
   "Licensed Materials - Property of Example Corp\n" +
     "5724-F75\n" +
   "(C) Copyright Example Corp.  2003, 2004, 2005\n"+
   "All Rights Reserved\n" +
   "US Government Users Restricted Rights -Use, duplication or \n" +
   "disclosure restricted by GSA ADP Schedule Contract with" +
   " Example Corp.";

  /**
   * Constructor
   */
  public SimulatorException(ErrorCode errorCode) {
    super(errorCode);
  }

  /**
   * Constructor
   */
  public SimulatorException(ErrorCode errorCode, String messageParam) {
    // The one parameter fills the error code's message; Simulator passes application IDs this way.
    super(errorCode, messageParam);
  }

  /**
   * Constructor
   */
  public SimulatorException(ErrorCode errorCode, String messageParam, Throwable nestedException) {
    super(errorCode, messageParam, nestedException);
  }/**
  * Constructor
  */
public SimulatorException(
   ErrorCode errorCode,
   String[] messageParams) {
   // Array form for error codes whose message takes several parameters.
   super(errorCode, messageParams);
}
  /**
   * Constructor
   */
public SimulatorException(
   ErrorCode errorCode,
   String[] messageParams,
   Throwable nestedException) {
   super(errorCode, messageParams, nestedException);
}

  /**
   * Constructor
   */
  public SimulatorException(ErrorCode errorCode, Throwable nestedException) {
    // Simulator uses this form to wrap startup RuntimeExceptions and failures inside the timer
    // task, keeping the original as cause.
    super(errorCode, nestedException);
  }
}
