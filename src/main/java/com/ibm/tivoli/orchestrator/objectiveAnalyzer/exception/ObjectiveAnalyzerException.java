/*
 * Application exception for objective analyzers; each constructor pairs an error code with either
 * a cluster id, a message or a cause.
 */
package com.ibm.tivoli.orchestrator.objectiveAnalyzer.exception;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

public class ObjectiveAnalyzerException extends KanahaApplicationException
{

	public static final java.lang.String	IBM_COPYRIGHT	= "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * The cluster id is passed on as its decimal string in place of a message, so cluster 7 gives
     * the message "7".
     */
    public ObjectiveAnalyzerException(ErrorCode error, int clusterId)
    {
        super(error, String.valueOf(clusterId));
    }
	
	public ObjectiveAnalyzerException(ErrorCode error, String message)
	{
	    super(error, message);
	}

	public ObjectiveAnalyzerException(ErrorCode error, Throwable t)
	{
	    super(error, t);
	}

}
