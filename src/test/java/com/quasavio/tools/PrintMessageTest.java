/*
 * Runs PrintMessage in a child JVM, passing on this JVM's class path and log4j configuration, and
 * checks its exit code and combined output. Given a key, it prints that key's message text. Given
 * no key, it logs the usage message and exits with -1.
 */
package com.quasavio.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class PrintMessageTest {

    /**
     * Five fixed words come before the tool's own arguments: java, -cp, the class path, the log4j
     * property and the class name. waitFor runs before the method returns, so callers can read
     * exitValue.
     */
    private static Process run(String... args) throws Exception {
        String[] cmd = new String[args.length + 5];
        cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = "-Dlog4j.configuration=" + System.getProperty("log4j.configuration");
        cmd[4] = PrintMessage.class.getName();
        System.arraycopy(args, 0, cmd, 5, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.waitFor();
        return p;
    }

    private static String output(Process p) throws Exception {
        return new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void printsTheTextOfAKey() throws Exception {
        Process p = run("COPCOM058EdcmCluster_NotFound");
        assertEquals(0, p.exitValue());
        assertEquals("COPCOM058E Dcm Cluster {0} Not Found", output(p).trim());
    }

    @Test
    public void withoutArgumentLogsUsageAndExitsMinusOne() throws Exception {
        Process p = run();
        // The exit(-1) shows up as 255 where the exit status keeps only its low eight bits.
        assertEquals(255, p.exitValue());
        assertTrue(output(p).contains("COPCOM425I Usage PrintMessage <message_key>"));
    }
}
