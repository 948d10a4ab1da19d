/*
 * Drives the command-line driver manager by calling its main method with standard output captured,
 * over a driver folder that holds three archives built once per class. Alpha carries a
 * description, a readme and a device model, beta depends on alpha, and epsilon copies a file and
 * installs a workflow bound to its device model. The tests check listing and status output, and
 * use /proc/self/fd to check that read archives, including one with a malformed manifest, are not
 * left open. They also cover the refused install without a licence, signing an entitlement without
 * keys, and that uninstall removes a directly installed driver's rows, files, workflow and model.
 * A last test checks the error raised when no config folder is set. The fixture is started before
 * all tests and stopped after them, so the tests share its folders and database.
 */
package com.quasavio.kanaha.tcdrivermanager;

import static com.quasavio.kanaha.tcdrivermanager.TcDriverFixture.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quasavio.kanaha.util.exception.CryptoException;
import com.quasavio.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The driver manager's start on a folder of small archives, and the licence check in front of
 * its installs.
 */
public class TCDriverManagerCommandTest {

    /**
     * The destination of epsilon's copy-file item lies in the fixture's out folder, so install and
     * uninstall can be checked by whether this file exists.
     */
    private static File epsilonCopy;

    @BeforeClass
    public static void setUp() throws Exception {
        TcDriverFixture.start();
        // The trailing array holds pairs of entry name and content; epsilon's array of four
        // strings makes two entries, e.txt and e.wkf.
        TcDriverFixture.archive(TcDriverFixture.drivers, "alpha.tcdriver", "<tc-driver><name>alpha</name>"
                + "<version>1.0</version><description>Alpha driver</description><documentation location=\"doc/readme.txt\"/>"
                + "<device-models><device-model name=\"AlphaModel\"/></device-models></tc-driver>",
                new String[] { "doc/readme.txt", "Read me\n" });
        TcDriverFixture.archive(TcDriverFixture.drivers, "beta.tcdriver", "<tc-driver><name>beta</name><version>1.0</version>"
                + "<dependencies><dependency name=\"alpha\"/></dependencies></tc-driver>", new String[0]);
        epsilonCopy = new File(TcDriverFixture.out, "epsilon.txt");
        TcDriverFixture.archive(TcDriverFixture.drivers, "epsilon.tcdriver", "<tc-driver><name>epsilon</name>"
                + "<version>3.0</version><items><item name=\"e.txt\" action=\"copy-file\"><param name=\"dest.path\" value=\""
                + epsilonCopy.getPath() + "\"/></item><item name=\"e.wkf\" action=\"workflow\"/></items>"
                + "<device-models><device-model name=\"EpsilonModel\"><workflow name=\"Epsilon_Wf\"/></device-model>"
                + "</device-models></tc-driver>", new String[] { "e.txt", "e", "e.wkf", "workflow Epsilon_Wf\n" });
    }

    @AfterClass
    public static void tearDown() {
        TcDriverFixture.stop();
    }

