/*
 * Runs the directory upgrade tools and the user-factory tools against the directory from
 * DirectoryFixture. The directory is started once for the class, and one factory is shared by all
 * tests. Results are read back as UserAndRoleFactory roles and users. The tests share the
 * directory, so roles one tool creates stay visible to the next. The hostname and subtree tools
 * edit a copy of user-factory.xml, and the usage check runs each tool in a separate JVM so its
 * exit code can be read.
 */
package com.quasavio.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.users.DirectoryFixture;
import com.quasavio.users.J2EERole;
import com.quasavio.users.User;
import com.quasavio.users.UserAndRoleFactory;
import com.quasavio.util.Util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LdapToolsTest {

    private static UserAndRoleFactory factory;

    @BeforeClass
    public static void startDirectory() throws Exception {
        DirectoryFixture.start();
        // Fetched after start, when kanaha.config already points at the fixture's settings with
        // the live port.
        factory = UserAndRoleFactory.getUserAndRoleFactory();
    }

    @AfterClass
    public static void stopDirectory() {
        DirectoryFixture.stop();
    }

    /**
     * A linear search by cn. Every member must be a J2EERole; any other type throws
     * ClassCastException.
     */
    private static boolean contains(Collection roles, String cn) {
        for (Iterator it = roles.iterator(); it.hasNext();) {
            if (((J2EERole) it.next()).getCn().equals(cn)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void fp1CreatesRolesAndMarksDcmSuperusers() throws Exception {
        factory.createUser(new User("bob"));
        Connection conn = ConnectionManager.getConnection();
        // bob is marked as a superuser in dcm_user and committed before the tool runs, so FP1 has
        // a superuser row to find.
        conn.createStatement().executeUpdate("INSERT INTO dcm_user (name, superuser) VALUES ('bob', TRUE)");
        conn.commit();
        ConnectionManager.closeConnection(conn);

        LDAPUpdateForFP1.main(new String[0]);

        assertEquals("HIDDEN", factory.findRole("SUPERUSER").getType());
        assertTrue(factory.findUser("bob").isInRole("InternalPatchTaskManagement"));
        assertTrue(factory.findUser("bob").isSuperUser());
        assertTrue(contains(factory.findRole("Admin").getImmediateInterfaceParent(), "commonAgentInstall"));
        // An exact count, so any parent added or dropped by the tool changes the result.
        assertEquals(18, factory.findRole("PatchAdmin").getImmediateInterfaceParent().size());
        assertEquals("HIDDEN", factory.findRole("TIOVersion31").getType());
    }

    @Test
    public void fp2CreatesTheRolesOfItsFile() {
        // Runs with the settings folder that DirectoryFixture built, which includes ldap-fp2.xml.
        LDAPUpdateForFP2.main(new String[0]);

        J2EERole operator = factory.findRole("ComplianceOperator");
        assertEquals("CUSTOMIZED", operator.getType());
        assertTrue(contains(operator.getImmediateInterfaceParent(), "complianceCheck"));
        assertTrue(contains(factory.findRole("Admin").getImmediateInterfaceParent(), "complianceCheck"));
        assertEquals("INTERNAL", factory.findRole("InternalComplianceCheck").getType());
    }

    @Test
    public void newCustomizableRolesForFP2() {
        NewCustomizableRoleForFP2.main(new String[0]);

        J2EERole rcActive = factory.findRole("rcActive");
        assertEquals("Remote Control Operator", rcActive.getDescription());
        assertTrue(contains(rcActive.getImmediateInterfaceParent(), "UILogin"));
        assertTrue(contains(factory.findRole("rcMonitor").getImmediateInterfaceParent(), "WorkflowExecute"));
        // After this tool runs, TIOVersion31's description names the FP2 level.
        assertEquals("TIOVersion31_FP2", factory.findRole("TIOVersion31").getDescription());
    }

    @Test
    public void updateToolsRewriteUserFactoryFileAndKeepBackup() throws Exception {
        File dir = Files.createTempDirectory("tio").toFile();
        // Works on a copy, so the fixture's own file, which names the live port, stays unchanged.
        Files.copy(new File(DirectoryFixture.config, "user-factory.xml").toPath(), new File(dir, "user-factory.xml").toPath());

        UpdateHostnameInUserFactory.main(new String[] { dir.getPath(), "ldap.test", "1389" });
        // The assertions below show that the subtree tool puts the new DN after OU=TIO in the root
        // and also moves the administrator's DN onto the same base.
        UpdateSubtreeDNInUserFactory.main(new String[] { dir.getPath(), "DC=corp,DC=test" });

        String content = Util.loadFile(new File(dir, "user-factory.xml"));
        assertTrue(content.contains("<server>ldap.test</server>"));
        assertTrue(content.contains("<ldap-port>1389</ldap-port>"));
        assertTrue(content.contains("<root>OU=TIO,DC=corp,DC=test</root>"));
        assertTrue(content.contains("CN=Administrator,CN=Users,DC=corp,DC=test"));
        // Three entries: the rewritten file and two others, the backups the tools leave beside it.
        assertEquals(3, dir.list().length);
    }

    /**
     * Starts the tool's main class in a fresh JVM with this JVM's class path and with stderr
     * merged into stdout. The tool ends its process with code 1, which would otherwise end the
     * test run too.
     */
    private static String runWithoutArguments(Class tool) throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), tool.getName()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(1, p.waitFor());
        return out;
    }

    @Test
    public void updateToolsWithWrongArgumentsPrintUsage() throws Exception {
        assertTrue(runWithoutArguments(UpdateHostnameInUserFactory.class).contains("TIO_config new_hostname port"));
        assertTrue(runWithoutArguments(UpdateSubtreeDNInUserFactory.class).contains("TIO_config new_subtree_dn"));
    }
}
