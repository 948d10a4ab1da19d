/*
 * Drives UserAndRoleFactory against a directory started once for the whole class by
 * DirectoryFixture, checking users, roles, role nesting, password binds and the audit rows the
 * factory writes. Nothing here removes entries between tests, so entries one test makes stay
 * visible to the tests after it unless the fixture clears them; each test uses its own role and
 * user names. Passwords are checked by binding directly through ADLdapContext with the user's DN
 * rather than through the factory.
 */
package com.quasavio.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;

import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class UserAndRoleFactoryTest {

    @BeforeClass
    public static void startDirectory() throws Exception {
        DirectoryFixture.start();
    }

    @AfterClass
    public static void stopDirectory() {
        DirectoryFixture.stop();
    }

    /**
     * Description and display name are both set to the cn.
     */
    private static J2EERole role(String cn) {
        J2EERole role = new J2EERole(cn);
        role.setDescription(cn);
        role.setDisplayname(cn);
        return role;
    }

    /**
     * A bind counts as successful only if getContext returns a context. The release runs before
     * the check, so it is also reached when ctx is null.
     */
    private static boolean authenticates(String name, String password) {
        DirContext ctx = ADLdapContext.getContext("cn=" + name + ",OU=TIO,DC=example,DC=com", password);
        ADLdapContext.releaseContext(ctx);
        return ctx != null;
    }

    @Test
    public void userLifeCycleIsAudited() throws Exception {
        UserAndRoleFactory factory = UserAndRoleFactory.getUserAndRoleFactory();
        // Operators is given WorkflowExecute as its only right. Both alice and carol join it, so
        // that removing Operators from alice can later be checked not to touch its other member.
        factory.createRole(role("Operators"));
        factory.updateRole(factory.findRole("Operators"), Arrays.asList(new String[] { "WorkflowExecute" }));
        User user = new User("alice");
        user.setPassword("pw1");
        user.setFirstName("Alice");
        user.setFirstLogin(true);
        user.getRoles().add("Operators");
        factory.createUser(user);
        User carol = new User("carol");
        carol.getRoles().add("Operators");
        factory.createUser(carol);

        User found = factory.findUser("alice");
        assertEquals("Alice", found.getFirstName());
        assertTrue(found.getFirstLogin());
        // The test expects WorkflowExecute held through Operators to bring InternalWorkflowExecute
        // with it, but not UILogin, which Operators was never given.
        assertTrue(found.isInRole("InternalWorkflowExecute"));
        assertFalse(found.isInRole("UILogin"));
        assertEquals("Operators", ((J2EERole) found.getImmediateCustomizableRoles().get(0)).getCn());
        // The right password binds, while a wrong password and an unknown user both fail.
        assertTrue(authenticates("alice", "pw1"));
        assertFalse(authenticates("alice", "wrong"));
        assertFalse(authenticates("nobody", "pw1"));
        assertNull(factory.findUser("nobody"));

        // Password, first-login flag and roles change in a single updateUser call. Afterwards the
        // old password must fail, and carol must keep Operators.
        found.setPassword("pw2");
        found.setFirstLogin(false);
        found.getRoles().remove("Operators");
        factory.updateUser(found);
        assertFalse(authenticates("alice", "pw1"));
        assertTrue(authenticates("alice", "pw2"));
        assertFalse(factory.findUser("alice").isInRole("InternalWorkflowExecute"));
        assertFalse(factory.findUser("alice").getFirstLogin());
        assertTrue(factory.findUser("carol").isInRole("Operators"));

        // Deleting the user must leave the role it belonged to in place.
        factory.deleteUser("alice");
        assertNull(factory.findUser("alice"));
        assertNotNull(factory.findRole("Operators"));
        Connection conn = ConnectionManager.getConnection();
        // Ordered by type id, the first three audit rows for alice must have type ids 1, 2 and 3
        // and be recorded under tioappadmin. Any rows after the third are not checked.
        ResultSet rs = conn.createStatement().executeQuery("SELECT audit_operation_type_id, audit_user_name"
                + " FROM user_management_access_audit WHERE user_name = 'alice' ORDER BY 1");
        for (int op = 1; op <= 3; op++) {
            assertTrue(rs.next());
            assertEquals(op, rs.getInt(1));
            assertEquals("tioappadmin", rs.getString(2));
        }
        ConnectionManager.closeConnection(conn);
    }

    @Test
    public void userMembershipKeepsNestedRoles() {
        UserAndRoleFactory factory = UserAndRoleFactory.getUserAndRoleFactory();
        factory.createRole(role("Leads"));
        factory.createRole(role("Juniors"));
        // Juniors becomes a child of Leads. Adding and then removing a user's membership of Leads
        // must leave Juniors with its single parent, 1 before and 1 after.
        factory.addParentRoles("Juniors", Arrays.asList(new String[] { "Leads" }));
        User lead = new User("lead1");
        lead.getRoles().add("Leads");
        factory.createUser(lead);
        assertEquals(1, factory.findRole("Juniors").getImmediateCustomizableParent().size());
        lead = factory.findUser("lead1");
        lead.getRoles().remove("Leads");
        factory.updateUser(lead);
        assertEquals(1, factory.findRole("Juniors").getImmediateCustomizableParent().size());
        // After a user with WorkflowExecute is created, tioappadmin is expected to hold
        // InternalWorkflowExecute.
        User wf = new User("wf1");
        wf.getRoles().add("WorkflowExecute");
        factory.createUser(wf);
        assertTrue(factory.findUser("tioappadmin").isInRole("InternalWorkflowExecute"));
    }

    @Test
    public void roleInAGroupThatIsNoRoleLoads() throws Exception {
        UserAndRoleFactory factory = UserAndRoleFactory.getUserAndRoleFactory();
        factory.createRole(role("Auditors"));
        // A plain group that is not a role lists Auditors as a member. The test expects findRole
        // to ignore such a group and report no parent roles for Auditors.
        BasicAttributes group = new BasicAttributes("objectClass", "group", true);
        group.put("member", "cn=Auditors,OU=TIO,DC=example,DC=com");
        DirContext ctx = ADLdapContext.getContext();
        ctx.createSubcontext("cn=MailingList", group);
        ADLdapContext.releaseContext(ctx);
        assertEquals(0, factory.findRole("Auditors").getImmediateCustomizableParent().size());
    }

    @Test(expected = UserFactoryException.class)
    public void currentUserCannotBeDeleted() {
        // tioappadmin, which the test name takes to be the current user, must not be deletable.
        UserAndRoleFactory.getUserAndRoleFactory().deleteUser("tioappadmin");
    }

    @Test
    public void cyclicParentRolesAreRefused() {
        UserAndRoleFactory factory = UserAndRoleFactory.getUserAndRoleFactory();
        factory.createRole(role("RoleA"));
        factory.createRole(role("RoleB"));
        // RoleB becomes the parent of RoleA. Making RoleA the parent of RoleB would close a loop,
        // so addParentRoles must throw, naming the cycle from the role being changed:
        // RoleB->RoleA->RoleB.
        factory.addParentRoles("RoleA", Arrays.asList(new String[] { "RoleB" }));
        assertEquals("RoleB", ((J2EERole) factory.findRole("RoleA").getImmediateCustomizableParent().iterator().next()).getCn());
        try {
            factory.addParentRoles("RoleB", Arrays.asList(new String[] { "RoleA" }));
            fail();
        } catch (J2EEUserAndRoleException e) {
            assertTrue(e.getMessage().contains("RoleB->RoleA->RoleB"));
        }
    }
}
