/*
 * start and stop must be called in pairs: start records the current kanaha.config and switches it
 * to the temp folder, and stop shuts the server down and then restores the recorded value. The
 * copied tdnetwork.xml and ldap-fp2.xml sit next to the edited user-factory.xml in that folder.
 */
package com.quasavio.users;

import com.quasavio.stubs.ldap.DirectoryStandIn;
import com.quasavio.util.Util;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * Starts the directory stand-in on a free port, seeded from config/ldap-seed.ldif, and points
 * kanaha.config at a copy of the test settings whose user-factory.xml names that port.
 */
public class DirectoryFixture {

    public static File config;
    private static InMemoryDirectoryServer server;
    private static String testConfig;

    public static void start() throws Exception {
        int port;
        // Binding port 0 makes the OS choose a free port. The socket is closed again so the
        // directory server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        testConfig = System.getProperty("kanaha.config");
        config = Files.createTempDirectory("kanaha").toFile();
        Files.copy(new File(testConfig, "tdnetwork.xml").toPath(), new File(config, "tdnetwork.xml").toPath());
        Files.copy(new File("config/ldap-fp2.xml").toPath(), new File(config, "ldap-fp2.xml").toPath());
        // Copies user-factory.xml with the content of its ldap-port element replaced by the chosen
        // port.
        Util.writeFile(new File(config, "user-factory.xml"), Util.loadFile(new File("config/user-factory.xml"))
                .replaceAll("<ldap-port>.*</ldap-port>", "<ldap-port>" + port + "</ldap-port>"));
        // The directory's base is OU=TIO,DC=example,DC=com, and it is seeded from the ldif file.
        server = DirectoryStandIn.start(port, "OU=TIO,DC=example,DC=com", "config/ldap-seed.ldif");
        // Set only after the server is up, so a failed start leaves the property unchanged.
        System.setProperty("kanaha.config", config.getPath());
    }

    public static void stop() {
        server.shutDown(true);
        System.setProperty("kanaha.config", testConfig);
    }
}
