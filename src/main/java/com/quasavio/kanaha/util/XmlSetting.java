/*
 * Parses tdnetwork.xml once, lazily, into a static root element shared by all getters, and answers
 * lookups of its child elements and attributes. A missing child or attribute gives null instead of
 * an error, except for ldap-fp2. Parse failures of the main and user-factory files become
 * KanahaSystemException carrying the file's path.
 */
package com.quasavio.kanaha.util;

import java.io.File;
import java.io.IOException;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaSystemException;

/**
 * Reads the main settings file tdnetwork.xml, and the files it names, from the folder given by
 * the system property kanaha.config.
 */
public class XmlSetting {

    public static final String CONFIG_DIR_PROPERTY = "kanaha.config";

    private static final String SETTINGS_FILE = "tdnetwork.xml";

    /**
     * Filled by the first getRoot call and never replaced, so changes to the file after that are
     * not seen until the JVM restarts.
     */
    private static Element root;

    /**
     * Synchronized so that concurrent first calls parse only once and all callers share one root.
     */
    private static synchronized Element getRoot() {
        if (root == null) {
            root = parse(getConfigFile(SETTINGS_FILE));
        }
        return root;
    }

    private static Element parse(File file) {
        try {
            return new SAXBuilder().build(file).getRootElement();
        } catch (JDOMException e) {
            throw new KanahaSystemException(ErrorCode.COPCOM032EccInvalidconfigur_xmlconfiguration, file.getPath(), e);
        } catch (IOException e) {
            throw new KanahaSystemException(ErrorCode.COPCOM032EccInvalidconfigur_xmlconfiguration, file.getPath(), e);
        }
    }

    private static File getConfigFile(String name) {
        // With kanaha.config unset, the parent is null and File resolves the name against the
        // working directory.
        return new File(System.getProperty(CONFIG_DIR_PROPERTY), name);
    }

    public static String getAttrStringValue(Element element, String attr) {
        // Returning null for a null element lets a getter chain a getChild that finds nothing
        // without a NullPointerException.
        return element == null ? null : element.getAttributeValue(attr);
    }

    public static String getInternalUsername() {
        return getAttrStringValue(getRoot().getChild("internal-user"), "username");
    }

    /** The internal user's password, decrypted if it is stored encrypted. */
    public static String getInternalPassword() {
        // The password is decrypted with the crypto key of this same file. getRoot has returned
        // and released its lock by then, so the nested read of the key just uses the cached root.
        return CryptoUtils.optionalDecrypt(getAttrStringValue(getRoot().getChild("internal-user"), "password"));
    }

    /** The key (Base64) with which CryptoUtils encrypts secret settings and request parameters. */
    public static String getCryptoKey() {
        return getAttrStringValue(getRoot().getChild("crypto"), "key");
    }

    /** The database element: attributes url, user and password. */
    public static Element getDatabaseElement() {
        return getRoot().getChild("database");
    }

    public static Element getSimulatorElement() {
        return getRoot().getChild("simulator");
    }

    /** The snmp element: port, timeout (ms) and retries of SNMP requests to devices. */
    public static Element getSnmpElement() {
        return getRoot().getChild("snmp");
    }

    public static Element getFaultManagementElement() {
        return getRoot().getChild("fault-management");
    }

    public static String getUserFactoryXMLFileName() {
        return getAttrStringValue(getRoot().getChild("user-factory"), "file");
    }

    /** The root of the user-factory file, or null when none is named or the file is absent. */
    public static Element getUserFactoryConfig() {
        String name = getUserFactoryXMLFileName();
        // The name is relative to the config folder. No attribute, or no such file, gives null
        // rather than an error.
        if (name == null || !getConfigFile(name).exists()) {
            return null;
        }
        return parse(getConfigFile(name));
    }

    /** The root of the role file of the LDAP update for FP2, named by the ldap-fp2 element. */
    public static Element getLdapFp2Config() throws IOException, JDOMException {
        String name = getAttrStringValue(getRoot().getChild("ldap-fp2"), "file");
        if (name == null) {
            // Unlike user-factory, a missing ldap-fp2 element or file attribute is an error, and
            // its message parameter is the settings file name.
            throw new KanahaSystemException(ErrorCode.COPCOM032EccInvalidconfigur_xmlconfiguration, SETTINGS_FILE);
        }
        // This file is parsed on every call and never cached. Its IOException and JDOMException
        // reach the caller unwrapped.
        return new SAXBuilder().build(getConfigFile(name)).getRootElement();
    }
}
