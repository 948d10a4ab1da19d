/*
 * Fits a least-squares line y = offset + slope*x to the (x, y) pairs of a TrainingData and keeps
 * the running sums used for the fit. Until calcLinearRegression succeeds, estimateY uses the
 * offset and slope given to the constructor, and the calc methods return NaN because numSamples
 * starts at 0. Each fit replaces the earlier sums and line rather than adding to them.
 */
package com.quasavio.kanaha.engines.util;

import java.security.InvalidParameterException;

public class LinearRegression {
  /*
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

    private int numSamples = 0;
	private double sumX = 0.0;
	private double sumXSquared = 0.0;
	private double sumY = 0.0;
	private double sumYSquared = 0.0;
	private double sumXY = 0.0;
	private double slope;
	private double offset;
	

	public LinearRegression(double initialOffset, double initialSlope) {
		offset = initialOffset;
		slope = initialSlope;
	}
	
	public void calcLinearRegression(TrainingData data) throws InvalidParameterException {
		// A null or empty data set throws before the sums or the line change.
		numSamples = data == null ? 0 : data.getNumSamples();
	    if (data == null || numSamples == 0) {
	    	throw new InvalidParameterException();
	    }
		sumX = 0.0;
		sumXSquared = 0.0;
		sumXY = 0.0;
		sumY = 0.0;
		sumYSquared = 0.0;
		for (int i = 0; i < numSamples; i++)
		{
			double x = data.getX(i);
			double y = data.getY(i);
			
            // Accumulate running sums.
            //
            sumX       += x;
            sumXSquared += x * x;
            sumXY      += x * y;

            sumY       += y;
            sumYSquared += y * y;
		}
		// For (0,1), (1,3) and (2,5) the sums are n=3, sumX=3, sumY=9, sumXY=13 and sumXSquared=5,
		// so slope=(39-27)/(15-9)=2 and offset=(9-2*3)/3=1. If every x is equal, including the
		// one-sample case, the denominator is 0 and the slope becomes NaN or infinite.
		slope = (numSamples * sumXY - sumX * sumY)
                / (numSamples * sumXSquared - sumX * sumX); 
        offset = (sumY - slope * sumX ) / numSamples;
	}
	
	public double estimateY(double x) {
		return offset + (slope * x);
	}
	
	public double getOffset() {
		return offset;
	}
	
	public double getSlope() {
		return slope;
	}
	
	public double calcSyy() {
		// we don't have enough samples to make a determination. 
		if (numSamples < 3) {
			return Double.NaN;
		}
		return sumYSquared - ((sumY * sumY) / numSamples);
	}
	
	public double calcSxx() {
		// we don't have enough samples to make a determination. 
		if (numSamples < 3) {
			return Double.NaN;
		}
		return sumXSquared - ((sumX * sumX) / numSamples);
	}
	
	public double calcSxy() {
		// we don't have enough samples to make a determination. 
		if (numSamples < 3) {
			return Double.NaN;
		}
		return  sumXY - ((sumX * sumY) / numSamples);
	}
	
	/**
	 * Gives the residual variance about the fitted line, dividing by n-2 because two parameters
	 * were fitted, and uses the slope from the last fit.
	 */
	public double calcVariance() {
		// we don't have enough samples to make a determination. 
		if (numSamples < 3) {
			return Double.NaN;
		}
		return (calcSyy() - (slope * calcSxy())) / (numSamples - 2);
	}
	

	public int getNumSamples() {
		return numSamples;
	}



	public double getSumX() {
		return sumX;
	}



	public double getSumXSquared() {
		return sumXSquared;
	}



	public double getSumXY() {
		return sumXY;
	}



	public double getSumY() {
		return sumY;
	}



	public double getSumYSquared() {
		return sumYSquared;
	}

}
