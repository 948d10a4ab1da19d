/*
 * Invokes a method chosen at run time through Evaluator.eval and writes any non-null return value
 * back to the parameter stack as Eval Result. The class name, method name and argument values all
 * come from the parameter stack. doIt is the entry point and hands off to callMethod, which checks
 * the variables and builds the argument array with getMethodArgumentList. callMethod then turns
 * every reflection failure into a DeploymentException with a single dynamic-invocation error code.
 * Arguments are found by indirection: the Eval Parameter List variable holds the names of other
 * variables, and their values become the arguments in order.
 */
package com.quasavio.kanaha.de.javaplugin.broker;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.de.ParameterStack;
import com.quasavio.kanaha.util.Evaluator;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.lang.reflect.InvocationTargetException;
import java.util.StringTokenizer;

/**
 * This Driver executes the specified method.
 */
public class MethodInvocationVariableBroker extends VariableBrokerDriver {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n" 
		+ "5724-F75\n" 
		+ "(C) Copyright Northwind Systems  2003, 2004, 2005\n" 
		+ "All Rights Reserved\n" 
		+ "US Government Users Restricted Rights -Use, duplication or \n" 
		+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

    /**
     * Keys of the parameter-stack variables this driver reads. The parameter-list variable holds
     * variable names, not argument values.
     */
    public static final String EVAL_CLASS_NAME = "Eval Class Name";
    public static final String EVAL_DO_METHOD_NAME = "Eval Do Method Name";
    public static final String EVAL_UNDO_METHOD_NAME = "Eval Undo Method Name";
    public static final String EVAL_PARAMETER_LIST = "Eval Parameter List";

    public static final String LIST_SEPARATOR = ",";

	/**
	 * Splits the Eval Parameter List value on commas and looks up each token as a variable name,
	 * so "a,b" yields {value of a, value of b}. Returns null when the list variable is absent.
	 * StringTokenizer drops empty tokens, so "a,,b" gives two arguments and an empty list gives a
	 * zero-length array. Tokens are not trimmed, so "a, b" looks up " b". Whatever
	 * getVariableNewValue returns for a token, including null, goes into that position.
	 */
	protected String[] getMethodArgumentList(ParameterStack runtimeParameters) throws DeploymentException {
		String[] args = null;
		int i = 0;
		String paramList = runtimeParameters.getVariableNewValue(EVAL_PARAMETER_LIST);
		if (paramList != null){
			StringTokenizer st = new StringTokenizer(paramList, LIST_SEPARATOR);
			// The array is sized from countTokens before the loop, so i runs from 0 to length-1
			// and exactly fills it.
			args = new String[st.countTokens()];
			while (st.hasMoreTokens()) {
				String varName = st.nextToken();
				String val = runtimeParameters.getVariableNewValue(varName);
		        args[i++] = val;
			}
			return args;
		} else {
			return args;
		}
	}

	public void doIt(ParameterStack runtimeParameters) throws DeploymentException {
		callMethod(runtimeParameters, true);
	}

	/**
	 * isDoCall picks which method-name variable is read. On the do path a missing method name is
	 * an error.
	 */
	private void callMethod(ParameterStack runtimeParameters, boolean isDoCall) throws DeploymentException {

		if (runtimeParameters == null) {
			throw new DeploymentException(ErrorCode.COPTDM045EccInvalidargument_terscannotbenull);
		}
        String className = runtimeParameters.getVariableNewValue(EVAL_CLASS_NAME);
        if (className == null) {
            throw new DeploymentException(ErrorCode.COPTDM113EdeInvalidVariableValue, className);
        }
        String methodName = null;
        if (isDoCall){
            methodName = runtimeParameters.getVariableNewValue(EVAL_DO_METHOD_NAME);
            if (methodName == null) { 
                throw new DeploymentException(ErrorCode.COPTDM113EdeInvalidVariableValue, methodName);
            }
        } else {
        	methodName = runtimeParameters.getVariableNewValue(EVAL_UNDO_METHOD_NAME);
            if (methodName == null) { 
                return;
            }
        }
		String[] args = getMethodArgumentList(runtimeParameters);
		try {
			// The target object is passed as null, along with the class name. The result is stored
			// as its toString text. A null result leaves Eval Result untouched, so any value
			// already there stays in the stack.
			Object publishValue = Evaluator.eval(null, methodName, args, className);
			if (publishValue != null) {
				runtimeParameters.setVariableNewValue(EVAL_RESULT, publishValue.toString());
			}
		} catch (IllegalArgumentException e) {
			throw new DeploymentException(ErrorCode.COPTDM104EdeDynamicMethodInvocationError, e.getMessage(), e);
		} catch (IllegalAccessException e) {
			throw new DeploymentException(ErrorCode.COPTDM104EdeDynamicMethodInvocationError, e.getMessage(), e);
		} catch (InvocationTargetException e) {
			// Prefers the message of the exception thrown by the invoked method itself, because a
			// reflection-created InvocationTargetException carries no message of its own. Falls
			// back to the wrapper's message when the cause or its message is null.
			String errorMessage = null;
			if (e.getTargetException() != null && e.getTargetException().getMessage() != null){
				errorMessage = e.getTargetException().getMessage();
			}else{
				errorMessage = e.getMessage();
			}
			throw new DeploymentException(ErrorCode.COPTDM104EdeDynamicMethodInvocationError, errorMessage, e);
		} catch (NoSuchMethodException e) {
			throw new DeploymentException(ErrorCode.COPTDM104EdeDynamicMethodInvocationError, e.getMessage(), e);
		} catch (ClassNotFoundException e) {
			throw new DeploymentException(ErrorCode.COPTDM104EdeDynamicMethodInvocationError, e.getMessage(), e);
		}
	}
}
