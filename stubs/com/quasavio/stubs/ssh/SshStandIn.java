package com.quasavio.stubs.ssh;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.InteractiveProcessShellFactory;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for a device reached over ssh: an SSH server (Apache MINA sshd) on a local port that
 * logs one user in with its password and runs what it is sent on this machine, in an interactive
 * /bin/sh or as one command. The DCM points a device's management address (localhost) and SAP
 * port at it. Its host key is kept in data/ssh-stand-in.key, so clients that check known hosts
 * see the same key on every start.
 */
public class SshStandIn {

    /** Starts the server on the port (0: any free one); getPort() tells which. */
    public static SshServer start(int port, final String user, final String password) throws Exception {
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost("localhost");
        server.setPort(port);
        Path hostKey = Paths.get("data", "ssh-stand-in.key");
        Files.createDirectories(hostKey.getParent());
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(hostKey));
        server.setPasswordAuthenticator((name, given, session) -> user.equals(name) && password.equals(given));
        server.setShellFactory(InteractiveProcessShellFactory.INSTANCE);
        server.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
        server.start();
        return server;
    }

    /** Arguments: [PORT [USER PASSWORD]], by default 2222 tioadmin tioadmin; runs until stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2222;
        SshServer server = start(port, args.length > 2 ? args[1] : "tioadmin", args.length > 2 ? args[2] : "tioadmin");
        System.out.println("ssh stand-in on localhost:" + server.getPort());
        Thread.currentThread().join();
    }
}
