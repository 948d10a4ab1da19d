/*
 * Changing a flag works in a fixed order: find the object, read its old flags, write the new flag,
 * then publish. publish compares the effective modes computed from the old flags and the new flags
 * and sends a message only when they differ. A managed system is looked up first and a network
 * interface second. The listener proxy is shared by all calls and is closed by close().
 */
package com.quasavio.ejb.operatingmode;

import com.quasavio.kanaha.datacentermodel.Cluster;
import com.quasavio.kanaha.datacentermodel.DcmObjectType;
import com.quasavio.kanaha.datacentermodel.ManagedSystem;
import com.quasavio.kanaha.datacentermodel.NetworkInterface;
import com.quasavio.kanaha.datacentermodel.OperatingModeType;
import com.quasavio.kanaha.datacentermodel.dao.DAOFactory;
import com.quasavio.kanaha.jms.invocation.Encoder;
import com.quasavio.kanaha.jms.invocation.InvocationFactory;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.ejb.EJBException;

/**
 * Effective modes: a device is in FAILURE when failed, in MAINTENANCE when in maintenance, else
 * AUTOMATIC; a cluster is in MAINTENANCE when in maintenance, else AUTOMATIC when managed and
 * MANUAL when not. Each change of an object's effective mode is published to the
 * EffectiveModeChangeListener subscribers.
 */
public class EffectiveModeImpl {

	private final DAOFactory daos;

	/**
	 * Created once in the constructor and used for every publish; close() must be called when the
	 * instance is discarded.
	 */
	private final EffectiveModeChangeListener listener;

	EffectiveModeImpl(DAOFactory daos) {
		this.daos = daos;
		this.listener = (EffectiveModeChangeListener) InvocationFactory.getInstance()
				.createProxy(EffectiveModeChangeListener.class);
	}

	/**
	 * Casts the listener to Encoder, because the proxy from InvocationFactory is used as both
	 * types.
	 */
	void close() {
		((Encoder) listener).close();
	}

	/**
	 * Maintenance outranks the managed flag: a managed cluster in maintenance is MAINTENANCE, and
	 * outside maintenance it is AUTOMATIC, while an unmanaged one is MANUAL. It is public and
	 * static so that RecommendationsImpl can judge clusters without an instance.
	 */
	public static OperatingModeType getEffectiveMode(Cluster cluster) {
		if (cluster.isInMaintenance()) {
			return OperatingModeType.MAINTENANCE;
		}
		return cluster.isManaged() ? OperatingModeType.AUTOMATIC : OperatingModeType.MANUAL;
	}

	/**
	 * Failure outranks maintenance: (true, true) gives FAILURE, (false, true) gives MAINTENANCE
	 * and (false, false) gives AUTOMATIC.
	 */
	private static OperatingModeType getEffectiveMode(boolean failed, boolean inMaintenance) {
		return failed ? OperatingModeType.FAILURE
				: inMaintenance ? OperatingModeType.MAINTENANCE : OperatingModeType.AUTOMATIC;
	}

	void setFailureMode(Connection conn, int objectId, boolean failure) throws ObjectNotFoundException {
		try {
			boolean failed;
			// Stays false for network interfaces, which carry no maintenance flag, so an interface
			// moves only between AUTOMATIC and FAILURE.
			boolean inMaintenance = false;
			DcmObjectType type;
			ManagedSystem system = daos.getManagedSystemDao().findByPrimaryKey(conn, Integer.valueOf(objectId));
			if (system != null) {
				// Old flags are read before setFailed so that publish can compare them with the
				// new state. For example, a system in maintenance that is marked failed goes from
				// MAINTENANCE to FAILURE, and its repair goes from FAILURE back to MAINTENANCE.
				failed = system.isFailed();
				inMaintenance = system.isInMaintenance();
				type = system.getObjectType();
				system.setFailed(failure);
				system.update(conn);
			} else {
				// Reached only when no managed system has this id. If neither kind of object
				// exists, ObjectNotFoundException is thrown and nothing is written.
				NetworkInterface iface = daos.getNetworkInterfaceDao().findByPrimaryKey(conn, objectId);
				if (iface == null) {
					throw new ObjectNotFoundException(ErrorCode.COPJEE031EdcmObjectNotFound,
							new String[] { "ManagedSystem", String.valueOf(objectId) });
				}
				failed = iface.isFailed();
				type = DcmObjectType.NETWORK_INTERFACE;
				iface.setFailed(failure);
				iface.update(conn);
			}
			// Setting the flag to the value it already has gives equal modes, so the row is
			// updated but no change is published.
			publish(type, objectId, getEffectiveMode(failed, inMaintenance), getEffectiveMode(failure, inMaintenance));
		} catch (SQLException e) {
			throw new EJBException(e);
		}
	}

	void setMaintenanceMode(Connection conn, int clusterId, boolean maintenance) throws ObjectNotFoundException {
		try {
			Cluster cluster = Cluster.verifyCluster(conn, true, clusterId);
			// Taken before setInMaintenance changes the cluster. For example, a managed cluster
			// put into maintenance publishes AUTOMATIC to MAINTENANCE, and an unmanaged one taken
			// out publishes MAINTENANCE to MANUAL.
			OperatingModeType previous = getEffectiveMode(cluster);
			cluster.setInMaintenance(maintenance);
			daos.getClusterDao().update(conn, cluster);
			publish(DcmObjectType.CLUSTER, clusterId, previous, getEffectiveMode(cluster));
		} catch (SQLException e) {
			throw new EJBException(e);
		}
	}

	private void publish(DcmObjectType type, int objectId, OperatingModeType previous, OperatingModeType mode) {
		// The modes are compared by reference. Listeners receive the object type id and the mode
		// names, not the mode objects.
		if (previous != mode) {
			listener.effectiveModeChanged(type.getId(), objectId, previous.getName(), mode.getName());
		}
	}
}
