/*
 * Tests MessageTranslatorProxy end to end: request creation, cancellation and clean-up. setUp
 * creates, once for the class, a directory with two users, two compiled workflows, a cluster
 * inside an access domain, and a JMS receiver on the engine's private queue. Each request runs
 * inside Subject.doAs with a UserPrincipal, so the proxy sees that user as the caller. Results are
 * read from the deployment_request tables through query(), which flattens rows into "value," text.
 * tearDown drains the queue so that requests from these tests are not left behind.
 */
package com.quasavio.kanaha.de.messagetranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.ibm.tivoli.orchestrator.de.compiler.WorkflowCompiler;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DeploymentRequestParameterDAO;
import com.ibm.tivoli.orchestrator.de.jms.JMSMessageSender;
import com.quasavio.kanaha.datacentermodel.AccessDomain;
import com.quasavio.kanaha.datacentermodel.DomainRole;
import com.quasavio.kanaha.datacentermodel.InstanceAccessRole;
import com.quasavio.kanaha.datacentermodel.InstancePermission;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.jms.JMSDestination;
import com.quasavio.kanaha.util.CryptoUtils;
import com.quasavio.kanaha.util.jms.DeployResultTopicSubscriber;
import com.quasavio.kanaha.util.jms.JMSQueueSynchReceiver;
import com.quasavio.users.DirectoryFixture;
import com.quasavio.users.J2EEAccessDeniedException;
import com.quasavio.users.J2EERole;
import com.quasavio.users.User;
import com.quasavio.users.UserAndRoleFactory;
import com.sun.security.auth.UserPrincipal;

import java.io.StringReader;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.security.auth.Subject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Requests through the proxy and the application server stand-in, as directory users: opal
 * holds InternalWorkflowExecute, clara the permission group ClusterAdmins that may run
 * Cluster.AddServer on the cluster.
 */
public class MessageTranslatorTest {

    /**
     * The cluster's DCM id is found in setUp and used both as ClusterID and in the access-domain
     * membership.
     */
    private static int cluster;
    /**
     * The queue is opened once in setUp, read by the tests and closed in tearDown.
     */
    private static JMSQueueSynchReceiver queue;

    @BeforeClass
    public static void setUp() throws Exception {
        DirectoryFixture.start();
        UserAndRoleFactory users = UserAndRoleFactory.getUserAndRoleFactory();
        users.createRole(role("Operators"));
        // Operators gets the WorkflowExecute role, so opal may request workflows by name.
        users.updateRole(users.findRole("Operators"), Arrays.asList(new String[] { "WorkflowExecute" }));
        // ClusterAdmins gets no J2EE roles. clara's rights on the cluster come only from the
        // instance access role of the same name created below.
        users.createRole(role("ClusterAdmins"));
        createUser(users, "opal", "Operators");
        createUser(users, "clara", "ClusterAdmins");

        Connection conn = ConnectionManager.getConnection();
        // The workflow declares an array and an encrypted input and implements
        // MT.Cluster.AddServer, so it can be requested by that logical operation name.
        save(conn, "workflow MT_AddServer(in ClusterID, in array ServerIDs, in encrypted Secret, out Result)"
                + " implements MT.Cluster.AddServer\n");
        save(conn, "workflow MT_Internal(in Note)\n");
        conn.createStatement().execute("INSERT INTO dcm_object (type_id, name) VALUES (1, 'mt cluster')");
        // MAX returns the row just inserted, as long as no other insert into dcm_object happens in
        // between.
        ResultSet rs = conn.createStatement().executeQuery("SELECT MAX(dcm_object_id) FROM dcm_object");
        rs.next();
        cluster = rs.getInt(1);
        // These steps build the chain permission, then role, then domain, then member cluster,
        // which grants ClusterAdmins AddServer on this one cluster.
        conn.createStatement().execute("INSERT INTO instance_permission (name) VALUES ('MT.Cluster.AddServer')");
        AccessDomain domain = AccessDomain.createAccessDomain(conn, "MT clusters", null);
        InstanceAccessRole role = InstanceAccessRole.createInstanceAccessRole(conn, "ClusterAdmins", null);
        role.addPermission(conn, InstancePermission.findByName(conn, "MT.Cluster.AddServer"));
        DomainRole.createDomainRole(conn, role, domain);
        conn.createStatement().execute("INSERT INTO access_domain_membership VALUES (" + domain.getId() + ", " + cluster + ")");
        // Committing before closing makes the rows visible to the connections the proxy uses.
        conn.commit();
        ConnectionManager.closeConnection(conn);
        queue = new JMSQueueSynchReceiver(JMSDestination.DE_PRIVATE_QUEUE.getConnectionFactoryJNDIName(),
                JMSDestination.DE_PRIVATE_QUEUE.getNameJNDI(), true);
    }

