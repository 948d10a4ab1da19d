/*
 * Runs the main methods of CircularBuffer and IIRFilter with System.out redirected into a buffer,
 * then checks chosen lines of the printed output.
 */
package com.quasavio.kanaha.engines.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class UtilMainsTest {

    private static String[] runMain(Class clazz) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush pushes each println into buf. The finally block restores the real System.out
        // even if main throws.
        System.setOut(new PrintStream(buf, true));
        try {
            // The cast to Object passes the empty array as the single argument instead of
            // spreading it as the varargs of invoke.
            clazz.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        } finally {
            System.setOut(old);
        }
        // \R matches any line break, so the split does not depend on the platform's line
        // separator.
        return buf.toString().split("\\R");
    }

    @Test
    public void circularBufferMainPrintsNewestFirst() throws Exception {
        String[] lines = runMain(CircularBuffer.class);
        assertEquals("buf.get(1)=3.0", lines[0]);
        assertEquals("buf.get(3)=3.0", lines[lines.length - 1]);
    }

    @Test
    public void iirFilterMainPrintsStepResponses() throws Exception {
        String[] lines = runMain(IIRFilter.class);
        assertEquals("testing NO_FILTER with unit step input.", lines[0]);
        assertEquals("1.0", lines[2]);
        // a low pass filter approaches the step from below
        double light = Double.parseDouble(lines[9]);
        // A value strictly between 0 and 1 shows the filtered output has not yet reached the unit
        // step.
        assertTrue(light > 0.0 && light < 1.0);
    }
}
