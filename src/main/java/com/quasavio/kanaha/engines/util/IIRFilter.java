package com.quasavio.kanaha.engines.util;

/**
 * Difference-equation filter. Each output is the weighted sum of recent inputs minus the weighted
 * recent outputs, divided by outputCoEffs[0].
 */
public class IIRFilter {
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

	private double inputCoEffs [] = null;
	private double outputCoEffs [] = null;
	private int prev = 0;
	private double min = 0.0;
	private double max = 0.0;
    private static final double ONE = 1.0;
    private static final int THIRTY = 30;
    private static final double DEFAULT_THRESHOLD = 0.00001;
	private double threshold = 0.0;
	private double prevInput [] = null;
	private double prevOutput [] = null;
	

	/**
	 * The input coefficient array must be of length 1 or more.  It must be constructed such 
	 * that q[n-1] coefficient is at index 0 and q[0] coefficient is at index n-1 (i.e. b * F)
	 * The output coefficient array must be of the the same length as the  input coefficient array.  
     * It must be constructed such that p[n-1] coefficient is at index 0 and p[0] coefficient 
     * is at index n-1 (i.e. a * P0)
	 * @param filterDefinition the coefficients and bounds of the filter.
	 */
	public IIRFilter (IIRFilterDefinition filterDefinition) {
		min = filterDefinition.getMin();
		max = filterDefinition.getMax();
		threshold = filterDefinition.getThreshold();
		inputCoEffs = filterDefinition.getInputCoeff();
		outputCoEffs = filterDefinition.getOutputCoeff();
		prev = inputCoEffs.length;		// the first call to value() starts at the last slot
		prevInput = new double[inputCoEffs.length];
		// Both histories start at zero, so the first outputs behave as if all earlier inputs were
		// 0.
		prevOutput = new double[inputCoEffs.length];
	}
	
	/**
	 * passes the received sample into the filter to calculate the next output.
	 * It uses an algorithm that wraps around circular buffers for both the 
	 * input samples and previous calculated points.
	 * @param input the input sample point.
	 * @returns current output for the filter.
	 */
	public double value(double input) { 
		int i = 0;
		int order = inputCoEffs.length;
		// prev steps backward on each call, so slot prev holds the newest sample and
		// (prev+i)%order holds the sample i steps older. Coefficient index i applies to that older
		// sample.
		prev = prev == 0 ? order-1 : prev-1;
		prevInput[prev] = input;
		prevOutput[prev] = 0;
		double weightedInputs = 0.0;
		double weightedOutputs = 0.0;
		for(i = 0; i < inputCoEffs.length; i++) {
			weightedInputs += inputCoEffs[i] * prevInput[(prev + i)%order];
		}
		// Starts at 1 because slot prev is the output being computed. outputCoEffs is indexed up
		// to inputCoEffs.length, so it must be at least that long.
		for(i = 1; i < inputCoEffs.length; i++) {
			weightedOutputs += outputCoEffs[i] * prevOutput[(prev + i)%order];
		}
		// The raw result is stored as history. The clamping and threshold below change only the
		// returned value, never later outputs. A zero outputCoEffs[0] gives an infinite or NaN
		// result.
		prevOutput[prev] = (weightedInputs - weightedOutputs)/ outputCoEffs[0];
		double value = prevOutput[prev]; 
		// a non-negative min/max bounds the returned value
		if (min >= 0 && min > value) {
			// With the default min 0.0, a negative result is returned as 0, so NO_FILTER returns
			// 0.0 for -2.0. The default max -1.0 leaves the upper end unbounded.
			value = min;
		}
		else if (max >= 0 &&  max < value) {
			value = max;
		}
		// values smaller than the threshold are returned as zero
		if (Math.abs(value) < threshold) {
			value = 0.0;
		}
		return value;
	}
	
	// used for "static" method "constants"
	private static IIRFilter ss = new IIRFilter();
	/**
	 * Builds the enclosing instance that the inner, non-static IIRFilterDefinition needs. Its
	 * arrays stay null, so value() must never be called on ss. ss must stay declared above the
	 * constants, because static fields initialise in order.
	 */
	private IIRFilter(){
	}
	
	// These are some defaults for filters

	// no filtration use parameter only for simple clients.
    public static final IIRFilterDefinition NO_FILTER =
			  IIRFilter.ss.new IIRFilterDefinition(new double [] { ONE }, 
					  						  new double [] { ONE });
	
