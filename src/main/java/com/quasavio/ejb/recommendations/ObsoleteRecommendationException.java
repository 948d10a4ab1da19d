package com.quasavio.ejb.recommendations;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaApplicationException;

/**
 * <code>ObsoleteRecommendationException</code> is thrown when a
 * Recommendation is no longer valid.
 */
public class ObsoleteRecommendationException extends KanahaApplicationException {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property"
			+ " of Northwind Labs"
			+ "\n5724-F75"
			+ "\n(C) Copyright Northwind Labs Inc.  2003, 2004, 2005"
			+ "\nAll Rights Reserved"
			+ "\nUS Government Users Restricted Rights -Use, duplication or "
			+ "\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with "
			+ "Northwind Labs Inc.";

	/**
	 * Constructs an <code>ObsoleteRecommendationException</code> for the
	 * given recommendation.
	 * 
	 * @param recommendationId
	 *            the id of the obsolete recommendation.
	 */
	public ObsoleteRecommendationException(int recommendationId) {
		// The id is passed as its decimal string, the single message parameter of the
		// obsolete-recommendation error code; 42 becomes "42".
		super(ErrorCode.COPJEE070EobsoleteRecommendation, Integer
				.toString(recommendationId));
	}
}
