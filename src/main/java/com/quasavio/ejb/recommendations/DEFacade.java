/*
 * Declares four operations that change a cluster's servers. Each takes a caller-owned JDBC
 * connection, a cluster id, an optional recommendation id, a server id, an approver and a
 * description, and returns an int. Only addServer and removeServer take serverId as an Integer, so
 * only they can receive null.
 */
package com.quasavio.ejb.recommendations;

import java.sql.Connection;

/**
 * Facade to deployment engine
 */

interface DEFacade {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
      
      int addServer(Connection conn, int clusterId, Integer recommendationId, Integer serverId, String approvedBy, String description);
      int            removeServer(Connection conn, int clusterId, Integer recommendationId, Integer serverId, String approvedBy, String description);
      /**
       * Here serverId is a primitive int, so a server must always be named.
       */
      int            addRepairedServer(Connection conn, int clusterId, Integer recommendationId, int serverId, String approvedBy, String description);
      int            removeFailedServer(Connection conn, int clusterId, Integer recommendationId, int serverId, String approvedBy, String description);

}
