/*
 * Exception type for the driver-manager code. Each constructor takes an error code and passes it
 * straight to the superclass, along with an optional message or list of insert strings and an
 * optional cause.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

public class TCDriverManagerException extends KanahaApplicationException {

public static final String IBM_COPYRIGHT =
  "Licensed Materials - Property of IBM\n5724-F75\n"+
  "(C) Copyright IBM Corp.  2003, 2004, 2005\n"+
  "All Rights Reserved\n"+
  "US Government Users Restricted Rights -Use, duplication or \n"+
  "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   public TCDriverManagerException( ErrorCode code ) {
      super( code );
   }
   public TCDriverManagerException( ErrorCode code, String message ) {
      super( code, message );
   }
   public TCDriverManagerException( ErrorCode code, String message, Throwable cause ) {
      super( code, message, cause );
   }
   /**
    * The inserts form carries positional values instead of one message string. For example,
    * property substitution in this package passes two strings: the context and the failing input.
    */
   public TCDriverManagerException( ErrorCode code, String[] inserts ) {
      super( code, inserts );
   }
   public TCDriverManagerException( ErrorCode code, String[] inserts, Throwable cause ) {
      super( code, inserts, cause );
   }
   public TCDriverManagerException( ErrorCode code, Throwable cause ) {
      super( code, cause );
   }
}
