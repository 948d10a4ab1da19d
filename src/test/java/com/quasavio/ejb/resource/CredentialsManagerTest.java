/*
 * Sets up one service access point with a password credential and an SNMP credential, makes the
 * SNMP one its default, and then resolves credentials by search key through
 * CredentialsManagerProxy. Rows are inserted with plain SQL, and the credentials are inserted
 * through their own insert on a single connection that is committed. The final check counts the
 * SAP's credentials by calling CredentialsManagerImpl directly.
 */
package com.quasavio.ejb.resource;

import static com.quasavio.ejb.ServiceFixture.object;
import static com.quasavio.ejb.ServiceFixture.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quasavio.kanaha.datacentermodel.PasswordCredentials;
import com.quasavio.kanaha.datacentermodel.SNMPCredentials;
import com.quasavio.kanaha.datacentermodel.UserCredentials;
import com.quasavio.kanaha.datacentermodel.dao.DAOFactory;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.sql.Connection;

import org.junit.Test;

public class CredentialsManagerTest {

    @Test
    public void credentialsAreFoundBySapAndKey() throws Exception {
        int sap = object(9, "ssh", false);
        // Credentials point at a protocol_end_point row keyed by the SAP's own object id; the
        // managed system is a second object created inline.
        sql("INSERT INTO protocol_end_point (protocol_end_point_id, managed_system_id, app_protocol_id, port) "
                + "VALUES (?, ?, 1, 22)", sap, object(3, "host", true));
        int snmp;
        Connection conn = ConnectionManager.getConnection();
        try {
            new PasswordCredentials(sap, "admin", "root", "secret").insert(conn);
            // insert returns the new credential id, which is kept so the SAP's default can be set
            // to it below.
            snmp = new SNMPCredentials(sap, "monitor", "public").insert(conn);
            // Committed before the update below, which runs on a different connection and must see
            // the new rows.
            conn.commit();
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        sql("UPDATE protocol_end_point SET default_credentials_id = ? WHERE protocol_end_point_id = ?", snmp, sap);

        CredentialsManagerProxy proxy = new CredentialsManagerProxy();
        UserCredentials found = proxy.findCredentialsBySAPAndKey(sap, "admin");
        assertEquals("secret", proxy.findPasswordCredentials(found.getId()).getPassword());
        // The key " Default ", spaces included, is expected to resolve to the SAP's default
        // credentials, here the SNMP ones.
        found = proxy.findCredentialsBySAPAndKey(sap, " Default ");
        assertEquals("public", proxy.findSNMPCredentials(found.getId()).getCommunity());
        try {
            proxy.findCredentialsBySAPAndKey(sap, "nobody");
            fail();
        } catch (ObjectNotFoundException e) {
            assertEquals(ErrorCode.COPJEE046EejbCannotResolveCredentials, e.getErrorCode());
        }

        conn = ConnectionManager.getConnection();
        try {
            // The password and the SNMP credentials both belong to the SAP, so the list has two
            // entries.
            assertEquals(2, new CredentialsManagerImpl(new DAOFactory()).findUserCredentialsByProtocolEndPoint(conn, sap).size());
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }
}
