package appserver;

import com.quasavio.kanaha.util.XmlSetting;
import com.sun.security.auth.UserPrincipal;

import java.io.IOException;
import java.security.Principal;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * Stand-in for the application server's client login (JAAS configuration ClientContainer):
 * accepts only the internal user of tdnetwork.xml and puts that user in the subject.
 */
public class InternalUserLoginModule implements LoginModule {

    private Subject subject;
    private CallbackHandler handler;
    private Principal user;

    public void initialize(Subject subject, CallbackHandler handler, Map sharedState, Map options) {
        this.subject = subject;
        this.handler = handler;
    }

    public boolean login() throws LoginException {
        NameCallback name = new NameCallback("user: ");
        PasswordCallback password = new PasswordCallback("password: ", false);
        try {
            handler.handle(new Callback[] {name, password});
        } catch (IOException | UnsupportedCallbackException e) {
            throw new LoginException(e.toString());
        }
        String given = password.getPassword() == null ? null : new String(password.getPassword());
        if (!XmlSetting.getInternalUsername().equals(name.getName())
                || !XmlSetting.getInternalPassword().equals(given)) {
            throw new FailedLoginException("Wrong user name or password for " + name.getName());
        }
        user = new UserPrincipal(name.getName());
        return true;
    }

    public boolean commit() {
        if (user == null) {
            return false;
        }
        subject.getPrincipals().add(user);
        return true;
    }

    public boolean abort() {
        user = null;
        return true;
    }

    public boolean logout() {
        subject.getPrincipals().remove(user);
        user = null;
        return true;
    }
}
