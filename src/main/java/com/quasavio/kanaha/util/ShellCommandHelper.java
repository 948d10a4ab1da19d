/*
 * One instance runs one command: set it up with useBash and setInput, call execute, then read the
 * getters. execute starts the process and drains standard output and error on two daemon Reader
 * threads, so a full pipe cannot block the child. It writes the input and closes standard input so
 * the child sees its end, then waits. The output fields are filled even when execute throws,
 * holding what was read so far.
 */
package com.quasavio.kanaha.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.TimeOutException;

/**
 * Runs a command on this machine, through bash by default, feeding it the input text and
 * keeping its output, error output and exit value. A command still running after the timeout
 * (milliseconds, 0 for none) is killed.
 */
public class ShellCommandHelper {

    private final String command;

    private final long timeout;

    /**
     * Bash by default, so pipes, redirections and quoting in the command work.
     */
    private boolean bash = true;

    private String input;

    private String resultStreamContent;

    private String errorStreamContent;

    /**
     * Stays at its previous value, 0 for a new instance, when execute throws before the process
     * ends.
     */
    private int exitValue;

    public ShellCommandHelper(String command) {
        this(command, 0);
    }

    public ShellCommandHelper(String command, long timeout) {
        this.command = command;
        this.timeout = timeout;
    }

    /** With false, the command is split at blanks and run directly. */
    public void useBash(boolean bash) {
        this.bash = bash;
    }

    public void setInput(String input) {
        this.input = input;
    }

    /** Runs the command; a non-zero exit value is not an error, the caller reads getExitValue. */
    public void execute() throws ShellCommandException, TimeOutException {
        List args = bash ? Arrays.asList(new String[] { "bash", "-c", command })
                : Arrays.asList(command.trim().split("\\s+"));
        Process process;
        try {
            process = new ProcessBuilder(args).start();
        } catch (IOException e) {
            throw new ShellCommandException(ErrorCode.COPCOM140EunexpectedKanahaException, command, e);
        }
        Reader out = new Reader(process.getInputStream());
        Reader err = new Reader(process.getErrorStream());
        // The readers start before the input is written, so a child that prints a lot before
        // reading its input cannot fill a pipe and block both sides.
        out.start();
        err.start();
        try {
            OutputStream stdin = process.getOutputStream();
            try {
                if (input != null) {
                    // getBytes uses the platform's default charset.
                    stdin.write(input.getBytes());
                }
            } finally {
                // Closed even without input, so a command reading standard input gets end of file
                // instead of waiting forever.
                stdin.close();
            }
            // A timeout of 0 or less skips this bounded wait and falls through to the unbounded
            // one below.
            if (timeout > 0 && !process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
                process.destroyForcibly();
                // The exit value is not updated on timeout. The finally block still stores the
                // output read up to the kill.
                throw new TimeOutException(ErrorCode.COPCOM140EunexpectedKanahaException, command);
            }
            exitValue = process.waitFor();
            // Joining after the process ends makes sure the readers have taken all of the output
            // before the content is stored.
            out.join();
            err.join();
        } catch (IOException e) {
            process.destroyForcibly();
            throw new ShellCommandException(ErrorCode.COPCOM140EunexpectedKanahaException, command, e);
        } catch (InterruptedException e) {
            process.destroyForcibly();
            throw new ShellCommandException(ErrorCode.COPCOM140EunexpectedKanahaException, command, e);
        } finally {
            // Runs on success and on every failure path, so the getters reflect this run.
            resultStreamContent = out.getContent();
            errorStreamContent = err.getContent();
        }
    }

    public String getResultStreamContent() {
        return resultStreamContent;
    }

    public String getErrorStreamContent() {
        return errorStreamContent;
    }

    public int getExitValue() {
        return exitValue;
    }

    /** Collects one output stream of the process. */
    private static class Reader extends Thread {

        private final InputStream stream;

        private final ByteArrayOutputStream content = new ByteArrayOutputStream();

        Reader(InputStream stream) {
            this.stream = stream;
            // Daemon threads cannot keep the JVM alive if a stream never closes.
            setDaemon(true);
        }

        public void run() {
            try {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    // getContent may run on the executing thread while this reader still writes,
                    // for example after a timeout, so both lock the buffer.
                    synchronized (content) {
                        content.write(buffer, 0, read);
                    }
                }
            } catch (IOException e) {
                // the stream closes when the process is killed; what was read is kept
            }
        }

        String getContent() {
            synchronized (content) {
                // Bytes are decoded with the platform's default charset.
                return content.toString();
            }
        }
    }
}
