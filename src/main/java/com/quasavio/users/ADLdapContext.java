/*
 * Holds LDAP connection settings read from the user-factory configuration in static fields and
 * opens JNDI directory contexts from them. initialize must run first: it builds a plain and an SSL
 * provider URL, defaulting to ports 389 and 636, each ending in the configured root. It also reads
 * the flags, the service principal with its decrypted password, and the user-object attribute
 * names. The getContext variants turn these fields into an environment table and return a new
 * InitialDirContext, or null on failure; callers hand each context back to releaseContext. Most
 * methods synchronize on the class, so configuration and context creation do not overlap.
 */
package com.quasavio.users;

import com.quasavio.kanaha.util.CryptoUtils;
import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.exception.CryptoException;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.jdom.Element;

public class ADLdapContext {
    
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM"
            + "\n" + "5724-F75"
            + "\n"
            + "(C) Copyright IBM Corp.  2003, 2004, 2005"
            + "\n" + "All Rights Reserved"
            + "\n" + "US Government Users Restricted Rights -"
            + "Use, duplication or " + "\n"
            + "disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp.";
    
    private static final String DEFAULT_LDAP_PORT = "389";

    private static final String DEFAULT_LDAPS_PORT = "636";

    private static final String URI_PREFIX = "ldap://";

    private static boolean useSAM = false;

    private static boolean useSslForBinding = false;

    private static String factory = null;
    
    private static String uri = null;

    private static String uris = null;
    
    private static String host = null;

    private static String root = null;

    private static String staticPrincipal = null;

    private static String staticPassword = null;

    private static boolean includeSuffix = false;

    private static String nameAttribute = "";

    private static String roleAttribute = "";

    private static String userAccountControl = "";

    private static String userClass = "thinkControlUser";
    
    private static TIOLogger log = TIOLogger.getTIOLogger(ADLdapContext.class);

    public static synchronized void initialize() {
        Element e = XmlSetting.getUserFactoryConfig();
        if(e!=null) {
        factory = e.getChildText("initial-context-factory");
        host = e.getChildText("server");
        root = e.getChildText("root");
        uri = ADLdapContext.URI_PREFIX + host;
        uris = uri;
        Element port = e.getChild("ldap-port");
        if ((port != null) && (port.getText().length() != 0)) {
            uri += ":" + port.getText();
        } else {
            uri += ":" + ADLdapContext.DEFAULT_LDAP_PORT;
        }
        Element sslPort = e.getChild("ldaps-port");
        if ((sslPort != null) && (sslPort.getText().length() != 0)) {
            uris += ":" + sslPort.getText();
        } else {
            uris += ":" + ADLdapContext.DEFAULT_LDAPS_PORT;
        }
        uri += "/" + root;
        uris += "/" + root;
        Element sam = e.getChild("use-sAMAccountName");
        // Boolean.valueOf is true only for the text "true" in any case, so a missing or other
        // value turns the flag off.
        ADLdapContext.useSAM = ((sam != null) && (Boolean.valueOf(
            sam.getText()).booleanValue()));
        Element ssl = e.getChild("ssl-for-binding");
        ADLdapContext.useSslForBinding = 
            ((ssl != null) && (Boolean.valueOf(ssl.getText()).booleanValue()));
        
        String includeSuffixString = e.getChildText("includeSuffix");
        // This flag is only ever set to true, so a later initialize cannot clear it.
        if ((includeSuffixString != null)
                && includeSuffixString.equalsIgnoreCase("true")) {
            ADLdapContext.includeSuffix = true;
        }
        staticPrincipal = e.getChildText("principal");
        String configCredentials = e.getChildText("credentials");
        // If decryption fails the error is logged and staticPassword keeps its previous value,
        // which is null on the first run.
        try {
            staticPassword = CryptoUtils
                    .optionalDecrypt(configCredentials);
        } catch (CryptoException ex) {
            log.fatal(
                    "Could not decrypt the LDAP password" + ex.getMessage(),
                    ex);
        }
        // e now points at the user-object element; without it the attribute defaults above stay in
        // force. A missing child element sets the matching field to null.
        e = e.getChild("user-object");
        if (e != null) {
            ADLdapContext.userClass = e.getChildText("ldap-class");
            ADLdapContext.roleAttribute = e.getChildText("role");
            ADLdapContext.nameAttribute = e.getChildText("name");
            ADLdapContext.userAccountControl = e
                    .getChildText("userAccountControl");
        }
        }
    }

    /**
     * Returns null when initialize has not set uri or when the bind fails; the failure is logged,
     * not thrown. With no factory configured, neither factory nor provider URL is put, so JNDI
     * defaults apply. principal and password must be non-null because Hashtable rejects null
     * values.
     */
    private static synchronized DirContext getContext(String principal, 
            String password, boolean secure) {
        DirContext loginContext = null;
        if (uri != null) {
            Hashtable ht = new Hashtable();
            if (ADLdapContext.factory != null) {
                ht.put(Context.INITIAL_CONTEXT_FACTORY, 
                    ADLdapContext.factory);
                if (secure) {
                    ht.put(Context.PROVIDER_URL, 
                        ADLdapContext.uris);
                } else {
                    ht.put(Context.PROVIDER_URL, ADLdapContext.uri);
                }
            }
            if (secure) {
                ht.put(Context.SECURITY_PROTOCOL, "ssl");
            }
            ht.put(Context.SECURITY_PRINCIPAL, principal);
            ht.put(Context.SECURITY_CREDENTIALS, password);
            try {
                loginContext = new InitialDirContext(ht);
            } catch (NamingException namingException) {
                UserFactoryException userFactoryException = new UserFactoryException(
                        ErrorCode.COPCOM138EuiUserGeneric, namingException);
                log.error(userFactoryException.getMessage(),
                        userFactoryException);
            }
        } else {
            log.error("Null provider");
        }
        return loginContext;
    }

    /**
     * Binds with caller-supplied credentials, using SSL only when ssl-for-binding was true in the
     * configuration.
     */
    public static synchronized DirContext getContext(String principal, 
            String password) {
        return getContext(principal, password, 
            ADLdapContext.useSslForBinding);
    }

    /**
     * Binds as the configured service account over the plain URL, regardless of the SSL setting.
     */
    public static synchronized DirContext getContext() {
        return getContext(staticPrincipal, staticPassword, false);
    }

    /**
     * A null context is ignored, and a close failure is only logged, so it is safe to call from
     * finally blocks.
     */
    public static synchronized void releaseContext(DirContext context) {
        try {
            if (context != null) {
                context.close();
            }
        } catch (NamingException ne) {
            UserFactoryException ufe = new UserFactoryException(
                    ErrorCode.COPCOM138EuiUserGeneric, ne);
            log.error(ufe.getMessage(), ufe);
        }
    }

    public static synchronized void dropContext(DirContext context) {
        releaseContext(context);
        context = null;
    }

    /**
     * Like getContext() but uses the SSL URL and protocol.
     */
    public static DirContext getSecureContext() {
        return getContext(staticPrincipal, staticPassword, true);
    }
}