    /** Takes the requests of these tests off the engine's queue. */
    @AfterClass
    public static void tearDown() throws Exception {
        // The loop stops only after five empty polls in total, not necessarily in a row. Each
        // empty poll waits 100 ms, and a received message counts for nothing.
        for (int empty = 0; empty < 5;) {
            if (queue.receiveNoWait() == null) {
                empty++;
                Thread.sleep(100);
            }
        }
        queue.close();
        DirectoryFixture.stop();
    }

    @Test
    public void logicalOperationRequestIsStoredAndQueued() throws Exception {
        final Properties params = new Properties();
        params.put("ClusterID", "" + cluster);
        params.put("ServerIDs", new String[] { "11", "12" });
        params.put("Secret", "s3");
        // NotDeclared is not a workflow parameter, and the stored-parameter check below shows that
        // it is not kept.
        params.put("NotDeclared", "x");
        // The lambda runs inside doAs as clara, and the proxy returns the new request id as a
        // Long.
        long id = ((Long) as("clara", () -> new MessageTranslatorProxy().createDeploymentRequest("MT.Cluster.AddServer", params))).longValue();

        Message message = null;
        // The loop skips other messages until one carries this request id, for up to 100 polls,
        // and sleeps only after an empty poll. If it finds none, the next assertion fails.
        for (int i = 0; i < 100 && (message == null || message.getLongProperty(JMSMessageSender.DEPLOYMENT_REQUEST_ID) != id); i++) {
            message = queue.receiveNoWait();
            Thread.sleep(message == null ? 100 : 0);
        }
        assertEquals("MT.Cluster.AddServer", message.getStringProperty(JMSMessageSender.WORKFLOW_NAME));
        // query() ends each row with a comma. The stored workflow name is the logical operation
        // name.
        assertEquals("clara MT.Cluster.AddServer,", query("SELECT create_user_name || ' ' || workflow_name FROM deployment_request"
                + " WHERE deployment_request_id = " + id));
        Connection conn = ConnectionManager.getConnection();
        // Index -1 marks a scalar parameter. Array elements get indexes from 0, as the row dump
        // below shows.
        String secret = new DeploymentRequestParameterDAO().findByDeploymentRequestIdAndNameAndIndex(conn, id, "Secret", -1).getInputValue();
        ConnectionManager.closeConnection(conn);
        // the encrypted parameter is stored encrypted and decrypts back to what was given
        assertNotEquals("s3", secret);
        assertEquals("s3", CryptoUtils.optionalDecrypt(secret));
        // Rows are ordered by name and then index. The array becomes ServerIDs 0 → 11 and
        // ServerIDs 1 → 12, and only Secret is flagged encrypted.
        assertEquals("ClusterID -1 " + cluster + " FALSE,Secret -1 " + secret + " TRUE,ServerIDs 0 11 FALSE,ServerIDs 1 12 FALSE,", query(
                "SELECT name || ' ' || param_index || ' ' || input_value || ' ' || encrypted FROM deployment_request_parameter"
                + " WHERE deployment_request_id = " + id + " ORDER BY name, param_index"));

        // opal holds no permission group on the cluster
        try {
            // These are the same parameters clara used. opal's Operators role has no instance role
            // on the cluster, so access is denied.
            as("opal", () -> new MessageTranslatorProxy().createDeploymentRequest("MT.Cluster.AddServer", params));
            fail();
        } catch (J2EEAccessDeniedException expected) {
        }
    }

    @Test
    public void workflowByNameNeedsInternalWorkflowExecute() throws Exception {
        final Properties params = new Properties();
        params.put("Note", "hi");
        // A workflow requested by its own name needs the caller's J2EE role rather than a
        // permission on an instance.
        Long id = (Long) as("opal", () -> new MessageTranslatorProxy().createDeploymentRequest("MT_Internal", params));
        assertEquals("hi,", query("SELECT input_value FROM deployment_request_parameter WHERE deployment_request_id = " + id));
        try {
            // clara's ClusterAdmins role has no WorkflowExecute.
            as("clara", () -> new MessageTranslatorProxy().createDeploymentRequest("MT_Internal", params));
            fail();
        } catch (J2EEAccessDeniedException expected) {
        }
        try {
            // opal passes the role check, so an unknown name surfaces as a DeploymentException
            // with a code.
            as("opal", () -> new MessageTranslatorProxy().createDeploymentRequest("MT_NoSuchWorkflow", params));
            fail();
        } catch (DeploymentException expected) {
            assertEquals("COPDEX051EwiNoSuchWorkflow", expected.getErrorCode().getName());
        }
    }

