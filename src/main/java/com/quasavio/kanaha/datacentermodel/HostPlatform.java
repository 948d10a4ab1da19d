/*
 * Creates virtual servers on a host platform and keeps the resource allocations of its servers
 * within the host's capacity. allocateVirtualServer reads the host row with the lock flag and
 * builds the server's dcm_object, managed_system, server and virtual_server rows. It then
 * allocates each requirement of the template through allocateVirtualResource. Every allocation,
 * and every increase to one, first passes checkCapacity, which subtracts the amounts already
 * allocated for the type from what the host offers. All steps run on the caller's connection, so
 * whether a failure undoes earlier rows depends on the caller's transaction.
 */
package com.quasavio.kanaha.datacentermodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;
import com.quasavio.kanaha.util.exception.ErrorCode;

/**
 * A system that hosts virtual servers (keyed by its managed system id). It offers a capacity of
 * each resource type (host_resource); allocations to its virtual servers may not exceed it.
 */
public class HostPlatform {

    /** The id of the virtualisation software of the host platform, or null. */
    public static Integer getHostPlatformSoftware(Connection conn, int hostPlatformId) {
        // The column is read as Integer, so a host without software gives null, as does an unknown
        // host.
        return (Integer) new SqlStatementTemplate(conn,
                "SELECT software_resource_id FROM host_platform WHERE host_platform_id = ?",
                new Object[] { Integer.valueOf(hostPlatformId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return SqlStatementTemplate.getInteger(rset, "software_resource_id");
            }
        }.selectOne(false);
    }

    /**
     * Creates a virtual server of the name on the host platform and allocates to it every resource
     * requirement of the server template; returns the server id.
     */
    public static int allocateVirtualServer(Connection conn, int hostPlatformId, int serverTemplateId, String name)
            throws DataCenterException {
        // The host row is read with the lock flag set before any insert, so an unknown id stops
        // the call before anything is written.
        if (new SqlStatementTemplate(conn, "SELECT host_platform_id FROM host_platform WHERE host_platform_id = ?",
                new Object[] { Integer.valueOf(hostPlatformId) }) {
        }.selectOne(true) == null) {
            throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound,
                    new String[] { "HOST_PLATFORM", Integer.toString(hostPlatformId) });
        }
        // The generated id is shared by every row that follows.
        Integer serverId = Integer.valueOf(DcmObject.createDcmObject(conn, DcmObjectType.SERVER, name));
        // Rows go in parent-to-child order: managed_system, then server, then virtual_server, all
        // keyed by the same id.
        execute(conn, "INSERT INTO managed_system (managed_system_id) VALUES (?)", new Object[] { serverId });
        execute(conn, "INSERT INTO server (server_id) VALUES (?)", new Object[] { serverId });
        execute(conn, "INSERT INTO virtual_server (server_id, host_platform_id, server_template_id) VALUES (?, ?, ?)",
                new Object[] { serverId, Integer.valueOf(hostPlatformId), Integer.valueOf(serverTemplateId) });
        // Requirement ids come back as Integer in id order, so they are allocated and checked in
        // that order. The first one that does not fit throws, leaving the earlier allocations and
        // the server rows to the caller's transaction.
        for (Iterator it = new SqlStatementTemplate(conn, "SELECT resource_requirement_id FROM resource_requirement "
                + "WHERE server_template_id = ? ORDER BY resource_requirement_id",
                new Object[] { Integer.valueOf(serverTemplateId) }) {
        }.select(false).iterator(); it.hasNext();) {
            allocateVirtualResource(conn, hostPlatformId, serverId.intValue(), ((Integer) it.next()).intValue());
        }
        return serverId.intValue();
    }

