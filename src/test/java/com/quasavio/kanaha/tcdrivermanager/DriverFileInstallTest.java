/*
 * Installs tc driver archives built by TcDriverFixture and checks the database rows and files they
 * leave. gamma depends on delta, so the forest orders delta first. Each install runs through
 * DriverFile with its own DatabaseHelper. The main test checks every kind of item gamma carries,
 * and that reinstalling without force fails while force leaves no duplicates. It also checks that
 * an upgrade adds its update workflow to a master workflow. Smaller tests cover the version rule
 * and a dependency shared by several drivers.
 */
package com.quasavio.kanaha.tcdrivermanager;

import static com.quasavio.kanaha.tcdrivermanager.TcDriverFixture.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quasavio.kanaha.datacentermodel.TCDriver;
import com.quasavio.util.Util;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Installs behind the licence check (Entitlement.hasLicense guards TCDriverManagerImpl's install
 * operations): through DriverFile.install, in the order TCDriverForest gives.
 */
public class DriverFileInstallTest {

    /**
     * Builds gamma's descriptor for a version, with extra appended before the closing tag so the
     * upgrade can add an update block. The out property points the copy-file item at the fixture's
     * output folder.
     */
    private static String gamma(String version, String extra) {
        return "<tc-driver><name>gamma</name><version>" + version + "</version>"
                + "<dependencies><dependency name=\"delta\"/></dependencies>"
                + "<property name=\"out\" location=\"" + TcDriverFixture.out.getPath() + "\"/>"
                + "<items><item name=\"bin/gamma.sh\" action=\"copy-file\"><param name=\"dest.path\" value=\"${out}/gamma.sh\"/>"
                + "<param name=\"chmod\" value=\"u+x\"/></item>"
                + "<item name=\"plugin.xml\" action=\"java-plugin\"/><item name=\"wf/hello.wkf\" action=\"workflow\"/></items>"
                + "<device-models><device-model name=\"GammaModel\" category=\"GammaDevices\"><workflow name=\"Gamma_Hello\"/>"
                + "<property name=\"vendor\" value=\"acme\"/><property-template name=\"GammaTemplate\">"
                + "<template-property name=\"speed\"><template-property-value value=\"fast\" default=\"true\"/>"
                + "</template-property></property-template></device-model></device-models>"
                + "<dcm><item name=\"imports/software.xml\" action=\"import\"/></dcm>" + extra + "</tc-driver>";
    }

    /**
     * Alternating entry names and contents. wf/update.wkf is packed into every archive, but only
     * the 1.1 descriptor's update block refers to it.
     */
    private static final String[] GAMMA_ENTRIES = { "bin/gamma.sh", "echo gamma\n",
        "plugin.xml", "<java-plugin id=\"gamma.Echo\" name=\"Echo\" class=\"com.example.Echo\"><parameter name=\"Text\"/></java-plugin>",
        "wf/hello.wkf", "workflow Gamma_Hello(in Name) LocaleInsensitive\nDelta_Base(Name)\n",
        "wf/update.wkf", "workflow Gamma_Update LocaleInsensitive\nlog(\"updated\")\n",
        "imports/software.xml", "<datacenter><software-category name=\"GammaCategory\"/>"
            + "<software-module name=\"Gamma Soft\" locale=\"en\"/></datacenter>" };

    private static File gammaFile;

    private static File deltaFile;

    @BeforeClass
    public static void setUp() throws Exception {
        // The fixture starts first because archive writes into its drivers folder and the
        // descriptor uses its out folder.
        TcDriverFixture.start();
        gammaFile = TcDriverFixture.archive(TcDriverFixture.drivers, "gamma.tcdriver", gamma("1.0", ""), GAMMA_ENTRIES);
        deltaFile = TcDriverFixture.archive(TcDriverFixture.drivers, "delta.tcdriver", "<tc-driver><name>delta</name>"
                + "<version>2.0</version><items><item name=\"base.wkf\" action=\"workflow\"/></items></tc-driver>",
                new String[] { "base.wkf", "workflow Delta_Base(in Name)\n" });
    }

