/*
 * Reads template parameters by id, by template and name, or by a qualified name split at its first
 * dot. It resolves a missing value by walking up the template's parents. All lookups go through
 * findOne, which maps one template_param row and passes the lock flag on to selectOne.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * A named value of a software resource template. Its qualified name is the template id, a dot
 * and the name (e.g. 1002.install-path).
 */
public class TemplateParam {

    private int id;

    private int templateId;

    private String name;

    private String value;

    private static TemplateParam findOne(Connection conn, boolean lock, String where, Object[] params) {
        return (TemplateParam) new SqlStatementTemplate(conn, "SELECT * FROM template_param WHERE " + where
                + " ORDER BY template_param_id", params) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                TemplateParam p = new TemplateParam();
                p.id = rset.getInt("template_param_id");
                p.templateId = rset.getInt("software_resource_template_id");
                p.name = rset.getString("name");
                p.value = rset.getString("param_value");
                return p;
            }
        }.selectOne(lock);
    }

    public static TemplateParam findById(Connection conn, boolean lock, int id) {
        return findOne(conn, lock, "template_param_id = ?", new Object[] { Integer.valueOf(id) });
    }

    static TemplateParam findByTemplateAndName(Connection conn, boolean lock, int templateId, String name) {
        return findOne(conn, lock, "software_resource_template_id = ? AND name = ?",
                new Object[] { Integer.valueOf(templateId), name });
    }

    /** The parameter of this qualified name, or null. */
    public static TemplateParam findByQualifiedName(Connection conn, boolean lock, String qualifiedName) {
        // Splits at the first dot, so a name may itself hold dots: 1002.install-path gives
        // template 1002 and name install-path, and 12.a.b gives 12 and a.b.
        int dot = qualifiedName.indexOf('.');
        try {
            // No dot gives null; a prefix that is empty, not a number or beyond int range makes
            // parseInt throw, which also gives null.
            return dot < 0 ? null : findByTemplateAndName(conn, lock,
                    Integer.parseInt(qualifiedName.substring(0, dot)), qualifiedName.substring(dot + 1));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The value; when it has none, the value of the parameter of that name of the nearest parent template. */
    public String getValueEx(Connection conn) {
        // A value set here wins even when a parent holds a different one.
        if (value != null) {
            return value;
        }
        // The parameter's template must exist; its parent id is null at the root of the chain.
        Integer parentId = SoftwareResourceTemplate.findById(conn, false, templateId).getParentTemplateId(conn);
        TemplateParam inherited = parentId == null ? null : findByTemplateAndName(conn, false, parentId.intValue(), name);
        // Recurses up one level per call: if the parent's parameter of the same name is also
        // empty, it asks the grandparent. A parent that lacks the parameter ends the search with
        // null, even when a higher template has one.
        return inherited == null ? null : inherited.getValueEx(conn);
    }

    public void delete(Connection conn) {
        new SqlStatementTemplate(conn, "DELETE FROM template_param WHERE template_param_id = ?",
                new Object[] { Integer.valueOf(id) }) {
        }.update();
    }
}
