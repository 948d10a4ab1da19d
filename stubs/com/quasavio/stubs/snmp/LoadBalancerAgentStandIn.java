package com.quasavio.stubs.snmp;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.quasavio.kanaha.util.XmlSetting;

/**
 * Stands in for the SNMP agent (v2c) of a load balancer, which the load balancer plug-ins reach
 * through LoadBalancerHelper. It listens on localhost at the port of the snmp setting in
 * tdnetwork.xml and keeps the real-server, real-group and virtual-server tables in memory:
 * setting a real server's address creates it (disabled), its state enables (2) or disables (3)
 * it, its delete column (2) removes it from the table and from its groups; writing a real server
 * index to a group's add-server column adds it (creating the group). Virtual servers are given at
 * start. A request with another community is dropped, as agents do; a set needs the write one.
 * Run: ./run com.quasavio.stubs.snmp.LoadBalancerAgentStandIn [READ WRITE [INDEX=VIP/GROUP ...]]
 */
public class LoadBalancerAgentStandIn implements CommandResponder {

    private static final String SLB = "1.3.6.1.4.1.1872.2.5.4.1.1";
    private static final OID REAL_SERVER = new OID(SLB + ".2.2.1");
    private static final OID REAL_GROUP = new OID(SLB + ".3.2.1");
    private static final OID VIRTUAL_SERVER = new OID(SLB + ".4.2.1");

    private final TreeMap mib = new TreeMap();
    private final TreeMap groups = new TreeMap();
    private final String readCommunity;
    private final String writeCommunity;
    private Snmp snmp;

    private LoadBalancerAgentStandIn(String readCommunity, String writeCommunity) {
        this.readCommunity = readCommunity;
        this.writeCommunity = writeCommunity;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(XmlSetting.getAttrStringValue(XmlSetting.getSnmpElement(), "port"));
        LoadBalancerAgentStandIn agent = start(port, args.length > 1 ? args[0] : "public", args.length > 1 ? args[1] : "private");
        for (int i = 2; i < args.length; i++) {
            String[] seed = args[i].split("[=/]");
            agent.addVirtualServer(Integer.parseInt(seed[0]), seed[1], Integer.parseInt(seed[2]));
        }
        System.out.println("load balancer SNMP agent on localhost:" + port);
        Thread.currentThread().join();
    }

    public static LoadBalancerAgentStandIn start(int port, String readCommunity, String writeCommunity) throws IOException {
        LoadBalancerAgentStandIn agent = new LoadBalancerAgentStandIn(readCommunity, writeCommunity);
        agent.snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getLoopbackAddress(), port)));
        agent.snmp.addCommandResponder(agent);
        agent.snmp.listen();
        return agent;
    }

    public void stop() throws IOException {
        snmp.close();
    }

    public synchronized void addVirtualServer(int index, String vip, int group) {
        mib.put(cell(VIRTUAL_SERVER, 1, index), new Integer32(index));
        mib.put(cell(VIRTUAL_SERVER, 2, index), new IpAddress(vip));
        mib.put(cell(VIRTUAL_SERVER, 3, index), new Integer32(group));
    }

    /** The value of the cell as text, or null. */
    public synchronized String get(String oid) {
        Object value = mib.get(new OID(oid));
        return value == null ? null : value.toString();
    }

    public synchronized <A extends Address> void processPdu(CommandResponderEvent<A> event) {
        String community = new String(event.getSecurityName());
        if (!community.equals(readCommunity) && !community.equals(writeCommunity)) {
            return;
        }
        PDU request = event.getPDU();
        PDU response = new PDU();
        response.setType(PDU.RESPONSE);
        response.setRequestID(request.getRequestID());
        // Each binding of a SET is applied on its own as the loop reaches it, so bindings before
        // and after a failing one stay set; RFC 3416 has an agent apply a set request as a whole
        // or not at all.
        for (int i = 0; i < request.size(); i++) {
            OID oid = request.get(i).getOid();
            Variable value = request.get(i).getVariable();
            int status = PDU.noError;
            if (request.getType() == PDU.GET) {
                value = (Variable) mib.get(oid);
                value = value == null ? Null.noSuchInstance : value;
            } else if (request.getType() == PDU.GETNEXT) {
                OID next = (OID) mib.higherKey(oid);
                value = next == null ? Null.endOfMibView : (Variable) mib.get(next);
                oid = next == null ? oid : next;
            } else if (request.getType() == PDU.SET) {
                status = community.equals(writeCommunity) ? set(oid, value) : PDU.noAccess;
            } else {
                // Every other request type, GETBULK included, gets genErr here, whereas an SNMPv2c
                // agent answers GETBULK with the successors of each binding, up to the requested
                // max-repetitions.
                status = PDU.genErr;
            }
            response.add(new VariableBinding(oid, value));
            if (status != PDU.noError && response.getErrorStatus() == PDU.noError) {
                response.setErrorStatus(status);
                response.setErrorIndex(i + 1);
            }
        }
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
                    event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
                    event.getStateReference(), new StatusInformation());
        } catch (Exception e) {
            e.printStackTrace();
        }
        event.setProcessed(true);
    }

    private int set(OID oid, Variable value) {
        int index = oid.last();
        OID column = new OID(oid.getValue(), 0, oid.size() - 1);
        boolean serverExists = mib.containsKey(cell(REAL_SERVER, 1, index));
        if (column.equals(new OID(REAL_SERVER).append(2))) {
            if (!(value instanceof IpAddress)) {
                return PDU.wrongType;
            }
            if (!serverExists) {
                mib.put(cell(REAL_SERVER, 1, index), new Integer32(index));
                mib.put(cell(REAL_SERVER, 3, index), new Integer32(3));
            }
            mib.put(oid, value);
        } else if (column.equals(new OID(REAL_SERVER).append(3))) {
            if (!serverExists) {
                return PDU.noCreation;
            }
            if (value.toInt() != 2 && value.toInt() != 3) {
                return PDU.wrongValue;
            }
            mib.put(oid, new Integer32(value.toInt()));
        } else if (column.equals(new OID(REAL_SERVER).append(4))) {
            if (!serverExists) {
                return PDU.noCreation;
            }
            if (value.toInt() == 2) {
                for (int col = 1; col <= 3; col++) {
                    mib.remove(cell(REAL_SERVER, col, index));
                }
                for (Iterator it = groups.keySet().iterator(); it.hasNext();) {
                    Integer group = (Integer) it.next();
                    ((TreeSet) groups.get(group)).remove(Integer.valueOf(index));
                    putGroup(group.intValue());
                }
            }
        } else if (column.equals(new OID(REAL_GROUP).append(3))) {
            if (!mib.containsKey(cell(REAL_SERVER, 1, value.toInt()))) {
                return PDU.inconsistentValue;
            }
            if (!groups.containsKey(Integer.valueOf(index))) {
                groups.put(Integer.valueOf(index), new TreeSet());
            }
            ((TreeSet) groups.get(Integer.valueOf(index))).add(Integer.valueOf(value.toInt()));
            putGroup(index);
        } else {
            return PDU.notWritable;
        }
        return PDU.noError;
    }

    /** The group's row; its servers column lists the member indexes, separated by spaces. */
    private void putGroup(int index) {
        String members = groups.get(Integer.valueOf(index)).toString().replaceAll("[\\[\\],]", "");
        mib.put(cell(REAL_GROUP, 1, index), new Integer32(index));
        mib.put(cell(REAL_GROUP, 2, index), new OctetString(members));
    }

    private static OID cell(OID entry, int column, int index) {
        return new OID(entry).append(column).append(index);
    }
}
