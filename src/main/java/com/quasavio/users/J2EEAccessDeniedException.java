/*
 * Signals that a user was denied a J2EE role; the one constructor fills a fixed error code with
 * two message arguments.
 */
package com.quasavio.users;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

public class J2EEAccessDeniedException extends KanahaSystemException {
    public static final String IBM_COPYRIGHT = 
    	"Licensed Materials - Property of IBM\n" +
    	"5724-F75\n" +
    	"(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
    	"All Rights Reserved\n" +
    	"US Government Users Restricted Rights -" +
    	"Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract " +
    	"with IBM Corp.";
    /**
     * Argument order matters: user name first, then role name, as the error message expects.
     */
    public J2EEAccessDeniedException(String user, String role) {
        super(ErrorCode.COPCOM445EJ2EEAccessDenied, new String[]{user, role});
    }
}
