/*
 * A JAAS CallbackHandler built with one user name and password, which it puts into the name and
 * password callbacks a login module passes to handle.
 */
package com.quasavio.kanaha.util;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Answers a JAAS login's name and password callbacks with fixed values.
 */
public class UsernamePasswordCallbackHandler implements CallbackHandler {

    private final String username;

    private final String password;

    public UsernamePasswordCallbackHandler(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        // Callbacks are filled in order. A null password sets a null password rather than an empty
        // one.
        for (int i = 0; i < callbacks.length; i++) {
            if (callbacks[i] instanceof NameCallback) {
                ((NameCallback) callbacks[i]).setName(username);
            } else if (callbacks[i] instanceof PasswordCallback) {
                ((PasswordCallback) callbacks[i]).setPassword(password == null ? null : password.toCharArray());
            } else {
                // Any other callback type ends the loop with this exception. Callbacks earlier in
                // the array keep the values already set.
                throw new UnsupportedCallbackException(callbacks[i]);
            }
        }
    }
}
