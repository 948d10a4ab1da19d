/*
 * Runs the license allocation bean, looked up through JNDI, against pools, keys and brokers
 * written as rows, plus one pending software installation on a host. Each broker owns a new pool
 * of three unused keys, and FREE counts how many of them are still unused. The test checks three
 * refusals and that they leave license_allocation unchanged, then takes keys and returns them.
 */
package com.quasavio.ejb.licensemanagement;

import static com.quasavio.ejb.ServiceFixture.object;
import static com.quasavio.ejb.ServiceFixture.sql;
import static com.quasavio.ejb.ServiceFixture.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quasavio.kanaha.datacentermodel.SoftwareInstallation;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.sql.Connection;
import java.sql.Timestamp;

import javax.naming.InitialContext;

import org.junit.Test;

public class LicenseAllocationTest {

    private static final String FREE = "SELECT COUNT(*) FROM license_key WHERE license_pool_id = ? AND in_use = FALSE";

    /**
     * A null toDate gives a pool that later calls allocate from; the epoch timestamp used below
     * gives a pool they refuse as expired.
     */
    private int broker(Timestamp toDate) throws Exception {
        int pool = sql("INSERT INTO license_pool (license_at_install, to_date) VALUES (TRUE, ?)", toDate);
        for (int i = 0; i < 3; i++) {
            sql("INSERT INTO license_key (license_pool_id) VALUES (?)", pool);
        }
        return sql("INSERT INTO license_broker (license_pool_id, jndi_name) VALUES (?, ?)", pool,
                DedicatedPoolLicenseBrokerProxy.class.getName());
    }

    private void allocateFails(LicenseAllocation bean, int n, int broker, int product, int host, ErrorCode code)
            throws Exception {
        try {
            bean.allocate(n, Integer.valueOf(broker), Integer.valueOf(product), Integer.valueOf(host), true);
            fail();
        } catch (LicenseManagementException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    @Test
    public void installTimeAllocationTakesAndReleasesKeys() throws Exception {
        int module = object(13, "module", false);
        sql("INSERT INTO software_module (software_module_id) VALUES (?)", module);
        int product = object(14, "product", false);
        sql("INSERT INTO software_product (software_product_id, software_module_id) VALUES (?, ?)", product, module);
        int host = object(3, "host", true);
        Connection conn = ConnectionManager.getConnection();
        try {
            // This installation on host is what allocate and deallocate look up, and it is
            // committed before the connection closes.
            SoftwareInstallation.createSoftwareInstallation(conn, null, "installation", null, Integer.valueOf(module),
                    host, null, Integer.valueOf(product), null, true);
            conn.commit();
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        int broker = broker(null);
        Object pool = value("SELECT license_pool_id FROM license_broker WHERE license_broker_id = ?", broker);
        Object allocations = value("SELECT COUNT(*) FROM license_allocation");
        LicenseAllocation bean = ((LicenseAllocationHome) new InitialContext().lookup(LicenseAllocationHome.JNDI_NAME)).create();

        // Four keys are asked of a pool of three.
        allocateFails(bean, 4, broker, product, host, ErrorCode.COPJEE058EejbOutOfSoftwareLicenses);
        allocateFails(bean, 1, broker(new Timestamp(0)), product, host, ErrorCode.COPJEE047EejbExpiredLicense);
        // a host with no pending installation: the failed call keeps none of its work
        allocateFails(bean, 1, broker, product, object(3, "bare host", true), ErrorCode.COPCOM088EdcmSoftwareProduct_NotFound);
        // Compared with the count taken before the three failures.
        assertEquals(allocations, value("SELECT COUNT(*) FROM license_allocation"));

        bean.allocate(2, Integer.valueOf(broker), Integer.valueOf(product), Integer.valueOf(host), true);
        // Three keys minus the two taken leaves one free.
        assertEquals(Long.valueOf(1), value(FREE, pool));
        // Two more keys asked with only one free is refused again.
        allocateFails(bean, 2, broker, product, host, ErrorCode.COPJEE058EejbOutOfSoftwareLicenses);

        bean.deallocate(Integer.valueOf(product), Integer.valueOf(host), true);
        // Deallocating the product on the host returns both keys, so three are free again.
        assertEquals(Long.valueOf(3), value(FREE, pool));
        bean.remove();
    }
}
