/*
 * Stores and reads reservations in oa_instance, with their start-up parameters kept as key/value
 * rows in oa_instance_property under the reservation's id. createOAInstance inserts the
 * reservation first and then one property row per key, because the property rows need the
 * generated id. Every finder goes through find, which maps each row to an OAInstance and orders by
 * start time, then id. A status change is made by setOaStatusId followed by update.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

/**
 * An objective analyzer instance of an application for a period: a reservation. Its type names the
 * analyzer class (1 application reservation, 2 server reservation); its properties are the
 * analyzer's start-up parameters.
 */
public class OAInstance {

    private static final String SELECT = "SELECT * FROM oa_instance";

    private int id;

    private int applicationId;

    private int oaTypeId;

    private int oaStatusId;

    private Timestamp startDatetime;

    private Timestamp endDatetime;

    /**
     * where must begin with a space, as in " WHERE oa_instance_id = ?", because it is pasted
     * straight after SELECT. select(false) returns one mapped OAInstance per row, in start-time
     * order.
     */
    private static Collection find(Connection conn, String where, Object[] params) {
        return new SqlStatementTemplate(conn, SELECT + where + " ORDER BY start_datetime, oa_instance_id", params) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                OAInstance oa = new OAInstance();
                oa.id = rset.getInt("oa_instance_id");
                oa.applicationId = rset.getInt("application_id");
                oa.oaTypeId = rset.getInt("objective_analyzer_type_id");
                oa.oaStatusId = rset.getInt("oa_status_id");
                oa.startDatetime = rset.getTimestamp("start_datetime");
                oa.endDatetime = rset.getTimestamp("end_datetime");
                return oa;
            }
        }.select(false);
    }

    /**
     * start and status are dereferenced, so they must be non-null. A null end is stored as SQL
     * NULL, which the finders read as a period with no end. Returns the generated oa_instance_id.
     */
    public static int createOAInstance(Connection conn, int applicationId, int oaTypeId, OAStatus status,
            Date start, Date end, Properties properties) {
        int id = new SqlStatementTemplate(conn, "INSERT INTO oa_instance (application_id, objective_analyzer_type_id, "
                + "oa_status_id, start_datetime, end_datetime) VALUES (?, ?, ?, ?, ?)", new Object[] {
                Integer.valueOf(applicationId), Integer.valueOf(oaTypeId), Integer.valueOf(status.getId()),
                new Timestamp(start.getTime()), end == null ? null : new Timestamp(end.getTime()) }) {
        }.insert();
        // stringPropertyNames also yields keys from the Properties' defaults, so those are stored
        // too. A Properties with no keys stores the reservation alone.
        for (Iterator it = properties.stringPropertyNames().iterator(); it.hasNext();) {
            String key = (String) it.next();
            new SqlStatementTemplate(conn, "INSERT INTO oa_instance_property (oa_instance_id, property_key, "
                    + "property_value) VALUES (?, ?, ?)", new Object[] { Integer.valueOf(id), key,
                    properties.getProperty(key) }) {
            }.update();
        }
        return id;
    }

    public static OAInstance findById(Connection conn, int id) {
        Collection c = find(conn, " WHERE oa_instance_id = ?", new Object[] { Integer.valueOf(id) });
        // No matching row gives null.
        return c.isEmpty() ? null : (OAInstance) c.iterator().next();
    }

    /** Approved instances whose period has begun and not ended. */
    public static Collection findReadyToActivate(Connection conn, Date now) {
        // One timestamp fills both the start and the end comparison. For example, with now at
        // 12:00 an approved instance starting at 10:00 and ending at 12:30, or with no end, is
        // picked, but one ending at 12:00 is not.
        Timestamp t = new Timestamp(now.getTime());
        return find(conn, " WHERE oa_status_id = ? AND start_datetime <= ? AND (end_datetime IS NULL OR end_datetime > ?)",
                new Object[] { Integer.valueOf(OAStatus.APPROVED.getId()), t, t });
    }

    /** Approved or deployed instances whose period has ended. */
    public static Collection findReadyToWithdraw(Connection conn, Date now) {
        // end_datetime <= now never holds for a NULL end, so open-ended instances are never
        // returned. An instance ending exactly at now is returned here, while findReadyToActivate
        // no longer returns it.
        return find(conn, " WHERE oa_status_id IN (?, ?) AND end_datetime <= ?", new Object[] {
                Integer.valueOf(OAStatus.APPROVED.getId()), Integer.valueOf(OAStatus.DEPLOYED.getId()),
                new Timestamp(now.getTime()) });
    }

    /** Approved or deployed instances of the application of one type (all types when 0). */
    public static Collection findOpenByApplicationId(Connection conn, int applicationId, int oaTypeId) {
        // oaTypeId is bound twice so that one query covers both cases. With 0, '? = 0' is true and
        // every type matches; with 2, it is false and only type 2 matches.
        return find(conn, " WHERE application_id = ? AND oa_status_id IN (?, ?) AND (? = 0 OR objective_analyzer_type_id = ?)",
                new Object[] { Integer.valueOf(applicationId), Integer.valueOf(OAStatus.APPROVED.getId()),
                Integer.valueOf(OAStatus.DEPLOYED.getId()), Integer.valueOf(oaTypeId), Integer.valueOf(oaTypeId) });
    }

    public Properties getProperties(Connection conn) {
        final Properties p = new Properties();
        new SqlStatementTemplate(conn, "SELECT property_key, property_value FROM oa_instance_property "
                + "WHERE oa_instance_id = ?", new Object[] { Integer.valueOf(id) }) {
            // Each row is put into p as a side effect, and the returned previous value and the
            // collection that select builds are ignored. A key seen twice keeps the value of its
            // last row.
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return p.setProperty(rset.getString(1), rset.getString(2));
            }
        }.select(false);
        return p;
    }

    /**
     * Writes only the status, the one field with a setter, so call setOaStatusId first.
     */
    public void update(Connection conn) {
        new SqlStatementTemplate(conn, "UPDATE oa_instance SET oa_status_id = ? WHERE oa_instance_id = ?",
                new Object[] { Integer.valueOf(oaStatusId), Integer.valueOf(id) }) {
        }.update();
    }

    public int getId() {
        return id;
    }

    public int getApplicationId() {
        return applicationId;
    }

    public int getOaTypeId() {
        return oaTypeId;
    }

    public int getOaStatusId() {
        return oaStatusId;
    }

    public void setOaStatusId(int oaStatusId) {
        this.oaStatusId = oaStatusId;
    }

    public Timestamp getStartDatetime() {
        return startDatetime;
    }

    public Timestamp getEndDatetime() {
        return endDatetime;
    }
}