    private static String run(String[] args) throws Exception {
        // Standard output is restored in finally, so tests that expect main to throw, such as the
        // licence refusal, still leave System.out as it was.
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            TCDriverManagerCommand.main(args);
        } finally {
            System.setOut(stdout);
        }
        return out.toString();
    }

    @Test
    public void listsAndShowsDrivers() throws Exception {
        // (?s) lets .* cross line ends; each driver line begins after a newline with its name,
        // spaces, then its status.
        assertTrue(run(new String[] { "listAllStr" }).matches("(?s).*\nalpha +not-installed.*\nbeta +not-installed.*"));
        assertEquals("not-installed\n", run(new String[] { "getDriverStatus", "beta" }));
        assertEquals("Alpha driver\n", run(new String[] { "getDescription", "alpha" }));
        assertEquals("No description\n", run(new String[] { "getDescription", "beta" }));
        // The readme's own "Read me\n" is followed by the newline the command prints after it.
        assertEquals("Read me\n\n", run(new String[] { "getDocumentation", "alpha" }));
        assertEquals("No documentation\n", run(new String[] { "getDocumentation", "beta" }));
        assertTrue(run(new String[] { "listDeviceModels" }).matches("(?s).*\nAlphaModel +alpha *\n.*"));
        // the archives are closed once read, and so is one whose manifest does not parse
        File broken = TcDriverFixture.archive(TcDriverFixture.out, "broken.tcdriver", "<tc-driver><name>broken</name", new String[0]);
        try {
            new DriverFile(broken.getPath(), TCDriverManagerImpl.getConfig());
            fail();
        } catch (TCDriverManagerException e) {
            assertEquals("COPTDM151EtdmInvalidDriverItemFormat", e.getErrorCode().getName());
        }
        // An empty result means none of the three archives, including the one that failed to
        // parse, is still held open.
        assertEquals("", openFiles(new String[] { "alpha.tcdriver", "beta.tcdriver", "broken.tcdriver" }));
    }

    /** Those of the named files that this process holds open. */
    private static String openFiles(String[] names) throws Exception {
        StringBuffer open = new StringBuffer();
        // Each entry under /proc/self/fd is a symbolic link to a file this process has open, and
        // only the link target's file name is compared.
        File[] fds = new File("/proc/self/fd").listFiles();
        for (int i = 0; i < fds.length; i++) {
            try {
                String target = Files.readSymbolicLink(fds[i].toPath()).getFileName().toString();
                if (Arrays.asList(names).contains(target)) {
                    open.append(target).append(' ');
                }
            } catch (IOException e) {
                // closed while listed
            }
        }
        return open.toString();
    }

    @Test
    public void installWithoutLicenceIsRefused() throws Exception {
        try {
            // No entitlement for alpha exists in the driver folder, so main propagates the licence
            // error and the driver stays not-installed.
            run(new String[] { "installDriver", "alpha" });
            fail();
        } catch (TCDriverManagerException e) {
            assertEquals("COPTDM194EtdmNoLicenseFound", e.getErrorCode().getName());
        }
        assertFalse(Entitlement.hasLicense("alpha", TcDriverFixture.drivers.getPath()));
        assertEquals("not-installed\n", run(new String[] { "getDriverStatus", "alpha" }));
    }

    @Test
    public void signingWithoutKeysFails() throws Exception {
        File ent = new File(TcDriverFixture.out, "unsigned.ent");
        Util.writeFile(ent, "<licence><entitlements><entitlement tc-driver=\"alpha\" version=\"1.0\"/></entitlements></licence>");
        // The entitlement file was written with no signature, so verify returns false.
        assertFalse(Entitlement.verify(ent.getPath()));
        try {
            Entitlement.sign(ent.getPath());
            fail();
        } catch (CryptoException e) {
            assertEquals("COPCOM140EunexpectedKanahaException", e.getErrorCode().getName());
        }
    }

    @Test
    public void uninstallRemovesRowsFilesWorkflowsAndModels() throws Exception {
        // installed behind the licence check
        DatabaseHelper db = new DatabaseHelper();
        // The install goes through DriverFile directly; the two booleans and the empty map are
        // passed as they stand.
        new DriverFile(new File(TcDriverFixture.drivers, "epsilon.tcdriver").getPath(), TCDriverManagerImpl.getConfig())
                .install(db, false, true, new HashMap());
        // The install is committed and the connection closed, so the command's own database reads
        // below see the installed rows.
        db.commit();
        db.closeConnection();
        assertTrue(epsilonCopy.exists());
        assertTrue(run(new String[] { "listInstalledDeviceModels" }).matches("(?s).*\nEpsilonModel +epsilon *\n.*"));
        // The listing line shows the manifest's version 3.0 and the installed status.
        assertTrue(run(new String[] { "listAllStr" }).matches("(?s).*\nepsilon +3\\.0 +installed.*"));

        run(new String[] { "uninstallDriver", "epsilon" });
        assertFalse(epsilonCopy.exists());
        // The four selects cover the driver and model objects, the workflow, the copied file's
        // record and the workflow association, and an empty string means none of those rows is
        // left.
        assertEquals("", query("SELECT name FROM dcm_object WHERE name IN ('epsilon', 'EpsilonModel')"
                + " UNION ALL SELECT name FROM workflow WHERE name = 'Epsilon_Wf'"
                + " UNION ALL SELECT destination FROM tc_driver_file WHERE destination LIKE '%epsilon.txt'"
                + " UNION ALL SELECT workflow_name FROM dcm_object_workflow_assoc WHERE workflow_name = 'Epsilon_Wf'"));
        assertEquals("not-installed\n", run(new String[] { "getDriverStatus", "epsilon" }));
    }

    @Test
    public void unsetConfigFolderIsReported() throws Exception {
        new DatabaseHelper().closeConnection(); // the database settings are read once
        String config = System.getProperty("kanaha.config");
        System.clearProperty("kanaha.config");
        try {
            new TCDriverManagerImpl();
            fail();
        } catch (TCDriverManagerException e) {
            assertEquals("COPTDM173EunspecifiedConfigDirectory", e.getErrorCode().getName());
        } finally {
            // The property is restored even when the assertion fails, so later tests in this class
            // still find the config folder.
            System.setProperty("kanaha.config", config);
        }
    }
}
