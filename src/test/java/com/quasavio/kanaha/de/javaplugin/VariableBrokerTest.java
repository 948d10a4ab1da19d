/*
 * Checks the method-invocation broker plug-in. It takes a class name, a method name and a list of
 * variable names from the Eval variables, calls the method with those variables' values and stores
 * the return value in Eval Result, or fails with an error code.
 */
package com.quasavio.kanaha.de.javaplugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The variable broker calls a DCMHelper method by name on variables of the stack. */
public class VariableBrokerTest extends PluginFixture {

    private static final String BROKER = "com.quasavio.kanaha.de.javaplugin.broker.MethodInvocationVariableBroker";

    private static final String HELPER = "Eval Class Name=com.quasavio.kanaha.de.javaplugin.datacentermodel.DCMHelper";

    @Test
    public void callsHelperAndWritesResult() throws Exception {
        int device = object("broker-device", "managed_system");
        int nic = object("broker-nic");
        sql("INSERT INTO nic (nic_id, system_id) VALUES (?, ?)", nic, device);
        // The device has exactly one NIC, so the call returns that NIC's id, which is compared as
        // text.
        assertEquals("" + nic, run(BROKER, HELPER, "Eval Do Method Name=getTheOnlyNicIdForDevice",
                "Eval Parameter List=Device ID", "Device ID=" + device).get("Eval Result"));
        int bare = object("broker-bare", "managed_system");
        // A device with no NIC makes the invoked method fail, and the broker reports that as a
        // dynamic invocation error.
        assertEquals("COPTDM104EdeDynamicMethodInvocationError", error(BROKER, HELPER,
                "Eval Do Method Name=getTheOnlyNicIdForDevice", "Eval Parameter List=Device ID", "Device ID=" + bare));
        // With no Eval Class Name variable, the broker rejects the input before invoking anything.
        assertEquals("COPTDM113EdeInvalidVariableValue", error(BROKER, "Eval Do Method Name=getTheOnlyNicIdForDevice"));
    }
}
