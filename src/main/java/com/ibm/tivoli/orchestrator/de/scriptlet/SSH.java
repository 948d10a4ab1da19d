package com.ibm.tivoli.orchestrator.de.scriptlet;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.ejb.resource.CredentialsManagerProxy;
import com.quasavio.kanaha.datacentermodel.PasswordCredentials;
import com.quasavio.kanaha.datacentermodel.ProtocolEndPoint;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The SSH protocol: logs in to the device of a SAP with the ssh client (management address, SAP
 * port) and the password of the credentials that the local server's client SAP matches.
 */
public class SSH extends Protocol {

    public String login(Connection con, int sapId, String credentialsKey) throws SQLException, DeploymentException {
        ProtocolEndPoint sap = ProtocolEndPoint.findById(con, sapId);
        String host = findManagementIpaddress(con, sap.getManagedSystemId());
        if (host == null) {
            throw new DeploymentException(DEErrorCode.COPDEX011EdcmqeCouldNotFindDCMObject, String.valueOf(sap.getManagedSystemId()));
        }
        String key = getExecuteConnectionInfo(con, sap, credentialsKey).getExecuteSapInfo().getCredentialsKey();
        PasswordCredentials user;
        try {
            CredentialsManagerProxy credentials = new CredentialsManagerProxy();
            user = credentials.findPasswordCredentials(credentials.findCredentialsBySAPAndKey(sapId, key).getId());
        } catch (ObjectNotFoundException e) {
            throw new DeploymentException(e);
        }
        StringBuffer sb = new StringBuffer(300);
        sb.append("spawn ssh -p ").append(sap.getPort());
        sb.append(" -o StrictHostKeyChecking=accept-new -o NumberOfPasswordPrompts=1 -o LogLevel=ERROR \"");
        sb.append(ScriptletImpl.esc(user.getUsername() + "@" + host)).append("\"\n");
        sb.append("expect {\n");
        sb.append("    -nocase \"password:\" { send -- \"").append(ScriptletImpl.esc(user.getPassword())).append("\\r\"; exp_continue }\n");
        sb.append("    -re {[$#>] $} {}\n");
        sb.append("    eof { puts stderr \"ssh login failed\"; exit 1 }\n");
        sb.append("}\n");
        return sb.toString();
    }

    public String logout() {
        return "\nsend -- \"exit\\r\"\nexpect eof\n";
    }
}
