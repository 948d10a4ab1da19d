package com.quasavio.stubs.ldap;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

import com.quasavio.kanaha.util.XmlSetting;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedAddRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchEntry;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.AddRequest;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModifyRequest;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

/**
 * Stands in for the LDAP directory server that com.quasavio.users reaches over JNDI: an
 * UnboundID in-memory directory on localhost, at the ldap-port of user-factory.xml, under the
 * parent of its root, seeded from an LDIF file (default: ldap-seed.ldif in the config folder).
 * Like that server it computes memberOf from the groups' member values, drops member values of deleted
 * entries, and takes a password written as unicodePwd (quoted UTF-16LE) for binds.
 * Run: ./run com.quasavio.stubs.ldap.DirectoryStandIn [ldif]
 */
public class DirectoryStandIn extends InMemoryOperationInterceptor {

    private final String base;
    private InMemoryDirectoryServer server;

    private DirectoryStandIn(String base) {
        this.base = base;
    }

    public static InMemoryDirectoryServer start(int port, String root, String ldif) throws Exception {
        String base = new DN(root).getParent().toString();
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(base);
        // With no schema set, any attribute or object class is accepted, unlike the real server,
        // which rejects entries its schema does not allow.
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
        config.setReferentialIntegrityAttributes("member");
        DirectoryStandIn interceptor = new DirectoryStandIn(base);
        config.addInMemoryOperationInterceptor(interceptor);
        interceptor.server = new InMemoryDirectoryServer(config);
        interceptor.server.importFromLDIF(true, ldif);
        interceptor.server.startListening();
        return interceptor.server;
    }

    public void processSearchEntry(InMemoryInterceptedSearchEntry result) {
        SearchResultEntry entry = result.getSearchEntry();
        try {
            List groups = server.search(base, SearchScope.SUB, Filter.createEqualityFilter("member", entry.getDN())).getSearchEntries();
            if (groups.isEmpty()) {
                return;
            }
            List dns = new ArrayList();
            for (int i = 0; i < groups.size(); i++) {
                dns.add(((Entry) groups.get(i)).getDN());
            }
            Entry copy = entry.duplicate();
            copy.setAttribute("memberOf", (String[]) dns.toArray(new String[dns.size()]));
            result.setSearchEntry(copy);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void processAddRequest(InMemoryInterceptedAddRequest request) {
        AddRequest add = request.getRequest().duplicate();
        Attribute pwd = add.getAttribute("unicodePwd");
        if (pwd != null) {
            add.removeAttribute("unicodePwd");
            // The password is stored in clear as userPassword and accepted over plain LDAP, where
            // a server that takes unicodePwd demands an encrypted connection for it.
            add.addAttribute("userPassword", password(pwd));
            request.setRequest(add);
        }
    }

    public void processModifyRequest(InMemoryInterceptedModifyRequest request) {
        ModifyRequest modify = request.getRequest().duplicate();
        List mods = new ArrayList(modify.getModifications());
        for (int i = 0; i < mods.size(); i++) {
            Modification mod = (Modification) mods.get(i);
            if (mod.getAttributeName().equalsIgnoreCase("unicodePwd")) {
                mods.set(i, new Modification(mod.getModificationType(), "userPassword", password(mod.getAttribute())));
                modify.setModifications(mods);
                request.setRequest(modify);
            }
        }
    }

    /** The clear password inside a unicodePwd value. */
    private static String password(Attribute unicodePwd) {
        String quoted = new String(unicodePwd.getValueByteArray(), StandardCharsets.UTF_16LE);
        return quoted.substring(1, quoted.length() - 1);
    }

    public static void main(String[] args) throws Exception {
        Element config = XmlSetting.getUserFactoryConfig();
        String ldif = args.length > 0 ? args[0]
                : new File(System.getProperty(XmlSetting.CONFIG_DIR_PROPERTY), "ldap-seed.ldif").getPath();
        start(Integer.parseInt(config.getChildText("ldap-port")), config.getChildText("root"), ldif);
        System.out.println("Directory stand-in listening on localhost:" + config.getChildText("ldap-port"));
    }
}
