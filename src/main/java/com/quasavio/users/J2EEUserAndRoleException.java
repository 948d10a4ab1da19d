/*
 * Reports a cyclic relationship found for a role, as a system exception under error code
 * COPCOM453EJ2EEUserAndRole.
 */
package com.quasavio.users;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

public class J2EEUserAndRoleException extends KanahaSystemException {
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"5724-F75\n" +
	"(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights -Use, duplication or \n" +
	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Reports a cyclic relationship of the given role.
	 *  
	 * @param roleName
	 * @param cyclicRelationship
	 */
	public J2EEUserAndRoleException(String roleName, String cyclicRelationship){
		// The arguments go into a two-element array, with the role name at index 0 and the cycle
		// description at index 1.
		super(ErrorCode.COPCOM453EJ2EEUserAndRole,new String[] {roleName,cyclicRelationship});
		        
	}

}
