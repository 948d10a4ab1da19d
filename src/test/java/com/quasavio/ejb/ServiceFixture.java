/*
 * Builds the rows, directory entries and compiled workflows that the service tests need before
 * they call a bean or proxy. The row helpers chain: object writes the dcm_object row, and its key
 * is reused as the key of each subtype row, so cluster and server each give linked rows under one
 * id. superuser must be paired with DirectoryFixture.stop, and doAs runs code under a named
 * principal, which is the user the services then record.
 */
package com.quasavio.ejb;

import com.ibm.tivoli.orchestrator.de.compiler.WorkflowCompiler;
import com.quasavio.kanaha.datacentermodel.DcmRows;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.users.DirectoryFixture;
import com.quasavio.users.J2EERole;
import com.quasavio.users.User;
import com.quasavio.users.UserAndRoleFactory;
import com.sun.security.auth.UserPrincipal;

import java.io.StringReader;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;

import javax.security.auth.Subject;

/** Writes test rows of the DCM with plain SQL, committed at once; users and workflows of the service tests. */
public class ServiceFixture extends DcmRows {

    /** A DCM object of the type, with a managed_system row when system is true. */
    public static int object(int typeId, String name, boolean system) throws Exception {
        // The int that sql returns is used as the new row's key; the managed_system row reuses it,
        // so a server's id is both its dcm_object key and its managed_system key.
        int id = sql("INSERT INTO dcm_object (type_id, name) VALUES (?, ?)", typeId, name);
        if (system) {
            sql("INSERT INTO managed_system (managed_system_id) VALUES (?)", id);
        }
        return id;
    }

    /** A cluster (type 2) of a new application, managed or not. */
    public static int cluster(boolean managed) throws Exception {
        int app = object(1, "app", false);
        sql("INSERT INTO application (application_id) VALUES (?)", app);
        int id = object(2, "cluster", false);
        // The cluster row points to the application made just above, whose id is also a dcm_object
        // key; max_servers is always 5.
        sql("INSERT INTO cluster (cluster_id, application_id, max_servers, managed) VALUES (?, ?, 5, ?)", id, app, managed);
        return id;
    }

    /** A server (type 3) in the cluster (or none), dedicated to it when dedicated is true. */
    public static int server(Integer clusterId, boolean dedicated) throws Exception {
        // Servers always get a managed_system row, and that row's failed column is what the fault
        // and mode tests read.
        int id = object(3, "server", true);
        sql("INSERT INTO server (server_id, cluster_id, dedicated_cluster_id) VALUES (?, ?, ?)", id, clusterId,
                dedicated ? clusterId : null);
        return id;
    }

    /** Starts the directory (stop it after) with a SUPERUSER role and a user of the name in it. */
    public static void superuser(String name) throws Exception {
        DirectoryFixture.start();
        UserAndRoleFactory users = UserAndRoleFactory.getUserAndRoleFactory();
        J2EERole role = new J2EERole("SUPERUSER");
        role.setDescription("SUPERUSER");
        role.setDisplayname("SUPERUSER");
        // The role is created before the user, whose role list names it.
        users.createRole(role);
        User user = new User(name);
        user.getRoles().add("SUPERUSER");
        users.createUser(user);
    }

    /** Compiles and saves the workflow source. */
    public static void saveWorkflow(String source) throws Exception {
        Connection conn = ConnectionManager.getConnection();
        try {
            // Parsing, compiling and saving share one connection; the commit runs only if all
            // three succeed, and the finally closes the connection either way.
            WorkflowCompiler.saveCompiledWorkflow(conn, WorkflowCompiler.getCompiledWorkflow(conn, WorkflowCompiler.parse(
                    new StringReader(source))));
            conn.commit();
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /** Runs the action as the user. */
    public static Object doAs(String user, PrivilegedExceptionAction action) throws Exception {
        Subject subject = new Subject();
        subject.getPrincipals().add(new UserPrincipal(user));
        return Subject.doAs(subject, action);
    }
}
