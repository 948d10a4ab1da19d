/*
 * Splits the command line into class name, method name and the string arguments after them, and
 * hands them to Evaluator.eval inside JaasClientProxy.run. A non-null result is printed, with an
 * Object[] shown element by element. A failed call comes back wrapped twice, as a
 * PrivilegedActionException around an InvocationTargetException, and main unwraps it to print the
 * message of the cause.
 */
package com.quasavio.examples;

import java.lang.reflect.InvocationTargetException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;

import com.quasavio.kanaha.util.Evaluator;
import com.quasavio.users.JaasClientProxy;

/**
 * Does what a workflow's Java call does: CallRunner CLASS METHOD [ARGS...] makes the class (or
 * uses its static method), converts the string arguments to the parameter types (an array written
 * [a,b,c]), calls the method as the internal user, as the engines do, and prints what it returns. A failure prints the error of its cause and exits with 1.
 */
public class CallRunner {

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: CallRunner CLASS METHOD [ARGS...]   (an array argument is written [a,b,c])");
            // Exit status 2 marks a usage error, kept apart from status 1 for a failed call.
            System.exit(2);
        }
        // Everything from index 2 on is passed as arguments: "C m a b" gives {a, b}, and exactly
        // two words give an empty array.
        String[] callArgs = new String[args.length - 2];
        System.arraycopy(args, 2, callArgs, 0, callArgs.length);
        try {
            Object result = new JaasClientProxy().run((PrivilegedExceptionAction<Object>) () -> Evaluator.eval(null, args[1], callArgs, args[0]));
            if (result != null) {
                // Arrays.toString prints an array result as [x, y] rather than as an array's
                // identity string.
                System.out.println(result instanceof Object[] ? Arrays.toString((Object[]) result) : result);
            }
        } catch (PrivilegedActionException e) {
            // Any failure other than a reflective call failure is rethrown unchanged, so main ends
            // with a stack trace instead of exit status 1.
            if (!(e.getException() instanceof InvocationTargetException)) {
                throw e.getException();
            }
            Throwable cause = ((InvocationTargetException) e.getException()).getTargetException();
            // Only wrappers whose class is exactly RuntimeException are peeled off, not its
            // subclasses, so the printed message is that of the first more specific cause.
            while (cause.getClass() == RuntimeException.class && cause.getCause() != null) {
                cause = cause.getCause();
            }
            System.err.println("error: " + cause.getMessage());
            System.exit(1);
        }
    }
}
