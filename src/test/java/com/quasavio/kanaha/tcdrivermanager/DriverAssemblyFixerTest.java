/*
 * Tests DriverAssemblyFixer's command-line entry point. Given a folder with a descriptor and two
 * workflow files, it backs up the descriptor and rewrites it. The rewrite orders workflow items so
 * a called workflow comes before its caller, adds an import action and item, and moves the
 * software module into an imports file. The second test runs the class in a child JVM with no
 * argument and checks the exit status and the usage text.
 */
package com.quasavio.kanaha.tcdrivermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quasavio.util.Util;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DriverAssemblyFixerTest {

    @Test
    public void rewritesTheDescriptorAsItDescribes() throws Exception {
        File folder = Files.createTempDirectory("tdm-fix").toFile();
        new File(folder, "TC-INF").mkdirs();
        File descriptor = new File(folder, "TC-INF/tc-driver.xml");
        String original = "<tc-driver><name>fix</name><actions><action name=\"workflow\" class=\"x.TxtWorkflowAction\"/>"
                + "<action name=\"cmd\" class=\"x.SimpleCommandActions\"/></actions><items>"
                + "<item name=\"top.wkf\" action=\"workflow\"/><item name=\"base.wkf\" action=\"workflow\"/></items>"
                + "<software-module name=\"Fix Soft\"/></tc-driver>";
        Util.writeFile(descriptor, original);
        // top.wkf calls Fix_Base, which base.wkf defines. That call is why base.wkf must come
        // before top.wkf in the rewritten descriptor.
        Util.writeFile(new File(folder, "top.wkf"), "workflow Fix_Top\nFix_Base()\n");
        Util.writeFile(new File(folder, "base.wkf"), "workflow Fix_Base\n");

        DriverAssemblyFixer.main(new String[] { folder.getPath() });

        assertEquals(original, Util.loadFile(new File(folder, "TC-INF/tc-driver.xml.bak")).trim());
        String fixed = Util.loadFile(descriptor);
        assertTrue(fixed, fixed.indexOf("base.wkf") < fixed.indexOf("top.wkf"));
        assertTrue(fixed, fixed.contains("<action name=\"import\" class=\"com.quasavio.kanaha.tcdrivermanager.action.ImportAction\""));
        assertTrue(fixed, fixed.contains("<item name=\"imports/software.xml\" action=\"import\""));
        assertFalse(fixed, fixed.contains("SimpleCommandActions") || fixed.contains("Fix Soft"));
        assertTrue(Util.loadFile(new File(folder, "imports/software.xml")).contains("<software-module name=\"Fix Soft\""));
    }

    @Test
    public void noArgumentPrintsTheUsage() throws Exception {
        // The class runs in a separate process because with no argument it ends its process with
        // status 1.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), DriverAssemblyFixer.class.getName()).start();
        // All of the output is read before waitFor, which returns the child's exit status.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(1, p.waitFor());
        assertEquals("Please provide the location of the tcdriver to be packaged.", out.trim());
    }
}
