/*
 * Each operation is either GETNEXT walks over one table column or a single SET on one cell. Every
 * request opens, uses and closes its own SNMP session in send. Lookups by address walk a whole
 * column into a sorted map and then scan it. Create operations pick the lowest free row index and
 * then write to it.
 */
package com.quasavio.kanaha.de.javaplugin.hardware.loadbalancers.Alteon;

import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.XmlSetting;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.jdom.Element;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The SNMP (v2c) side of the load balancer drivers: reads and changes the device's real-server,
 * real-group and virtual-server tables. The device is reached at its management address on the
 * port of the snmp setting in tdnetwork.xml; reads use the read community, changes the write one.
 * A cell's last sub-identifier is its row index. A failed or unanswered request gives COPTDM121.
 */
class LoadBalancerHelper {

    private static final TIOLogger log = TIOLogger.getTIOLogger(LoadBalancerHelper.class);

    /**
     * A column OID is the SLB prefix plus a table and column suffix, and set appends the row index
     * to it.
     */
    private static final String SLB = "1.3.6.1.4.1.1872.2.5.4.1.1";
    private static final String REAL_SERVER_INDEX = SLB + ".2.2.1.1";
    private static final String REAL_SERVER_IPADDRESS = SLB + ".2.2.1.2";
    private static final String REAL_SERVER_STATE = SLB + ".2.2.1.3";
    private static final String REAL_SERVER_DELETE = SLB + ".2.2.1.4";
    private static final String REAL_GROUP_INDEX = SLB + ".3.2.1.1";
    private static final String REAL_GROUP_ADD_SERVER = SLB + ".3.2.1.3";
    private static final String VIRTUAL_SERVER_INDEX = SLB + ".4.2.1.1";
    private static final String VIRTUAL_SERVER_IPADDRESS = SLB + ".4.2.1.2";
    private static final String VIRTUAL_SERVER_REAL_GROUP = SLB + ".4.2.1.3";

    /**
     * Values that activate, deactivate and destroy write to the state and delete columns.
     */
    private static final int ENABLED = 2;
    private static final int DISABLED = 3;
    private static final int DELETE = 2;

    /**
     * Upper bounds for nextFreeIndex, whose search starts at index 1.
     */
    private static final int MAX_REAL_SERVERS = 255;
    private static final int MAX_REAL_GROUPS = 250;
    private static final int MAX_VIRTUAL_SERVERS = 256;

    private final int deviceId;
    private final String ipAddress;
    /**
     * Every walk uses the read community and every set the write community; a null write community
     * makes each set fail before anything is sent.
     */
    private final String readCommunity;
    private final String writeCommunity;

    LoadBalancerHelper(int deviceId, String ipAddress, String readCommunity, String writeCommunity) {
        this.deviceId = deviceId;
        this.ipAddress = ipAddress;
        this.readCommunity = readCommunity;
        this.writeCommunity = writeCommunity;
    }

    /** Adds a real server with the address at the first free index (the device leaves it disabled). */
    int createRealServer(String serverIp) throws DeploymentException {
        IpAddress address;
        try {
            // A string that IpAddress rejects is reported as an invalid variable value naming it,
            // before any SNMP traffic.
            address = new IpAddress(serverIp);
        } catch (RuntimeException e) {
            throw new DeploymentException(ErrorCode.COPTDM113EdeInvalidVariableValue, serverIp, e);
        }
        // With rows 1, 2 and 4 present, the new server gets index 3, and writing its address cell
        // is what adds the row.
        int index = nextFreeIndex(REAL_SERVER_INDEX, MAX_REAL_SERVERS);
        set(REAL_SERVER_IPADDRESS, index, address);
        return index;
    }

    void destroyRealServer(int serverIndex) throws DeploymentException {
        set(REAL_SERVER_DELETE, serverIndex, new Integer32(DELETE));
    }

    void activateServer(int serverIndex) throws DeploymentException {
        set(REAL_SERVER_STATE, serverIndex, new Integer32(ENABLED));
    }

    void deactivateServer(int serverIndex) throws DeploymentException {
        set(REAL_SERVER_STATE, serverIndex, new Integer32(DISABLED));
    }

    /**
     * The server index is written as the value of the group's add-server cell, so the row is the
     * group's, not the server's.
     */
    void addServerToGroup(int serverIndex, int groupIndex) throws DeploymentException {
        set(REAL_GROUP_ADD_SERVER, groupIndex, new Integer32(serverIndex));
    }

    int getNextAvailableRealGroupIndex() throws DeploymentException {
        return nextFreeIndex(REAL_GROUP_INDEX, MAX_REAL_GROUPS);
    }

    int getNextAvailableVirtualServerIndex() throws DeploymentException {
        return nextFreeIndex(VIRTUAL_SERVER_INDEX, MAX_VIRTUAL_SERVERS);
    }

    /** The real group of the virtual server with the address. */
    int getRealGroupIndex(String virtualIp) throws DeploymentException {
        int index = getVirtualServerIndex(virtualIp);
        // Two walks: one finds the virtual server's row by address, and the other reads the whole
        // group column, whose cell in that row is taken as an int.
        return ((Variable) walk(VIRTUAL_SERVER_REAL_GROUP).get(Integer.valueOf(index))).toInt();
    }

