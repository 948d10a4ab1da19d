package com.ibm.tivoli.orchestrator.de.util;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * Makes objects of classes named at run time (protocol classes, plug-ins).
 */
public class ReflectionHelper {

    /** A new object of the class, made with its public no-argument constructor. */
    public static Object newInstance(String className) throws DeploymentException {
        try {
            return Class.forName(className).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DeploymentException(ErrorCode.COPTDM104EdeDynamicMethodInvocationError, className, e);
        }
    }
}
