/*
 * Writes categories, modules and stacks on the caller's connection and closes each statement
 * before the next. A module is a dcm_object row plus a software_module row that share one id. A
 * stack is such a module plus a software_stack row and its entry rows, so stack import builds on
 * module import. findModule turns names into ids for both, and update runs the small insert, merge
 * and delete statements.
 */
package com.quasavio.kanaha.datacentermodel.xmlimport;

import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.DcmObjectType;
import com.quasavio.kanaha.util.exception.DcmAccessException;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

import org.jdom.Element;

/**
 * Imports software elements into the DCM; a second import of the same name updates it:
 * <pre>
 * &lt;software-category name=".." [description=".."]/&gt;
 * &lt;software-module name=".." [locale=".."] [is-patch="true|false"]/&gt;
 * &lt;software-stack name=".." [locale=".."]&gt;&lt;stack-entry software-module=".."/&gt;...&lt;/software-stack&gt;
 * </pre>
 */
public class ImportSoftware {

    private final Connection conn;

    public ImportSoftware(Connection conn) {
        this.conn = conn;
    }

    public void importSoftwareCategory(Element category) throws SQLException, DcmAccessException {
        PreparedStatement ps = conn.prepareStatement("MERGE INTO software_category (name, description) KEY (name) VALUES (?, ?)");
        try {
            ps.setString(1, required(category, "name"));
            // A missing description is bound as null.
            ps.setString(2, category.getAttributeValue("description"));
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /** @return the module's id */
    public int importSoftwareModule(Element module) throws SQLException, DcmAccessException, DataCenterException {
        String name = required(module, "name");
        Integer id = findModule(name);
        // A new module first gets a generated dcm_object id typed as a software module, and that
        // id then keys its software_module row.
        if (id == null) {
            PreparedStatement ps = conn.prepareStatement("INSERT INTO dcm_object (type_id, name) VALUES (?, ?)",
                    PreparedStatement.RETURN_GENERATED_KEYS);
            try {
                ps.setInt(1, DcmObjectType.SOFTWARE_MODULE.getId());
                ps.setString(2, name);
                ps.executeUpdate();
                ResultSet keys = ps.getGeneratedKeys();
                keys.next();
                id = new Integer(keys.getInt(1));
            } finally {
                ps.close();
            }
            update("INSERT INTO software_module (software_module_id) VALUES (?)", id, null);
        }
        // Runs for new and existing modules alike, so every import resets locale and patch. A
        // missing is-patch, or any value other than the exact string "true", stores false.
        PreparedStatement ps = conn.prepareStatement("UPDATE software_module SET locale = ?, patch = ? WHERE software_module_id = ?");
        try {
            ps.setString(1, module.getAttributeValue("locale"));
            ps.setBoolean(2, "true".equals(module.getAttributeValue("is-patch")));
            ps.setInt(3, id.intValue());
            ps.executeUpdate();
        } finally {
            ps.close();
        }
        return id.intValue();
    }

    /** The stack's entries are replaced by those of the element; each names a module already in the DCM. */
    public void importSoftwareStack(Element stack) throws SQLException, DcmAccessException, DataCenterException {
        // The stack element is first imported as a module under its own name, so it needs a name
        // attribute, and its id is that module id.
        Integer id = new Integer(importSoftwareModule(stack));
        update("MERGE INTO software_stack (software_stack_id) KEY (software_stack_id) VALUES (?)", id, null);
        // Old entries are deleted before the new ones are added, so the stack ends up with just
        // the listed modules. A module listed twice gets one insert per listing.
        update("DELETE FROM software_stack_entry WHERE software_stack_id = ?", id, null);
        for (Iterator i = stack.getChildren("stack-entry").iterator(); i.hasNext();) {
            String moduleName = required((Element) i.next(), "software-module");
            Integer moduleId = findModule(moduleName);
            // An unknown module name stops the import here, after the stack's old entries were
            // already deleted on the caller's connection.
            if (moduleId == null) {
                throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound, new String[] { "software-module",
                        moduleName });
            }
            update("INSERT INTO software_stack_entry (software_stack_id, software_module_id) VALUES (?, ?)", id, moduleId);
        }
    }

    private Integer findModule(String name) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT d.dcm_object_id FROM dcm_object d JOIN software_module m"
                + " ON m.software_module_id = d.dcm_object_id WHERE d.name = ?");
        try {
            ps.setString(1, name);
            ResultSet rs = ps.executeQuery();
            // When several modules share the name, only the first row returned is used.
            return rs.next() ? new Integer(rs.getInt(1)) : null;
        } finally {
            ps.close();
        }
    }

    private void update(String sql, Integer first, Integer second) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            ps.setInt(1, first.intValue());
            // A null second value leaves only one parameter bound, for the statements with a
            // single placeholder.
            if (second != null) {
                ps.setInt(2, second.intValue());
            }
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    static String required(Element element, String attribute) throws DcmAccessException {
        String value = element.getAttributeValue(attribute);
        // Only an absent attribute fails; an empty value is returned as it is.
        if (value == null) {
            throw new DcmAccessException(ErrorCode.COPTDM151EtdmInvalidDriverItemFormat, new String[] {
                    element.getName(), attribute });
        }
        return value;
    }
}