    int getRealServerIndex(String serverIp) throws DeploymentException {
        return findIndex(REAL_SERVER_IPADDRESS, serverIp);
    }

    int getVirtualServerIndex(String virtualIp) throws DeploymentException {
        return findIndex(VIRTUAL_SERVER_IPADDRESS, virtualIp);
    }

    /** The row whose cell in the column holds the value; COPTDM121 when there is none. */
    private int findIndex(String column, String value) throws DeploymentException {
        for (Iterator it = walk(column).entrySet().iterator(); it.hasNext();) {
            Map.Entry cell = (Map.Entry) it.next();
            // Cells are compared by their text form, e.g. a dotted IPv4 address for the address
            // columns. Rows are scanned in ascending index order, so the lowest matching row wins.
            if (cell.getValue().toString().equals(value)) {
                return ((Integer) cell.getKey()).intValue();
            }
        }
        throw error("no entry " + value + " in " + column, null);
    }

    /** The lowest index from 1 up to max that the column has no row for. */
    private int nextFreeIndex(String column, int max) throws DeploymentException {
        Map rows = walk(column);
        // Row keys are Integers, so the loop index is boxed to match. With max 250 and rows 1 to
        // 250 all taken, the error below is thrown.
        for (int index = 1; index <= max; index++) {
            if (!rows.containsKey(Integer.valueOf(index))) {
                return index;
            }
        }
        throw error("no free index in " + column, null);
    }

    /** The cells of the column by row index. */
    private Map walk(String column) throws DeploymentException {
        Map rows = new TreeMap();
        OID prefix = new OID(column);
        // GETNEXT returns the first OID after the one sent, so sending back each returned OID
        // steps through the column row by row.
        OID next = prefix;
        while (true) {
            PDU request = new PDU();
            request.setType(PDU.GETNEXT);
            request.add(new VariableBinding(next));
            VariableBinding cell = send(request, readCommunity).get(0);
            // The walk ends at an exception value such as end of MIB view, at the first OID
            // outside the column, or at an OID more than one level below it. For example, a
            // column.5.1 ends the walk even if column.6 would follow.
            if (cell.isException() || !cell.getOid().startsWith(prefix) || cell.getOid().size() != prefix.size() + 1) {
                return rows;
            }
            next = cell.getOid();
            rows.put(Integer.valueOf(next.last()), cell.getVariable());
        }
    }

    private void set(String column, int index, Variable value) throws DeploymentException {
        if (writeCommunity == null) {
            throw new DeploymentException(ErrorCode.COPTDM113EdeInvalidVariableValue, BaseAlteonDriver.ACCESS_CONTEXT_PROPNAME);
        }
        PDU request = new PDU();
        request.setType(PDU.SET);
        // The cell OID is the column OID with the row index appended, e.g. REAL_SERVER_STATE plus
        // .7 for row 7.
        request.add(new VariableBinding(new OID(column).append(index), value));
        log.debug("SNMP set on device " + deviceId + ": " + request.get(0));
        send(request, writeCommunity);
    }

    private PDU send(PDU request, String community) throws DeploymentException {
        // Port, timeout and retries are read from the snmp setting on every request and parsed as
        // numbers.
        Element setting = XmlSetting.getSnmpElement();
        Snmp snmp = null;
        if (ipAddress == null) {
            throw error("no management address", null);
        }
        try {
            CommunityTarget target = new CommunityTarget(new UdpAddress(InetAddress.getByName(ipAddress),
                    Integer.parseInt(XmlSetting.getAttrStringValue(setting, "port"))), new OctetString(community));
            target.setVersion(SnmpConstants.version2c);
            target.setTimeout(Long.parseLong(XmlSetting.getAttrStringValue(setting, "timeout")));
            target.setRetries(Integer.parseInt(XmlSetting.getAttrStringValue(setting, "retries")));
            snmp = new Snmp(new DefaultUdpTransportMapping());
            // listen starts the transport so that the reply can be received on this new session.
            snmp.listen();
            ResponseEvent event = snmp.send(request, target);
            PDU response = event.getResponse();
            // A null response means that every try timed out.
            if (response == null) {
                throw error("no answer from " + target.getAddress(), null);
            }
            if (response.getErrorStatus() != PDU.noError) {
                // SNMP error indexes count bindings from 1 and are 0 when unset, so the index
                // minus one, floored at 0, picks the binding that failed.
                throw error(response.getErrorStatusText() + " " + request.get(Math.max(0, response.getErrorIndex() - 1)), null);
            }
            return response;
        } catch (IOException e) {
            throw error(e.getMessage(), e);
        } finally {
            // The session is closed on every path, errors included, so its UDP socket does not
            // stay open; a failure to close is only logged.
            if (snmp != null) {
                try {
                    snmp.close();
                } catch (IOException e) {
                    log.debug(e);
                }
            }
        }
    }

    private DeploymentException error(String text, Throwable cause) {
        // Every driver error carries the device id and address, so the message tells which device
        // failed.
        return new DeploymentException(ErrorCode.COPTDM121EdeUnexpectedDriverError,
                new String[] { "Load balancer " + deviceId + " (" + ipAddress + "): " + text }, cause);
    }
}
