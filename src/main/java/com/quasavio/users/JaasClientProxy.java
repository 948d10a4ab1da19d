/*
 * Runs a privileged action either under a freshly logged-in JAAS subject or directly, depending on
 * whether the disableClientSecurity system property is set. The one-argument run reads the
 * internal user name and password from XmlSetting and passes them to the three-argument run, which
 * does all the work. On the secure path that method initialises the ORB, logs in with the
 * ClientContainer configuration and runs the action through WSSubject.doAs. It logs out after the
 * action, whether the action returns or throws.
 */
package com.quasavio.users;

import com.ibm.websphere.security.auth.WSSubject;
import com.quasavio.kanaha.util.UsernamePasswordCallbackHandler;
import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.exception.CryptoException;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashSet;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Runs privileged actions under the ClientContainer JAAS login.
 */
public class JaasClientProxy {

    /**
     * Only the presence of this system property counts; any value, even an empty one, skips the
     * login.
     */
    private static final String DISABLE_SECURITY_KEY = "disableClientSecurity";
    private static final String CLIENT_JAAS_CONFIGURATION = "ClientContainer";

    /**
     * Executes the action within the context of the ClientContainer JAAS subject,
     * logged in with the internal user.
     *
     * @param privilegedExceptionAction the operation to execute
     * @return the Object result of this operation
     * @throws LoginException
     * @throws PrivilegedActionException PrivilegedActionException wrapping action run exception
     */
    public Object run(PrivilegedExceptionAction privilegedExceptionAction) throws LoginException, PrivilegedActionException {
        String username = XmlSetting.getInternalUsername();
        String cipherPassword = XmlSetting.getInternalPassword();
        return run(username, cipherPassword, privilegedExceptionAction);
    }
    
    /**
     * Executes PrivilegedExceptionAction as ClientContainer authorized user but with given credentials.
     * @param internalUsername login username
     * @param internalPassword login password
     * @param privilegedExceptionAction action to execute
     * @return privileged action results
     * @throws LoginException
     * @throws PrivilegedActionException PrivilegedActionException wrapping action run exception
     */
    public Object run(String internalUsername, String internalPassword, PrivilegedExceptionAction privilegedExceptionAction) throws LoginException,
            PrivilegedActionException {
        if (System.getProperty(DISABLE_SECURITY_KEY) == null) {

            try {
                OrbInitializer.init();
                // The subject is created writable, with empty principal, public credential and
                // private credential sets, so the login module can fill it in.
                Subject subject = new Subject(false, new HashSet(), new HashSet(), new HashSet());
                // log in with the ClientContainer JAAS configuration
                LoginContext lc = new LoginContext(
                        CLIENT_JAAS_CONFIGURATION,
                        subject,
                        new UsernamePasswordCallbackHandler(internalUsername, internalPassword));

                // A failed login throws LoginException, which reaches the caller unwrapped, and no
                // logout is attempted because nothing was logged in.
                lc.login();

                try {
                    return WSSubject.doAs(lc.getSubject(), privilegedExceptionAction);
                } finally {
                    // The logout sits in finally, so a session opened by login is closed even when
                    // the action throws.
                    lc.logout();
                }
            } catch (CryptoException e) {
                // A CryptoException raised while logging in or running the action is wrapped, so
                // callers only see the two declared exception types.
                throw new PrivilegedActionException(e);
            }

        } else {
            // run as current user
            try {
                // Runs on the caller's current identity with no login, and wraps any exception,
                // checked or runtime, in PrivilegedActionException.
                return privilegedExceptionAction.run();
            } catch (Exception e) {
                throw new PrivilegedActionException(e);
            }
        }
    }
}
