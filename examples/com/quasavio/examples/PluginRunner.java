/*
 * main parses the arguments and run builds the variables map in command-line order. run then wraps
 * the map in a ParameterStack with the request id, creates the plug-in through its no-argument
 * constructor and calls doIt. main prints the stack's variables as they are after doIt, so the
 * output shows any changes the plug-in made. Only KanahaSystemException is turned into exit status
 * 1; every other exception propagates out of main.
 */
package com.quasavio.examples;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.de.javaplugin.CommandDriver;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

/**
 * Does the deployment engine's part for a Java plug-in: PluginRunner CLASS REQUEST_ID [NAME=VALUE...]
 * makes the plug-in class, fills a parameter stack with the variables for the deployment request,
 * calls doIt and prints the stack's variables after (NAME=VALUE). A failure prints the error and
 * exits with 1.
 */
public class PluginRunner {

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: PluginRunner CLASS REQUEST_ID [NAME=VALUE...]");
            System.exit(2);
        }
        String[] values = new String[args.length - 2];
        System.arraycopy(args, 2, values, 0, values.length);
        try {
            // Long.valueOf throws NumberFormatException for a non-numeric request id, and this
            // catch does not handle it.
            ParameterStack stack = run(args[0], Long.valueOf(args[1]), values);
            for (Iterator it = stack.getVariables().entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                System.out.println(e.getKey() + "=" + e.getValue());
            }
        } catch (KanahaSystemException e) {
            System.err.println("error: " + e.getMessage());
            System.exit(1);
        }
    }

    /** Makes the named plug-in, runs it on a stack of the NAME=VALUE variables and returns the stack. */
    public static ParameterStack run(String className, Long requestId, String[] values) throws Exception {
        // LinkedHashMap keeps argument order; when a NAME repeats, it keeps its first position and
        // takes the last value.
        Map variables = new LinkedHashMap();
        for (int i = 0; i < values.length; i++) {
            // The split is at the first '=': "a=b=c" gives a -> "b=c" and "x=" gives an empty
            // value; a word without '=' gives -1, and substring(0, -1) throws
            // StringIndexOutOfBoundsException.
            int eq = values[i].indexOf('=');
            variables.put(values[i].substring(0, eq), values[i].substring(eq + 1));
        }
        ParameterStack stack = new ParameterStack(requestId, variables);
        // The class needs a public no-argument constructor and must implement CommandDriver, or
        // the cast throws ClassCastException.
        CommandDriver plugin = (CommandDriver) Class.forName(className).getConstructor().newInstance();
        plugin.doIt(stack);
        return stack;
    }
}
