package com.quasavio.examples;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import com.quasavio.kanaha.util.Evaluator;

/**
 * Does what a workflow's Java call does: CallRunner CLASS METHOD [ARGS...] makes the class (or
 * uses its static method), converts the string arguments to the parameter types, calls the method
 * and prints what it returns. A failure prints the error of its cause and exits with 1.
 */
public class CallRunner {

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: CallRunner CLASS METHOD [ARGS...]");
            System.exit(2);
        }
        String[] callArgs = new String[args.length - 2];
        System.arraycopy(args, 2, callArgs, 0, callArgs.length);
        try {
            Object result = Evaluator.eval(null, args[1], callArgs, args[0]);
            if (result != null) {
                System.out.println(result instanceof Object[] ? Arrays.toString((Object[]) result) : result);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            while (cause.getClass() == RuntimeException.class && cause.getCause() != null) {
                cause = cause.getCause();
            }
            System.err.println("error: " + cause.getMessage());
            System.exit(1);
        }
    }
}
