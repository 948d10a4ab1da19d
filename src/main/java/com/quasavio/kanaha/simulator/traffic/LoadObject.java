/*
 * Models one application's request arrival rate as a sine wave around a movable base, switched on
 * and off by a running flag. The simulator reads the rate for a given time, and setArrivalRate
 * shifts only the base, keeping amplitude and phase. Methods that touch base or running are
 * synchronized on the object.
 */
package com.quasavio.kanaha.simulator.traffic;

/**
 * An application's traffic: its arrival rate (requests a second) over time is
 * max(0, base + amplitude * sin(2 pi (t - initTime) / period)), 0 while stopped.
 */
public class LoadObject {
   public static final String IBM_COPYRIGHT =
       "Licensed Materials - Property of Example Corp\n" +
       "5724-F75\n" +
       "(C) Copyright Example Corp.  2003, 2004, 2005\n"+
       "All Rights Reserved\n" +
       "US Government Users Restricted Rights -Use, duplication or \n" +
       "disclosure restricted by GSA ADP Schedule Contract with" +
       " Example Corp.";

   private final int appId;
   private double base;
   private final double amplitude;
   private final double period;
   private final double initTime;
   /**
    * Starts false, so a new load object yields 0 until start is called.
    */
   private boolean running = false;

   LoadObject(int appId, double base, double amplitude, double period, double initTime) {
      this.appId = appId;
      this.base = base;
      this.amplitude = amplitude;
      this.period = period;
      this.initTime = initTime;
   }

   public int getAppId() {
      return appId;
   }

   public synchronized boolean isRunning() {
      return running;
   }

   public synchronized void start() {
      running = true;
   }

   public synchronized void stop() {
      running = false;
   }

   public double getArrivalRate() {
      return getArrivalRate(System.currentTimeMillis());
   }

   public synchronized double getArrivalRate(long time) {
      // With base 20, amplitude 10 and period 60000 ms: 15000 ms after initTime the sine is 1,
      // giving 30; at 45000 ms it is -1, giving 10; with base 5 at that point the -5 is clipped to
      // 0.
      return running ? Math.max(0, base + wave(time)) : 0;
   }

   /** Moves the curve so that it passes through the given rate now. */
   public synchronized void setArrivalRate(double arrivalRate) {
      // This also works while stopped, but the rate reads 0 until start. For example, if the wave
      // is 5 now, a request for 20 sets base to 15.
      base = arrivalRate - wave(System.currentTimeMillis());
   }

   private double wave(long time) {
      // A period of 0 or below gives a flat rate equal to base, and also avoids dividing by zero.
      return period > 0 ? amplitude * Math.sin(2 * Math.PI * (time - initTime) / period) : 0;
   }
}
