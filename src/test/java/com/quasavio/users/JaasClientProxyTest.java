/*
 * Checks that JaasClientProxy logs in and runs a privileged action under the subject it obtains:
 * CALLER reports the name of the first principal of the subject on the current access-control
 * context.
 */
package com.quasavio.users;

import static org.junit.Assert.assertEquals;

import com.quasavio.kanaha.util.XmlSetting;

import java.security.AccessController;
import java.security.Principal;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.login.FailedLoginException;

import org.junit.Test;

public class JaasClientProxyTest {

    private static final PrivilegedExceptionAction CALLER = new PrivilegedExceptionAction() {
        public Object run() {
            Subject subject = Subject.getSubject(AccessController.getContext());
            // Only the first principal in the set's iteration order is read; with no subject
            // bound, getSubject gives null and the action fails.
            return ((Principal) subject.getPrincipals().iterator().next()).getName();
        }
    };

    @Test
    public void runsActionAsInternalUser() throws Exception {
        // Without credentials, run is expected to log in as the internal user of XmlSetting.
        assertEquals(XmlSetting.getInternalUsername(), new JaasClientProxy().run(CALLER));
    }

    @Test(expected = FailedLoginException.class)
    public void wrongPasswordIsRefused() throws Exception {
        new JaasClientProxy().run(XmlSetting.getInternalUsername(), "wrong", CALLER);
    }
}
