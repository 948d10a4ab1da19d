/*
 * Each test works on its own data: the first saves no workflow at all, and the second writes a
 * request and two parameters with plain SQL, then reads them back through the bean on an open
 * connection that is closed in finally.
 */
package com.quasavio.ejb.dcm.interaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quasavio.ejb.ServiceFixture;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.sql.Connection;

import org.junit.Test;

/**
 * validateIntParameter on a stored request: a number is read, other text or none is refused. A
 * request for an operation without workflow reaches the proxy's caller as DcmInteractionException.
 */
public class BaseComponentTest {

    @Test
    public void unknownOperationFailsAsDcmInteractionException() {
        try {
            // No workflow is saved in this test, so the proxy finds none implementing the
            // operation and the call never returns normally.
            new TpmTaskComponentProxy().cancelInProgress(9);
            fail();
        } catch (DcmInteractionException e) {
            assertEquals("COPDEX051EwiNoSuchWorkflow", e.getErrorCode().getName());
        }
    }

    @Test
    public void validateIntParameter() throws Exception {
        int id = ServiceFixture.sql("INSERT INTO deployment_request (workflow_name) VALUES ('TpmTask.Execute')");
        String param = "INSERT INTO deployment_request_parameter (deployment_request_id, name, input, output, encrypted, is_array,"
                + " input_value) VALUES (?, ?, TRUE, FALSE, FALSE, FALSE, ?)";
        // The leading space in " 12" is accepted: the bean returns 12 for it.
        ServiceFixture.sql(param, id, "TaskID", " 12");
        ServiceFixture.sql(param, id, "Note", "x12");
        TpmTaskComponentBean bean = new TpmTaskComponentBean();
        Connection conn = ConnectionManager.getConnection();
        try {
            assertEquals(12, bean.validateIntParameter(conn, id, "TaskID"));
            // Each pair is a parameter name and the value the error carries back: x12 is not a
            // number, and Absent has no row, so its value is null.
            String[][] refused = { { "Note", "x12" }, { "Absent", null } };
            for (int i = 0; i < refused.length; i++) {
                try {
                    bean.validateIntParameter(conn, id, refused[i][0]);
                    fail();
                } catch (DcmInteractionException e) {
                    assertEquals("COPJEE039EdeInvalidArgument", e.getErrorCode().getName());
                    // The message parameters are exactly the name and then the value.
                    assertArrayEquals(refused[i], e.getMessageParameters());
                }
            }
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }
}
