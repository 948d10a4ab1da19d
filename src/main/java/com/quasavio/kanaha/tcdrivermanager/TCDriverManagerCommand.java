/*
 * Dispatches one operation of TCDriverManagerMBean from the command line. main matches args[0]
 * against the interface's public methods by name and by parameter count, and passes the remaining
 * strings to the chosen method, called reflectively on a fresh TCDriverManagerImpl. print then
 * writes the result. The manager is stopped in a finally block, so it stops even when the
 * operation throws.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.quasavio.kanaha.datacentermodel.TCDriver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The driver manager's start: runs one operation of TCDriverManagerMBean, named with its String
 * arguments on the command line, on a new TCDriverManagerImpl, prints what it returns and stops
 * the manager.
 */
public class TCDriverManagerCommand {

    public static void main(String[] args) throws Exception {
        Method operation = null;
        Method[] methods = TCDriverManagerMBean.class.getMethods();
        for (int i = 0; args.length > 0 && i < methods.length; i++) {
            // Only the name and the number of parameters are compared. For example, {"op", "x"}
            // picks a method named op with exactly one parameter. When several methods match, the
            // last one in getMethods order wins.
            if (methods[i].getName().equals(args[0]) && methods[i].getParameterTypes().length == args.length - 1) {
                operation = methods[i];
            }
        }
        if (operation == null) {
            System.out.println("usage: TCDriverManagerCommand OPERATION [DRIVER]; operations:");
            for (int i = 0; i < methods.length; i++) {
                System.out.println("  " + methods[i].getName() + (methods[i].getParameterTypes().length > 0 ? " DRIVER" : ""));
            }
            System.exit(1);
        }
        Object[] arguments = new Object[args.length - 1];
        System.arraycopy(args, 1, arguments, 0, arguments.length);
        TCDriverManagerImpl manager = new TCDriverManagerImpl();
        try {
            print(operation.invoke(manager, arguments));
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so the operation's own exception reaches the caller
            // of main.
            throw (Exception) e.getCause();
        } finally {
            manager.stop();
        }
    }

    /**
     * Recurses through arrays, including nested ones, printing one line per leaf item. A TCDriver
     * prints as its name and version, and null items print nothing.
     */
    private static void print(Object result) {
        if (result instanceof Object[]) {
            Object[] items = (Object[]) result;
            for (int i = 0; i < items.length; i++) {
                print(items[i]);
            }
        } else if (result instanceof TCDriver) {
            System.out.println(((TCDriver) result).getName() + " " + ((TCDriver) result).getVersion());
        } else if (result != null) {
            System.out.println(result);
        }
    }
}
