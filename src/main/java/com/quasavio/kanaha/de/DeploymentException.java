package com.quasavio.kanaha.de;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

/**
 * A <code>DeploymentException</code> is thrown when a deployment operation
 * fails. It can optionally carry the source file position it relates to.
 */
public class DeploymentException extends KanahaSystemException {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property"
			+ " of Northwind Labs"
			+ "\n5724-F75"
			+ "\n(C) Copyright Northwind Labs Inc.  2003, 2004, 2005"
			+ "\nAll Rights Reserved"
			+ "\nUS Government Users Restricted Rights -Use, duplication or "
			+ "\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with "
			+ "Northwind Labs Inc.";

	public DeploymentException(ErrorCode errorCode) {
		super(errorCode);
	}

	public DeploymentException(ErrorCode errorCode, String messageParam) {
		super(errorCode, messageParam);
	}

	public DeploymentException(ErrorCode errorCode, String messageParam, Throwable nestedException) {
		super(errorCode, messageParam, nestedException);
	}

	public DeploymentException(ErrorCode errorCode, String[] messageParams) {
		super(errorCode, messageParams);
	}

	public DeploymentException(ErrorCode errorCode, String[] messageParams, Throwable nestedException) {
		super(errorCode, messageParams, nestedException);
	}

	public DeploymentException(ErrorCode errorCode, Throwable nestedException) {
		super(errorCode, nestedException);
	}

	/**
	 * Wraps an application exception as the cause of this system-level exception.
	 */
	public DeploymentException(KanahaApplicationException cause) {
		super(cause);
	}

	public DeploymentException(KanahaSystemException cause) {
		super(cause);
	}
	
	/**
	 * Zero marks an unknown position, so real line numbers must start at 1 to count as known.
	 */
	protected static final int UNKNOWN_SOURCE_LINE = 0;

	protected static final int UNKNOWN_SOURCE_COLUMN = 0;

	/**
	 * The source file line number of the exception.
	 * If unknown, the value is UNKNOWN_SOURCE_LINE.
	 */
	private int sourceLine = UNKNOWN_SOURCE_LINE;

	/**
	 * @return Returns the sourceLine.
	 */
	public int getSourceLine() {
		return sourceLine;
	}

	/**
	 * The source file column number of the exception.
	 * If unknown, the value is UNKNOWN_SOURCE_COLUMN.
	 */
	private int sourceColumn = UNKNOWN_SOURCE_COLUMN;

	/**
	 * @return Returns the sourceColumn.
	 */
	public int getSourceColumn() {
		return sourceColumn;
	}

	/**
	 * Specify the source file position of the deployment exception. 
	 * @param sourceLine
	 * @param sourceColumn
	 */
	public void setSourcePosition( int sourceLine, int sourceColumn) {
		// Values are stored as given, without checks. Passing line 0 makes hasSourcePosition()
		// report false.
		this.sourceLine = sourceLine;
		this.sourceColumn = sourceColumn;
	}

	/**
	 * @return whether the Deployment exception includes source file position. 
	 */
	public boolean hasSourcePosition() {
		// Only the line is checked. Line 12 with column 0 still counts as having a position, so an
		// unknown column stays 0.
		return sourceLine != UNKNOWN_SOURCE_LINE;
	}
	
}
