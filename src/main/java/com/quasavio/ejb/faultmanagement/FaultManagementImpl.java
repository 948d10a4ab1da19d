/*
 * Applies failure and repair reports for servers, cluster admin servers, load balancers, switches
 * and network interfaces. Each method loads the element through its DAO on the caller's connection
 * and throws ObjectNotFoundException tagged with the matching DcmObjectType when the lookup
 * returns null. If the element's isFailed() already equals the reported flag, nothing more
 * happens, so a repeated report changes nothing. Otherwise the element's failure mode is set
 * through the effective-mode proxy. Admin servers and load balancers also move their clusters into
 * or out of maintenance mode, and servers may also update cluster recommendations.
 */
package com.quasavio.ejb.faultmanagement;

import com.quasavio.ejb.operatingmode.EffectiveModeProxy;
import com.quasavio.ejb.operatingmode.IEffectiveModeProxy;
import com.quasavio.ejb.recommendations.IRecommendationsProxy;
import com.quasavio.ejb.recommendations.RecommendationsProxy;
import com.quasavio.ejb.resource.ObjectStateException;
import com.quasavio.kanaha.datacentermodel.Cluster;
import com.quasavio.kanaha.datacentermodel.ClusterAdminServer;
import com.quasavio.kanaha.datacentermodel.DcmObjectType;
import com.quasavio.kanaha.datacentermodel.LoadBalancer;
import com.quasavio.kanaha.datacentermodel.NetworkInterface;
import com.quasavio.kanaha.datacentermodel.Server;
import com.quasavio.kanaha.datacentermodel.Switch;
import com.quasavio.kanaha.datacentermodel.dao.ClusterAdminServerDAO;
import com.quasavio.kanaha.datacentermodel.dao.ClusterDAO;
import com.quasavio.kanaha.datacentermodel.dao.DAOFactory;
import com.quasavio.kanaha.datacentermodel.dao.LoadBalancerDAO;
import com.quasavio.kanaha.datacentermodel.dao.ManagedSystemDAO;
import com.quasavio.kanaha.datacentermodel.dao.NetworkInterfaceDAO;
import com.quasavio.kanaha.datacentermodel.dao.ServerDAO;
import com.quasavio.kanaha.datacentermodel.dao.SwitchDAO;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

class FaultManagementImpl
{
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n(C) Copyright Example Corp.\nAll Rights Reserved";
    
	final ServerDAO sDao;
	final ClusterAdminServerDAO caDao;
	final ClusterDAO cDao;
	final LoadBalancerDAO lDao;
	final SwitchDAO xDao;
	final NetworkInterfaceDAO iDao;
	final ManagedSystemDAO mDao;
	
	final IEffectiveModeProxy operationsMode;
	final IRecommendationsProxy recommendations;
	
	FaultManagementImpl(DAOFactory daos) 
	{
		// Every DAO comes from the factory and both proxies are new instances, and the
		// nine-argument constructor does the assignment for both construction paths.
		this(daos.getServerDao(),
				daos.getClusterAdminServerDao(),
				daos.getClusterDao(),
				daos.getLoadBalancerDao(),
				daos.getSwitchDao(),
				daos.getNetworkInterfaceDao(),
				daos.getManagedSystemDao(),
				new EffectiveModeProxy(),
				new RecommendationsProxy());
	}

	/** 
	 * Constructor allows custom DAO and proxy setting.
	 */
	FaultManagementImpl(
			ServerDAO sDao,
			ClusterAdminServerDAO caDao,
			ClusterDAO cDao,
			LoadBalancerDAO lDao,
			SwitchDAO xDao,
			NetworkInterfaceDAO iDao,
			ManagedSystemDAO mDao,
			IEffectiveModeProxy operationsMode,
			IRecommendationsProxy recommendations)
	{
		this.sDao =  sDao;
		this.caDao = caDao;
		this.cDao  =  cDao;
		this.lDao  =  lDao;
		this.xDao  =  xDao;
		this.iDao  =  iDao;
		this.mDao  =  mDao;

		this.operationsMode = operationsMode;
		this.recommendations = recommendations;    
	}

