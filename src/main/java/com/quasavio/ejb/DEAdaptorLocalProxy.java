/*
 * Static facade that turns string identifiers into numbers and forwards each call to a newly built
 * DEAdaptorProxy through the IDEAdaptorProxy interface. Each public method first calls
 * getDEAdaptor, then parses its arguments and delegates, returning the adaptor's result unchanged.
 * No state is kept between calls, so the methods can be called in any order. A malformed or null
 * mandatory id makes parsing throw NumberFormatException, so the adaptor method is never reached
 * with it.
 */
package com.quasavio.ejb;

import com.quasavio.ejb.deadaptor.DEAdaptorProxy;
import com.quasavio.ejb.deadaptor.IDEAdaptorProxy;
import com.quasavio.ejb.resource.InsufficientResourcesException;
import com.quasavio.ejb.resource.ObjectLock;
import com.quasavio.ejb.resource.ObjectStateException;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

public class DEAdaptorLocalProxy {

	public static final String IBM_COPYRIGHT = 
    	"Licensed Materials - Property of Example Vendor\n" +
			"5724-F75\n" +
			"(C) Copyright Example Vendor  2003, 2004, 2005\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights -" +
			"Use, duplication or \ndisclosure restricted by GSA ADP Schedule " +
			"Contract with Example Vendor";
	
	
	
	/**
	 * The private constructor stops anyone creating an instance; all access goes through the
	 * static methods.
	 */
	private DEAdaptorLocalProxy() {}

	/**
	 * Builds a new proxy on every call, so no adaptor instance is shared between calls or threads.
	 */
	private static IDEAdaptorProxy getDEAdaptor() {
		return new DEAdaptorProxy();
	}

	public static void addServer(String dcmRequestId, String clusterId, String poolId)
		throws ObjectNotFoundException, ObjectStateException {

		IDEAdaptorProxy deAdaptor = getDEAdaptor();
		// Integer.parseInt rejects null and non-numeric text, so all three ids are required here,
		// unlike the optional ids of allocateServer.
		deAdaptor.addServer(Integer.parseInt(dcmRequestId), Integer.parseInt(clusterId), Integer.parseInt(poolId)); 

	}

	public static String allocateIpaddress(String dcmRequestId, String subNetworkId)
		throws InsufficientResourcesException, ObjectNotFoundException { 

		IDEAdaptorProxy deAdaptor = getDEAdaptor();
		String ip = deAdaptor.allocateIpaddress(Integer.parseInt(dcmRequestId), Integer.parseInt(subNetworkId));
		return ip;
	}

	public static int allocateServer(String dcmRequestId, String poolId, String clusterId, String serverId)
		throws InsufficientResourcesException, ObjectNotFoundException, ObjectStateException {

		IDEAdaptorProxy deAdaptor = getDEAdaptor();
		// A null pool, cluster or server id is passed on as a null Integer rather than parsed. For
		// example, poolId "12" with clusterId null forwards Integer 12 and null. The request id is
		// still mandatory.
		int allocatedId = deAdaptor.allocateServer(
			Integer.parseInt(dcmRequestId),
			(poolId == null ? null : Integer.valueOf(poolId)), 
			(clusterId == null ? null : Integer.valueOf(clusterId)), 
			(serverId == null ? null : Integer.valueOf(serverId)) );
		return allocatedId;

	}

	public static int chooseServerForRemoval(String dcmRequestId, String poolId, String clusterId, String serverId)
		throws InsufficientResourcesException, ObjectNotFoundException, ObjectStateException {

		IDEAdaptorProxy deAdaptor = getDEAdaptor();
		// Uses the same null handling as allocateServer: each of the pool, cluster and server ids
		// may be null and is forwarded as null.
		int chosenId = deAdaptor.chooseServerForRemoval(
			Integer.parseInt(dcmRequestId), 
			(poolId == null ? null : Integer.valueOf(poolId)), 
			(clusterId == null ? null : Integer.valueOf(clusterId)), 
			(serverId == null ? null : Integer.valueOf(serverId)) );
		return chosenId;
	}

	public static void releaseServer(String dcmRequestId, String serverId) 
		throws ObjectNotFoundException, ObjectStateException {

		IDEAdaptorProxy deAdaptor = getDEAdaptor();
		deAdaptor.releaseServer(Integer.parseInt(dcmRequestId), Integer.parseInt(serverId));

	}

	public static void removeServer(String dcmRequestId, String serverId)
		throws ObjectNotFoundException {

		IDEAdaptorProxy deAdaptor = getDEAdaptor();
		deAdaptor.removeServer(Integer.parseInt(dcmRequestId), Integer.parseInt(serverId));
	}
	
	public static com.quasavio.ejb.resource.ObjectLock obtainLock(
		String xaSRequestId, String customerDcmRequestId, String expireTimer)
		throws ObjectStateException, ObjectNotFoundException {

		IDEAdaptorProxy deAdaptor = getDEAdaptor();
		// The expiry timer is parsed as a long, so values beyond int range such as "3000000000"
		// are accepted.
		ObjectLock objectLock = 
			deAdaptor.obtainLock(
				Integer.parseInt(xaSRequestId), 
				Integer.parseInt(customerDcmRequestId), 
				Long.parseLong(expireTimer));

		return objectLock;

	}

	public static void releaseLock(String xaSRequestId, String customerDcmRequestId, String lockKey)
		throws ObjectStateException, ObjectNotFoundException {

		IDEAdaptorProxy deAdaptor = getDEAdaptor();
		// The lock key arrives as decimal text and is parsed as a long, so non-numeric text fails
		// before the adaptor is called.
		deAdaptor.releaseLock(
			Integer.parseInt(xaSRequestId), 
			Integer.parseInt(customerDcmRequestId), 
			Long.parseLong(lockKey));

	}

}