    @Test
    public void cancelAndCleanUp() throws Exception {
        // Null parameters are accepted here.
        final long id = ((Long) as("opal", () -> new MessageTranslatorProxy().createDeploymentRequest("MT_Internal", null))).longValue();
        final MessageTranslatorProxy mt = new MessageTranslatorProxy();
        // Cancelling only records a pending action; the request row stays.
        mt.cancelDeploymentRequest(id);
        assertEquals("Cancel,", query("SELECT pending_action FROM deployment_request WHERE deployment_request_id = " + id));
        // Force cancel overwrites the earlier Cancel.
        mt.forceCancelDeploymentRequest(id);
        assertEquals("ForceCancel,", query("SELECT pending_action FROM deployment_request WHERE deployment_request_id = " + id));

        // the engine has started it
        query("UPDATE deployment_request SET attempts = 1, in_progress = TRUE WHERE deployment_request_id = " + id);
        query("INSERT INTO workflow_execution_thread (deployment_request_id) VALUES (" + id + ")");
        final BlockingQueue results = new LinkedBlockingQueue();
        // The anonymous subclass exposes init and start through open() and collects result
        // messages. It subscribes before clean-up so the result published by clean-up is not
        // missed.
        var subscriber = new DeployResultTopicSubscriber() {
            public void onMessage(Message msg) {
                results.add(msg);
            }

            void open() throws Exception {
                init();
                start();
            }
        };
        subscriber.open();
        mt.cleanUpDeploymentRequest(id);
        // The test waits up to 10 s. A null result fails on the next line.
        Message result = (Message) results.poll(10, TimeUnit.SECONDS);
        subscriber.close();
        assertEquals(id, result.getLongProperty(JMSMessageSender.DEPLOYMENT_REQUEST_ID));
        assertEquals("COPDEX029EdeAbandonedUnfinishedRequest", result.getStringProperty(JMSMessageSender.ERROR_CODE));
        // Clean-up ends the request with the abandoned code, and the empty string shows its thread
        // row was deleted.
        assertEquals("FALSE COPDEX029EdeAbandonedUnfinishedRequest,", query("SELECT in_progress || ' ' || error_code"
                + " FROM deployment_request WHERE deployment_request_id = " + id));
        assertEquals("", query("SELECT * FROM workflow_execution_thread WHERE deployment_request_id = " + id));
        try {
            // Once a request is finished, cancelling it fails with its own code.
            mt.cancelDeploymentRequest(id);
            fail();
        } catch (DeploymentException finished) {
            assertEquals("COPJEE332ECannotCancelFinishedDeploymentRequest", finished.getErrorCode().getName());
        }
        try {
            // No request has a negative id, so this hits the missing-request path.
            mt.cancelDeploymentRequest(-5);
            fail();
        } catch (DeploymentException missing) {
            assertEquals("COPJEE289ENoSuchDeploymentRequestId", missing.getErrorCode().getName());
        }
    }

    private static J2EERole role(String cn) {
        J2EERole role = new J2EERole(cn);
        role.setDescription(cn);
        role.setDisplayname(cn);
        return role;
    }

    private static void createUser(UserAndRoleFactory users, String name, String role) {
        User user = new User(name);
        user.getRoles().add(role);
        users.createUser(user);
    }

    private static void save(Connection conn, String text) throws Exception {
        WorkflowCompiler.saveCompiledWorkflow(conn, WorkflowCompiler.getCompiledWorkflow(conn,
                WorkflowCompiler.parse(new StringReader(text))));
    }

    /**
     * The subject holds a single UserPrincipal, which is the caller identity the proxy sees. The
     * raw action type is why callers cast the result.
     */
    private static Object as(String user, PrivilegedExceptionAction action) throws Exception {
        Subject subject = new Subject();
        subject.getPrincipals().add(new UserPrincipal(user));
        return Subject.doAs(subject, action);
    }

    /** Runs a statement and commits; a query's rows come back as "value,value,". */
    private static String query(String sql) throws Exception {
        Connection conn = ConnectionManager.getConnection();
        StringBuffer rows = new StringBuffer();
        try {
            Statement statement = conn.createStatement();
            // execute returns true only for a result set, so updates and inserts give "". Only the
            // first column of each row is read.
            if (statement.execute(sql)) {
                for (ResultSet rs = statement.getResultSet(); rs.next();) {
                    rows.append(rs.getString(1)).append(',');
                }
            }
            // The commit runs for reads too; it is what persists the UPDATE and INSERT statements
            // the tests pass in.
            conn.commit();
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        return rows.toString();
    }
}