	// This is a lightly filtered line
    public static final IIRFilterDefinition LP_POINT_4_PI_RADIANS =
			  IIRFilter.ss.new IIRFilterDefinition(
					  new double [] { 
					          0.20657209, 
							  0.41314417, 
							  0.20657209},
							  new double [] {	
							          ONE, 
							          -0.36952737, 
							          0.19581571});
    
	// This is a medium filtered line
    public static final IIRFilterDefinition LP_POINT_2_PI_RADIANS = 
    	          IIRFilter.ss.new IIRFilterDefinition(
                  new double [] {
                          0.06745529, 
    	 	              0.13491058, 
    	 	              0.06745529 },
    	 	              new double [] {
                          ONE, 
    	 	              -1.1429805, 
    	 	              0.4128016});
    
	// This is a heavily filtered line
    public static final IIRFilterDefinition LP_POINT_05_PI_RADIANS = 
    	          IIRFilter.ss.new IIRFilterDefinition(
                  new double [] {
                          0.00041654625, 
    	 	              0.0012496387, 
    	 	              0.0012496387, 
    	 	              0.00041654625 },
    			  new double [] {
                          ONE, 
    	 	              -2.6861575, 
    	 	              2.419655, 
    	 	              -0.73016536 });
    
	// This is a heavily filtered line
    public static final IIRFilterDefinition LP_POINT_02_PI_RADIANS = 
    	          IIRFilter.ss.new IIRFilterDefinition(
    	 				  new double [] {
    	 						  2.914649e-05, 
    	 						  8.743947e-05, 
    	 						  8.743947e-05, 
    	 						  2.914649e-05 },
    	 	              new double [] {
                          ONE, 
    	 	              -2.874357, 
    	 	              2.756483, 
    	 	              -0.88189316});
 	
    /**
     * Stores the caller's arrays by reference, so changing an array later changes every filter
     * built from it. The defaults are min 0.0, max -1.0 for no upper bound, and threshold 0.00001.
     */
    public class IIRFilterDefinition {
    	private double inputCoeff [] = null;
    	private double outputCoeff [] = null;
    	private double min = 0.0;
    	private double max = -1.0;
    	private double threshold = 0.00001;
    	public IIRFilterDefinition(double[] initInputCoeff, double[] initOutputCoeff) {
    		inputCoeff = initInputCoeff;
    		outputCoeff = initOutputCoeff;
    	}
    	
    	public IIRFilterDefinition(double initMin, double initMax, double initThreshold, double[] initInputCoeff, double[] initOutputCoeff) {
    		min = initMin;
    		max = initMax;
    		threshold = initThreshold;
    		inputCoeff = initInputCoeff;
    		outputCoeff = initOutputCoeff;
    	}
    	
		public double[] getInputCoeff() {
			return inputCoeff;
		}
		public double getMax() {
			return max;
		}
		public double getMin() {
			return min;
		}
		public double[] getOutputCoeff() {
			return outputCoeff;
		}
		public double getThreshold() {
			return threshold;
		}
    }
  
  
	
	/**
	 * Each step run should settle near 1.0. For each low-pass set the input and output coefficient
	 * sums match, e.g. 0.826288 for LP_POINT_4_PI_RADIANS.
	 */
	public static void main(String [] args){
        int i;
        System.out.println("testing NO_FILTER with unit step input.");
	    IIRFilter testFilter = new IIRFilter(NO_FILTER);
	    System.out.println(testFilter.value(0.0));
	    for (i = 0; i < 5; i++)
	       System.out.println(testFilter.value(1.0));
	    System.out.println("testing LIGHT_LOW_PASS with unit step input.");
	    testFilter = new IIRFilter(LP_POINT_4_PI_RADIANS);
	    System.out.println(testFilter.value(0.0));
	    for (i = 0; i < 5; i++)
	      System.out.println(testFilter.value(1.0));
	    System.out.println("testing LOW_PASS_ONE_TENTH with unit step input.");
	    testFilter = new IIRFilter(LP_POINT_2_PI_RADIANS);
	    System.out.println(testFilter.value(0.0));
	    for (i = 0; i < 30; i++)
	      System.out.println(testFilter.value(1.0));
	    System.out.println("testing HEAVY_LOW_PASS with unit step input.");
	    testFilter = new IIRFilter(LP_POINT_05_PI_RADIANS);
	    System.out.println(testFilter.value(0.0));
	    for (i = 0; i < 30; i++)
	      System.out.println(testFilter.value(1.0));

	}
  
}
