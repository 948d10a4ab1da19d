/*
 * Wraps user factory failures in the system's error-code exception type; every constructor passes
 * its error code, its optional message parameter and its optional cause straight to
 * KanahaSystemException, which builds the message and the chaining.
 */
package com.quasavio.users;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

/**
 * This exception is thrown by the User Factory.
 */
public class UserFactoryException extends KanahaSystemException
{

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  public UserFactoryException(ErrorCode errorCode)
  {
    super(errorCode);
  }

  public UserFactoryException(ErrorCode errorCode, String messageParameter)
  {
    super(errorCode, messageParameter);
  }

  /**
   * Carries both a message parameter and a cause, for errors that name a value and also wrap a
   * lower-level exception.
   */
  public UserFactoryException(ErrorCode errorCode,
                              String messageParameter,
                              Throwable nested)
  {
    super(errorCode, messageParameter, nested);
  }

  public UserFactoryException(ErrorCode errorCode, Throwable nested)
  {
    super(errorCode, nested);
  }

  }
