/*
 * Checks that PatchManagementAccessDomainGroup creates its patch access groups once, and that a
 * later run does nothing unless given FORCE. state joins three counts with spaces: access domains
 * named Patch…AG, permissions of roles named Patch…PG, and all domain_role rows.
 */
package com.quasavio.tools;

import static org.junit.Assert.assertEquals;

import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

public class PatchManagementAccessDomainGroupTest {

    /**
     * Returns the first column of the first row as text, which suits single-value COUNT queries.
     */
    private static String count(String sql) throws Exception {
        Connection conn = ConnectionManager.getConnection();
        ResultSet rs = conn.createStatement().executeQuery(sql);
        rs.next();
        String result = rs.getString(1);
        ConnectionManager.closeConnection(conn);
        return result;
    }

    private static String state() throws Exception {
        return count("SELECT COUNT(*) FROM access_domain WHERE name LIKE 'Patch%AG'") + " "
                + count("SELECT COUNT(*) FROM instance_access_role_permission rp JOIN instance_access_role r"
                        + " ON r.instance_access_role_id = rp.instance_access_role_id WHERE r.name LIKE 'Patch%PG'") + " "
                + count("SELECT COUNT(*) FROM domain_role");
    }

    @Test
    public void createsGroupsOnceAndRerunsOnlyWithForce() throws Exception {
        PatchManagementAccessDomainGroup.main(new String[0]);
        // After the first run there are 3 domains, 13 permissions and 3 domain_role rows; 2 of
        // those permissions belong to PatchApproverPG.
        assertEquals("3 13 3", state());
        assertEquals("2", count("SELECT COUNT(*) FROM instance_access_role_permission rp JOIN instance_access_role r"
                + " ON r.instance_access_role_id = rp.instance_access_role_id WHERE r.name = 'PatchApproverPG'"));

        Connection conn = ConnectionManager.getConnection();
        // Emptying domain_role makes the next runs observable. The plain rerun leaves the table
        // empty, so it did no work. The FORCE run restores all 3 rows without adding domains or
        // permissions.
        conn.createStatement().executeUpdate("DELETE FROM domain_role");
        conn.commit();
        ConnectionManager.closeConnection(conn);
        PatchManagementAccessDomainGroup.main(new String[0]);
        assertEquals("3 13 0", state());
        PatchManagementAccessDomainGroup.main(new String[] { "FORCE" });
        assertEquals("3 13 3", state());
    }
}
