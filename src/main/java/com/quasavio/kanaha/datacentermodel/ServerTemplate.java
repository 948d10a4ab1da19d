/*
 * Reads server templates by owner and resolves what they give a server: its route templates and
 * its software modules in position order. findByOwnerId keeps only the first template by id.
 * getAssociatedSoftwareModules reads the ordered module ids and then loads each module separately,
 * so the returned array keeps that order.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * What a server made for its owner (e.g. a cluster) gets: the software modules to install, in order.
 */
public class ServerTemplate {

    private int id;

    /** The first template of the owner, or null. */
    static ServerTemplate findByOwnerId(Connection conn, int ownerId) {
        // selectOne with ORDER BY returns the lowest template id when an owner has several.
        return (ServerTemplate) new SqlStatementTemplate(conn, "SELECT server_template_id FROM server_template "
                + "WHERE owner_id = ? ORDER BY server_template_id", new Object[] { Integer.valueOf(ownerId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                ServerTemplate t = new ServerTemplate();
                t.id = rset.getInt(1);
                return t;
            }
        }.selectOne(false);
    }

    /** The first template of the owner (a group of servers), or null. */
    public static ServerTemplate findFirstByOwner(Connection conn, Integer ownerId) {
        // ownerId must not be null; intValue() would throw NullPointerException.
        return findByOwnerId(conn, ownerId.intValue());
    }

    /** The routes the template gives its servers. */
    public Collection getRouteTemplates(Connection conn, boolean lock) {
        return RouteTemplate.find(conn, " WHERE rt.server_template_id = ?", new Object[] { Integer.valueOf(id) });
    }

    public SoftwareModule[] getAssociatedSoftwareModules(Connection conn, boolean lock) {
        // The template's default mapper yields the module ids, which the loop below casts to
        // Integer.
        List modules = (List) new SqlStatementTemplate(conn, "SELECT software_module_id FROM server_template_software_module "
                + "WHERE server_template_id = ? ORDER BY position", new Object[] { Integer.valueOf(id) }) {
        }.select(lock);
        SoftwareModule[] result = new SoftwareModule[modules.size()];
        int i = 0;
        for (Iterator it = modules.iterator(); it.hasNext();) {
            // One lookup per module id, with the same lock flag. Index i follows the ORDER BY, so
            // result[0] is the module at the lowest position.
            result[i++] = SoftwareModule.findById(conn, lock, ((Integer) it.next()).intValue());
        }
        return result;
    }
}