    @AfterClass
    public static void tearDown() {
        TcDriverFixture.stop();
    }

    /**
     * Each install uses its own helper. The commit is reached only when install returns normally,
     * and the connection is closed either way.
     */
    private static void install(File file, boolean force, Map options) throws Exception {
        DatabaseHelper db = new DatabaseHelper();
        try {
            new DriverFile(file.getPath(), TCDriverManagerImpl.getConfig()).install(db, force, true, options);
            db.commit();
        } finally {
            db.closeConnection();
        }
    }

    @Test
    public void installWithDependenciesFirstThenForcedThenUpdate() throws Exception {
        TCDriverForest forest = new TCDriverForest();
        File[] files = { gammaFile, deltaFile };
        for (int i = 0; i < files.length; i++) {
            // getDriverAssembly reads the descriptor without installing anything. Each dependency
            // is added as TCDriver(-1, name), because only its name is known.
            DriverAssembly da = new DriverFile(files[i].getPath(), TCDriverManagerImpl.getConfig()).getDriverAssembly();
            forest.addNode(da.getTCDriver());
            for (int d = 0; d < da.getDependencies().length; d++) {
                forest.addDependency(da.getTCDriver(), new TCDriver(-1, da.getDependencies()[d].getName()));
            }
        }
        // The install order puts delta before gamma because gamma declares delta as a dependency.
        DependencyTree[] order = forest.getInstallOrder();
        assertEquals("delta", order[0].getName());
        assertEquals("gamma", order[1].getName());
        // delta is installed first, so the Delta_Base workflow that gamma's Gamma_Hello calls is
        // already present.
        install(deltaFile, false, new HashMap());
        install(gammaFile, false, new HashMap());

        // query joins the columns with spaces and ends each row with a comma, so removing the
        // comma leaves the bare id.
        String id = query("SELECT tc_driver_id FROM tc_driver t JOIN dcm_object d ON d.dcm_object_id = t.tc_driver_id"
                + " WHERE d.name = 'gamma'").replace(",", "");
        assertEquals("gamma 1.0,", query("SELECT d.name, t.version FROM tc_driver t JOIN dcm_object d ON d.dcm_object_id ="
                + " t.tc_driver_id WHERE t.tc_driver_id = " + id));
        File copied = new File(TcDriverFixture.out, "gamma.sh");
        assertEquals("echo gamma\n", Util.loadFile(copied));
        // The item's chmod parameter of u+x is what makes the copied script executable.
        assertTrue(copied.canExecute());
        assertEquals("bin/gamma.sh " + id + ",", query("SELECT source, tc_driver_id FROM tc_driver_file"
                + " WHERE destination = '" + copied.getPath() + "'"));
        assertEquals("com.example.Echo " + id + " Text,", query("SELECT p.java_class_name, p.tc_driver_id, q.name"
                + " FROM java_plugin p JOIN java_plugin_parameter q ON q.java_plugin_id = p.java_plugin_id"
                + " WHERE p.java_plugin_id = 'gamma.Echo'"));
        assertEquals(id + ",", query("SELECT tc_driver_id FROM workflow WHERE name = 'Gamma_Hello'"));
        assertEquals("Gamma Soft en,", query("SELECT d.name, m.locale FROM dcm_object d JOIN software_module m"
                + " ON m.software_module_id = d.dcm_object_id WHERE d.name = 'Gamma Soft'"));
        // The expected single row shows the property, the workflow association, the template
        // property and its default value each recorded exactly once.
        assertEquals("GammaDevices " + id + " vendor acme Gamma_Hello speed fast TRUE,", query("SELECT c.name, m.tc_driver_id,"
                + " p.property_key, p.property_value, a.workflow_name, tp.name, v.property_value, v.is_default"
                + " FROM dcm_object d JOIN device_model m ON m.device_model_id = d.dcm_object_id"
                + " JOIN device_model_category c ON c.device_model_category_id = m.device_model_category_id"
                + " JOIN dcm_object_property p ON p.dcm_object_id = d.dcm_object_id"
                + " JOIN dcm_object_workflow_assoc a ON a.dcm_object_id = d.dcm_object_id"
                + " JOIN dcm_object_property_template t ON t.device_model_id = d.dcm_object_id"
                + " JOIN template_property tp ON tp.dcm_object_property_template_id = t.dcm_object_property_template_id"
                + " JOIN template_property_value v ON v.template_property_id = tp.template_property_id"
                + " WHERE d.name = 'GammaModel'"));

        // again without force: the copied file is this driver's and is not overwritten
        try {
            // The copied gamma.sh belongs to this driver, yet reinstalling without force still
            // fails with this code.
            install(gammaFile, false, new HashMap());
            fail();
        } catch (TCDriverManagerException e) {
            assertEquals("COPTDM184EOverwriteFilesNotAllowed", e.getErrorCode().getName());
        }
        // A forced reinstall follows. The three counts of 1 show its items were replaced, not
        // duplicated.
        install(gammaFile, true, new HashMap());
        assertEquals("1,1,1,", query("SELECT COUNT(*) FROM tc_driver_file WHERE tc_driver_id = " + id
                + " UNION ALL SELECT COUNT(*) FROM java_plugin WHERE tc_driver_id = " + id
                + " UNION ALL SELECT COUNT(*) FROM dcm_object WHERE name = 'GammaModel'"));

        // an upgrade runs the update operations of the versions after the installed one
        File upgrade = TcDriverFixture.archive(Files.createTempDirectory("tdm-upgrade").toFile(), "gamma.tcdriver",
                gamma("1.1", "<update version=\"1.1\"><item name=\"wf/update.wkf\" action=\"update-workflow\"/></update>"),
                GAMMA_ENTRIES);
        // The 1.1 archive lives in its own temporary folder, so the 1.0 archive is untouched.
        // Force is passed because gamma's files already exist.
        install(upgrade, true, new HashMap());
        // The master workflow wraps each version's update between BEGIN and END markers. The (?s)
        // flag lets .* match across newlines.
        String master = query("SELECT source_code FROM workflow WHERE name = '__master_tcdriver_update_'");
        assertTrue(master, master.matches("(?s).*##### BEGIN gamma-1.1 #####.*gamma-1.1-Gamma_Update.*\n  Gamma_Update\n.*END gamma-1.1 #####.*"));
    }