    /** Allocates the count and size of a resource requirement on the host platform to the server; returns the allocation id. */
    public static int allocateVirtualResource(Connection conn, int hostPlatformId, int serverId, int requirementId)
            throws DataCenterException {
        Object[] req = (Object[]) new SqlStatementTemplate(conn, "SELECT resource_type, resource_count, resource_size "
                + "FROM resource_requirement WHERE resource_requirement_id = ?", new Object[] { Integer.valueOf(requirementId) }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                // Under JDBC, a NULL count or size reads as 0.
                return new Object[] { rset.getString(1), Integer.valueOf(rset.getInt(2)), Double.valueOf(rset.getDouble(3)) };
            }
        }.selectOne(false);
        if (req == null) {
            throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound,
                    new String[] { "RESOURCE_REQUIREMENT", Integer.toString(requirementId) });
        }
        // The full requested count and size must fit into what is free before the allocation row
        // is inserted.
        checkCapacity(conn, hostPlatformId, (String) req[0], ((Integer) req[1]).intValue(), ((Double) req[2]).doubleValue());
        // The type, count and size are copied from the requirement; the allocation row keeps no
        // link to the requirement id.
        return new SqlStatementTemplate(conn, "INSERT INTO resource_allocation (host_platform_id, server_id, resource_type, "
                + "resource_count, resource_size) VALUES (?, ?, ?, ?, ?)", new Object[] { Integer.valueOf(hostPlatformId),
                Integer.valueOf(serverId), req[0], req[1], req[2] }) {
        }.insert();
    }

    /** Changes an allocation of the host platform by the count and size (negative: reduces it). */
    public static void modifyResourceAllocation(Connection conn, int hostPlatformId, int allocationId, int count,
            double size) throws DataCenterException {
        ResourceAllocation a = ResourceAllocation.findById(conn, allocationId);
        // An allocation that belongs to another host is reported as not found, the same as a
        // missing one.
        if (a == null || a.hostPlatformId != hostPlatformId) {
            throw new DataCenterException(ErrorCode.COPJEE031EdcmObjectNotFound,
                    new String[] { "RESOURCE_ALLOCATION", Integer.toString(allocationId) });
        }
        // For example, a count of 2 with a change of -3 gives -1 and is refused; a change of -2
        // leaves 0 and is allowed.
        if (a.count + count < 0 || a.size + size < 0) {
            throw new DataCenterException(ErrorCode.COPJEE039EdeInvalidArgument, count + " " + size);
        }
        // Negative changes are clamped to 0, so only increases are checked and shrinking never
        // fails for capacity. For example, count -1 with size +1.5 checks a count of 0 and a size
        // of 1.5.
        checkCapacity(conn, hostPlatformId, a.resourceType, Math.max(count, 0), Math.max(size, 0));
        // The fields change only after both checks pass; update then writes them.
        a.count += count;
        a.size += size;
        a.update(conn);
    }

    /** Refuses when the host platform lacks the free count or size of the resource type. */
    private static void checkCapacity(Connection conn, int hostPlatformId, String type, int count, double size)
            throws DataCenterException {
        // Free amount = offered minus the total allocated to every server of this host for the
        // type. The LEFT JOIN with COALESCE gives the full capacity when nothing is allocated yet.
        // For example, 8 and 64 offered, with allocations of (2, 16) and (3, 8), leave 3 and 40.
        Object[] free = (Object[]) new SqlStatementTemplate(conn, "SELECT h.resource_count - COALESCE(SUM(a.resource_count), 0), "
                + "h.resource_size - COALESCE(SUM(a.resource_size), 0) FROM host_resource h LEFT JOIN resource_allocation a "
                + "ON a.host_platform_id = h.host_platform_id AND a.resource_type = h.resource_type "
                + "WHERE h.host_platform_id = ? AND h.resource_type = ? GROUP BY h.resource_count, h.resource_size",
                new Object[] { Integer.valueOf(hostPlatformId), type }) {
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return new Object[] { Integer.valueOf(rset.getInt(1)), Double.valueOf(rset.getDouble(2)) };
            }
        }.selectOne(false);
        // null means the host offers none of this type, which refuses any request, even one for a
        // count and size of 0.
        if (free == null || ((Integer) free[0]).intValue() < count || ((Double) free[1]).doubleValue() < size) {
            throw new DataCenterException(ErrorCode.COPTDM064EdeCannotAllocateVirtualServer,
                    new String[] { Integer.toString(hostPlatformId), type });
        }
    }

    /**
     * Runs an insert whose generated key is not needed.
     */
    private static void execute(Connection conn, String sql, Object[] params) {
        new SqlStatementTemplate(conn, sql, params) {
        }.update();
    }
}