	/**
	 * Called by FaultManagementBean when it receives a server failure or repair event.
	 * 
	 * @param serverId
	 * @param isFailure
	 * @throws ObjectNotFoundException
	 * @throws SQLException
	 */
	void serverEvent(Connection conn, int serverId, boolean isFailure)
		throws ObjectNotFoundException, ObjectStateException, SQLException
	{
		// isRepair is the negation of isFailure, so at most one of the two recommendation branches
		// below can run in a single call.
		boolean isRepair = !isFailure;
		Server server = sDao.findByPrimaryKey(conn, serverId);
		
		if ( server==null ) {
			throw new ObjectNotFoundException(DcmObjectType.SERVER, serverId);
		}
		
		// If a server is already failed and a failure is reported again (true equals true), the
		// call ends here. A repair report (false against true) goes on.
		if ( server.isFailed()!=isFailure )
		{        
			// The failure mode is changed before any recommendation call, so it is updated even
			// when neither recommendation branch applies.
			operationsMode.setFailureMode(server.getId(), isFailure);
            
            // Only a failure of a server assigned to a cluster asks for its removal, and the
            // request names the server's current cluster.
            if (isFailure && server.isAssigned()) {
                recommendations.removeFailedServer(server.getClusterId(), server.getId(),
                    "A failure was reported by fault management integration subsystem"
                );
            }
            
            // A repair uses the dedicated cluster id rather than the current one. A repaired
            // server that is not dedicated gets only the mode change above.
            if (isRepair && server.isDedicated()) {
                recommendations.addRepairedServer(server.getDedicatedClusterId(), server.getId(),
                    "A repair was reported by fault management integration subsystem"
                );
            }
		}
	}
    
	void adminServerEvent(Connection conn, int adminId, boolean failure)
		throws SQLException, ObjectNotFoundException, ObjectStateException
	{
		ClusterAdminServer admin = caDao.findByPrimaryKey(conn, adminId);
		if ( admin==null )
		{
			throw new ObjectNotFoundException(DcmObjectType.CLUSTER_ADMIN_SERVER, adminId);
		}
		// Same guard as for servers: when the stored state already matches the report, neither the
		// admin's mode nor its clusters are touched.
		if ( admin.isFailed()!=failure ) 
		{
			operationsMode.setFailureMode(admin.getId(), failure);

	        // put all clusters this admin manages into or out of maintenance mode
	        Iterator clusters = cDao.findByClusterAdminServerId(conn, adminId).iterator();
	        while ( clusters.hasNext() ) {
	        	Cluster cluster = (Cluster)clusters.next();

	        	// The maintenance flag equals the failure flag. A failure puts each managed
	        	// cluster into maintenance and a repair takes it out. With no managed clusters,
	        	// only the admin's own failure mode changes.
	        	operationsMode.setMaintenanceMode(cluster.getId(), failure);
	        }
		}
	}

	void loadBalancerEvent(Connection conn, int lbalancerId, boolean failure)
		throws SQLException, ObjectNotFoundException, ObjectStateException
	{
		LoadBalancer lbalancer = lDao.findByPrimaryKey(conn, lbalancerId);
		if ( lbalancer==null )
		{
			throw new ObjectNotFoundException(DcmObjectType.LOAD_BALANCER, lbalancerId);
		}
		if ( lbalancer.isFailed()!=failure )
		{
			operationsMode.setFailureMode(lbalancer.getId(), failure);

	        // put all clusters this balancer manages into or out of maintenance mode
	        Iterator clusters = cDao.findByLoadBalancerId(conn, lbalancerId).iterator();
	        while ( clusters.hasNext() ) {
	        	Cluster cluster = (Cluster)clusters.next();
	        	
	        	// As for admin servers, every cluster behind this balancer follows the failure
	        	// flag, so a repair takes all of them out of maintenance together.
	        	operationsMode.setMaintenanceMode(cluster.getId(), failure);
	        }
		}
	}

	void switchEvent(Connection conn, int switchId, boolean failure)
		throws SQLException, ObjectNotFoundException, ObjectStateException
	{
		Switch swtch = xDao.findByPrimaryKey(conn, switchId);
		if ( swtch==null )
		{
			throw new ObjectNotFoundException(DcmObjectType.SWITCH, switchId);
		}
		if ( swtch.isFailed()!=failure )
		{
			// Switch events change only the switch's own failure mode. No clusters or
			// recommendations are updated.
			operationsMode.setFailureMode(swtch.getId(), failure);
		}
	}

	void networkInterfaceEvent(Connection conn, int ifaceId, boolean failure)
		throws SQLException, ObjectNotFoundException, ObjectStateException
	{
		NetworkInterface iface = iDao.findByPrimaryKey(conn, ifaceId);
		if ( iface==null )
		{
			throw new ObjectNotFoundException(DcmObjectType.NETWORK_INTERFACE, ifaceId);
		}
		if ( iface.isFailed()!=failure )
		{
			// Interface events, like switch events, change only the element's own failure mode.
			operationsMode.setFailureMode(iface.getId(), failure);
		}
	}
}
