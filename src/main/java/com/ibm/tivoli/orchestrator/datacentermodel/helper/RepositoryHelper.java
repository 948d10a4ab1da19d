/*
 * Stamps a repository's last catalog update with the current time: it loads the repository by id,
 * sets the timestamp, writes it back and commits, always closing the connection.
 */
package com.ibm.tivoli.orchestrator.datacentermodel.helper;

import com.quasavio.kanaha.datacentermodel.Repository;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class RepositoryHelper extends BaseHelper {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * @param repositoryId
	 * @throws SQLException 
	 */
	public void updateCatalogRefreshTime(int repositoryId) throws SQLException {
	    Connection conn = getConnection();
	    try {
	        Repository repository = Repository.findByRepositoryId(conn, repositoryId);
	        // The time comes from the local clock at the moment of the call.
	        repository.setLastCatalogUpdate( new Timestamp (new Date().getTime()));
	        repository.update(conn);
	        
	        // If update throws, the commit is skipped but the connection is still closed.
	        conn.commit();
	    } finally {
	        closeConnection(conn);
	    }
	}
}
