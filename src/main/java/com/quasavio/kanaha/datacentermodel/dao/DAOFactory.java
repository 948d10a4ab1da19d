/*
 * Creates a new data access object on every call, one getter per kind of record. None of these
 * objects holds state, and none is cached or shared, so callers may keep or drop the instances
 * freely. Transactions stay with the connection each DAO method is given.
 */
package com.quasavio.kanaha.datacentermodel.dao;

/**
 * Hands out the data access objects of the data center model; the DAOs take the caller's
 * connection on each call.
 */
public class DAOFactory {

    /**
     * Each getter allocates with new, so two calls never return the same object.
     */
    public ServerDAO getServerDao() {
        return new ServerDAO();
    }

    public ClusterAdminServerDAO getClusterAdminServerDao() {
        return new ClusterAdminServerDAO();
    }

    public ClusterDAO getClusterDao() {
        return new ClusterDAO();
    }

    public LoadBalancerDAO getLoadBalancerDao() {
        return new LoadBalancerDAO();
    }

    public SwitchDAO getSwitchDao() {
        return new SwitchDAO();
    }

    public NetworkInterfaceDAO getNetworkInterfaceDao() {
        return new NetworkInterfaceDAO();
    }

    public ManagedSystemDAO getManagedSystemDao() {
        return new ManagedSystemDAO();
    }

    public RecommendationRequestDAO getRecommendationRequestDao() {
        return new RecommendationRequestDAO();
    }

    public LicenseBrokerDAO getLicenseBrokerDao() {
        return new LicenseBrokerDAO();
    }

    public LicensePoolDAO getLicensePoolDao() {
        return new LicensePoolDAO();
    }

    public LicenseKeyDAO getLicenseKeyDao() {
        return new LicenseKeyDAO();
    }

    public SoftwareProductDAO getSoftwareProductDao() {
        return new SoftwareProductDAO();
    }

    public SoftwareStackDAO getSoftwareStackDao() {
        return new SoftwareStackDAO();
    }

    public SoftwareStackEntryDAO getSoftwareStackEntryDao() {
        return new SoftwareStackEntryDAO();
    }

    /**
     * The DAO returned here finds service access points by id, by managed system, or by system,
     * protocol, port and context.
     */
    public ProtocolEndPointDAO getProtocolEndPointDAO() {
        return new ProtocolEndPointDAO();
    }

    /**
     * This DAO only reads. Inserts, updates and deletes go through the DAO of the specific
     * credential kind returned by the three getters below.
     */
    public UserCredentialsDAO getUserCredentialsDao() {
        return new UserCredentialsDAO();
    }

    public PasswordCredentialsDAO getPasswordCredentialsDAO() {
        return new PasswordCredentialsDAO();
    }

    public SNMPCredentialsDAO getSNMPCredentialsDAO() {
        return new SNMPCredentialsDAO();
    }

    public RsaCredentialsDAO getRsaCredentialsDAO() {
        return new RsaCredentialsDAO();
    }

    public RealIpDAO getRealIpDao() {
        return new RealIpDAO();
    }
}