    @Test
    public void olderVersionThanInstalledIsNotAllowed() throws Exception {
        // A version older than the installed one is refused, and an equal one is allowed. With
        // null in that position, any version is allowed.
        assertFalse(new DriverInfo("gamma", "1.1", "1.0.9").isInstallAllowed());
        assertTrue(new DriverInfo("gamma", "1.1", "1.1").isInstallAllowed());
        assertTrue(new DriverInfo("gamma", null, "0.1").isInstallAllowed());
    }

    @Test
    public void installOrderListsASharedDependencyOnce() {
        TCDriverForest forest = new TCDriverForest();
        // The edges are app to web, app to os, and web to os.
        forest.addDependency(new TCDriver(-1, "app"), new TCDriver(-1, "web"));
        forest.addDependency(new TCDriver(-1, "app"), new TCDriver(-1, "os"));
        forest.addDependency(new TCDriver(-1, "web"), new TCDriver(-1, "os"));
        DependencyTree[] order = forest.getInstallOrder();
        // os appears once even though both app and web reach it. The uninstall order is the exact
        // reverse.
        assertEquals("[os, web, app]", java.util.Arrays.asList(order).toString());
        assertEquals("[app, web, os]", java.util.Arrays.asList(forest.getUninstallOrder()).toString());
        // the direct dependency of app on os is already reached through web
        assertEquals(1, ((DependencyTree) forest.getTrees().iterator().next()).findPossiblyUnNecessaryDep().size());
    }
}
