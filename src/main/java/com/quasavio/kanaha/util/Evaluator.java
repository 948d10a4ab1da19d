/*
 * eval resolves a method in two passes over the class's public methods. The exact pass uses fits
 * to check each argument's runtime type against the parameter, with primitives checked through
 * their wrapper class. The converting pass runs only when there is no receiver: convert turns
 * String arguments into the parameter types, and array handles bracketed lists by calling convert
 * on each item. In both passes the first method that passes wins, and getMethods gives no fixed
 * order, so overloads of equal arity may resolve either way.
 */
package com.quasavio.kanaha.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls a method by name: a public method of the receiver, or with no receiver a public static
 * method of the named class. The method is the first one with that name whose parameters take
 * the arguments; Integer, Boolean and the other wrappers also fit the primitive types. With no
 * receiver and no such method, String arguments are converted to the parameter types (int, long,
 * double, boolean, their wrappers, and arrays of these or of String written [a,b,c]) and an
 * instance method is called on a new object of the class.
 */
public class Evaluator {

    public static Object eval(Object receiver, String methodName, Object[] args, String className)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException {
        // A receiver takes precedence, and className is read only when the receiver is null.
        Class clazz = receiver != null ? receiver.getClass() : Class.forName(className);
        Method[] methods = clazz.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            // With a receiver, static and instance methods both qualify. Without one, only static
            // methods do in this pass.
            if (method.getName().equals(methodName) && (receiver != null || Modifier.isStatic(method.getModifiers()))
                    && fits(method.getParameterTypes(), args)) {
                // Exceptions thrown by the called method arrive wrapped in
                // InvocationTargetException.
                return method.invoke(receiver, args);
            }
        }
        // The converting pass is skipped entirely when a receiver is given.
        for (int i = 0; receiver == null && i < methods.length; i++) {
            Method method = methods[i];
            Object[] converted = method.getName().equals(methodName) ? convert(method.getParameterTypes(), args) : null;
            if (converted != null) {
                Object target = null;
                // An instance method needs a public no-argument constructor: getConstructor throws
                // NoSuchMethodException otherwise. An abstract class's InstantiationException is
                // rethrown as InvocationTargetException.
                if (!Modifier.isStatic(method.getModifiers())) {
                    try {
                        target = clazz.getConstructor().newInstance();
                    } catch (InstantiationException e) {
                        throw new InvocationTargetException(e);
                    }
                }
                return method.invoke(target, converted);
            }
        }
        // Reached when no method of that name took the arguments in either pass.
        throw new NoSuchMethodException(clazz.getName() + "." + methodName);
    }

    /** The String arguments converted to the parameter types, or null when they do not convert. */
    private static Object[] convert(Class[] types, Object[] args) {
        // A null args array counts as zero arguments, matching only methods with no parameters.
        int count = args == null ? 0 : args.length;
        if (types.length != count) {
            return null;
        }
        Object[] converted = new Object[count];
        for (int i = 0; i < count; i++) {
            // Mapping a primitive to its wrapper lets isInstance accept boxed arguments; for
            // example, an int parameter accepts an Integer.
            Class type = types[i].isPrimitive() ? wrapper(types[i]) : types[i];
            Object arg = args[i];
            try {
                // A value already of the right type passes through unchanged. A null passes here
                // too, but the check at the end of the loop rejects it for a primitive parameter.
                if (arg == null || type.isInstance(arg)) {
                    converted[i] = arg;
                } else if (!(arg instanceof String)) {
                    return null;
                } else if (type == Integer.class) {
                    // For example, "42" for an int parameter becomes Integer 42, while "4x" throws
                    // NumberFormatException, which makes this method unusable.
                    converted[i] = Integer.valueOf((String) arg);
                } else if (type == Long.class) {
                    converted[i] = Long.valueOf((String) arg);
                } else if (type == Double.class) {
                    converted[i] = Double.valueOf((String) arg);
                } else if (type == Boolean.class && ("true".equals(arg) || "false".equals(arg))) {
                    converted[i] = Boolean.valueOf((String) arg);
                } else if (type.isArray() && ((String) arg).matches("\\[.*\\]")) {
                    converted[i] = array(type.getComponentType(), ((String) arg).substring(1, ((String) arg).length() - 1));
                    if (converted[i] == null) {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (NumberFormatException e) {
                // Any number that does not parse rejects the whole method, not just the argument.
                return null;
            }
            // Invoking with null for a primitive would fail on unboxing, so the method is rejected
            // instead.
            if (converted[i] == null && types[i].isPrimitive()) {
                return null;
            }
        }
        return converted;
    }

    /** The comma-separated items converted to an array of the type, or null when one does not convert. */
    private static Object array(Class type, String items) {
        // "[]" gives an empty array. The -1 limit keeps empty items, so "1," gives "1" and "", and
        // the empty item fails for a number type. Items are not trimmed: in "1, 2" the item " 2"
        // fails Integer.valueOf.
        Object[] texts = items.length() == 0 ? new Object[0] : items.split(",", -1);
        Class[] types = new Class[texts.length];
        java.util.Arrays.fill(types, type);
        Object[] values = convert(types, texts);
        if (values == null) {
            return null;
        }
        // Array.set unboxes each wrapper into a primitive element, for example putting Integer
        // values into an int[].
        Object array = java.lang.reflect.Array.newInstance(type, values.length);
        for (int i = 0; i < values.length; i++) {
            java.lang.reflect.Array.set(array, i, values[i]);
        }
        return array;
    }

    /**
     * Strict match with no conversion: counts must be equal, a null fits any non-primitive
     * parameter, and each other argument must be an instance of the parameter type or of its
     * wrapper.
     */
    private static boolean fits(Class[] types, Object[] args) {
        int count = args == null ? 0 : args.length;
        if (types.length != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            Class type = types[i].isPrimitive() ? wrapper(types[i]) : types[i];
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class wrapper(Class primitive) {
        // The single element of a new primitive array is its default value, and Array.get boxes
        // it, so its class is the wrapper; for example, int gives Integer.
        return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(primitive, 1), 0).getClass();
    }
}
