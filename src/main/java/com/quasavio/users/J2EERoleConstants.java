/*
 * Collects the role names the application works with as public string constants, grouped by
 * feature area. Most come in view and edit pairs such as scheduledView and scheduledEdit, with a
 * few single action names such as commonAgentInstall or sqlReportCreate. The class has no
 * behaviour and holds no state beyond these values. Each one is a compile-time constant, so its
 * value is copied into every class that uses it. Changing a value therefore means recompiling
 * those classes, while renaming only the constant changes nothing at run time.
 */
package com.quasavio.users;

/**
 * Store all J2EE Role Name
 */
public class J2EERoleConstants {
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"5724-F75\n" +
	"(C) Copyright IBM Corp.  2003, 2004, 2005\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights -Use, duplication or \n" +
	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Audit role name
	 */
	public static final String AUDIT_VIEW = "auditView";

	/**
	 * Audit names share the audit prefix and differ only in the action suffix: View, Config or
	 * Remove.
	 */
	public static final String AUDIT_CONFIG = "auditConfig";

	public static final String AUDIT_REMOVE = "auditRemove";
	
	
	// backup/restore role name
	public static final String BACKUP_EXECUTE = "backupExecute";
	/**
	 * Backup and restore have separate execute names, and a single view name covers both.
	 */
	public static final String RESTORE_EXECUTE = "restoreExecute";
	public static final String BACKUP_RESTORE_VEIW = "backupRestoreView";

	/**
	 * discovery role name
	 */
	public static final String DISCOVERY_VIEW = "discoveryView";

	public static final String DISCOVERY_EDIT = "discoveryEdit";
	
	/**
	 * Offer and service-provider names are single actions rather than view and edit pairs:
	 * offerView, offerCreate, spServiceCreate and spOrderInitiate.
	 */
	public static final String OFFER_VIEW = "offerView";
	
	public static final String OFFER_CREATE = "offerCreate";
	
	public static final String SP_SERVICE_CREATE = "spServiceCreate";

	public static final String SP_ORDER_INITIATE = "spOrderInitiate";
	
	/**
	 * storage role name
	 */
	public static final String STORAGE_FOR_SAN_VIEW = "storageForSanView";
	/**
	 * Storage view names are split by object kind, each in the form storageFor<Kind>View; the
	 * zones value is plural, storageForZonesView, while the constant name is singular.
	 */
	public static final String STORAGE_FOR_ZONE_VIEW = "storageForZonesView";
	public static final String STORAGE_FOR_FCSWITCH_VIEW = "storageForFCSwitchView";
	public static final String STORAGE_FOR_POOLS_VIEW = "storageForPoolsView";
	public static final String STORAGE_FOR_VOLUME_MANAGER_VIEW = "storageForVolumeManagerView";
	public static final String STORAGE_FOR_CONTAINER_VIEW = "storageForContainerView";
	public static final String STORAGE_FOR_INVENTORY_TEMPLATE_VIEW = "storageForInventoryTemplateView";
	public static final String STORAGE_FOR_STORAGE_TEMPLATE_VIEW = "storageForStorageTemplateView";
	/**
	 * Storage has two edit names, a general one and one only for volumes, against eight separate
	 * view names.
	 */
	public static final String STORAGE_EDIT = "storageEdit";
	public static final String STORAGE_VOLUME_EDIT = "storageVolumeEdit";

	/**
	 * TCM role name
	 */
	public static final String TCM_DISCOVERY_EDIT = "tcmDiscoveryEdit";
	/**
	 * The tcm prefix keeps these values distinct from the plain discoveryEdit above, even where
	 * the action words match.
	 */
	public static final String TCM_INTEGRATION_EDIT = "tcmIntegrationEdit";
	public static final String TCM_INTEGRATION_VIEW = "tcmIntegrationView";

	/**
	 * Cluster & Domain role name
	 */
	public static final String CLUSTER_DOMAIN_VIEW = "clusterDomainView";
	public static final String CLUSTER_DOMAIN_EDIT = "clusterDomainEdit";

	/**
	 * Reporting role name
	 */
	public static final String PATCH_NAME_REPORT_VIEW = "patchNameReportView";
	/**
	 * Each report gets its own view name, in the form <subject><Grouping>ReportView, so no two
	 * reports share a string.
	 */
	public static final String SOFTWARE_ACTIVITY_SYSTEM_REPORT_VIEW = "softwareActivitySystemReportView";
	public static final String SOFTWARE_ACTIVITY_SOFTWARE_REPORT_VIEW = "softwareActivitySoftwareReportView";
	public static final String SOFTWARE_ACTIVITY_USER_REPORT_VIEW = "softwareActivityUserReportView";
	public static final String PATCH_INVENTORY_SYSTEM_REPORT_VIEW = "patchInventorySystemReportView";
	public static final String PATCH_INVENTORY_MISSING_PATCH_REPORT_VIEW = "patchInventoryMissingPatchReportView";
	public static final String PATCH_INVENTORY_SOFTWARE_REPORT_VIEW = "patchInventorySoftwareReportView";
	public static final String COMPLETE_INVENTORY_OBJECT_TYPE_REPORT_VIEW = "completeInventoryObjectTypeReportView";
	public static final String SOFTWARE_INVENTORY_SERVER_REPORT_VIEW = "softwareInventoryServerReportView";
	public static final String SERVER_INVENTORY_SOFTWARE_NAME_REPORT_VIEW = "serverInventorySoftwareNameReportView";
	public static final String SERVER_INVENTORY_CUSTOMER_REPORT_VIEW = "serverInventoryCustomerReportView";
	public static final String SERVER_INVENTORY_CLUSTER_REPORT_VIEW = "serverInventoryClusterReportView";
	public static final String SERVER_INVENTORY_POOL_REPORT_VIEW = "serverInventoryPoolReportView";
	public static final String SYSTEM_ALLOCATION_CLUSTER_REPORT_VIEW = "systemAllocationClusterReportView";
	public static final String SYSTEM_ALLOCATION_POOL_REPORT_VIEW = "systemAllocationPoolReportView";
	public static final String SYSTEM_COUNT_CLUSTER_REPORT_VIEW = "systemCountClusterReportView";
	public static final String SYSTEM_COUNT_POOL_REPORT_VIEW = "systemCountPoolReportView";
	public static final String PATCH_COMPLIANCE_PATCH_REPORT_VIEW = "patchCompliancePatchReportView";
	/**
	 * These two values put patch or software first, as in patchMissingPatchReportView and
	 * softwareMissingSoftwareReportView, so they do not follow the constant names word for word.
	 */
	public static final String MISSING_PATCH_REPORT_VIEW = "patchMissingPatchReportView";
	public static final String MISSING_SOFTWARE_REPORT_VIEW = "softwareMissingSoftwareReportView";	
	public static final String WORKFLOW_REPORT_VIEW = "workflowReportView";
	/**
	 * This is the only reporting name that is not a view; its action is creating SQL reports.
	 */
	public static final String SQL_REPORT_CREATE = "sqlReportCreate";
	
	/**
	 * Scheduling role name
	 */
	public static final String SCHEDULED_VIEW = "scheduledView";
	public static final String SCHEDULED_EDIT = "scheduledEdit";

	//policy management
	public static final String EFFECTIVE_MODE_MANAGE = "effectiveMode_manageMode";

	//credential management
	public static final String CREDENTIALS_MANAGER_FIND_CREDENTIAL = "credentialsManger_findCredential";

	//fault management
	public static final String FAULT_MANAGEMENT_MANAGE_EVENT = "faultManagement_manageEvent";

	//recommendation management
	public static final String RECOMMENDATIONS_MANAGE_RECOMMENDATION = "recommendations_manageRecommendation";

	//TC UI login
	public static final String UILOGIN = "uiLogin";
	/*
	 * all roles for new UI are defined below.
	 */
	
	//image role name
		public static final String OS_IMAGE_VIEW = "osImageView";
		/**
		 * Names from the new UI set keep the view and edit pairing, one pair per area.
		 */
		public static final String OS_IMAGE_EDIT = "osImageEdit";
		
		//apptopology role name
		public static final String APPTOPO_VIEW = "apptopoView";
		public static final String APPTOPT_EDIT = "apptopoEdit";
		
		/*
		 * patch role name for Patch domain
		 */
		public static final String PATCHES_VIEW = "patchesView";
	    public static final String PATCHES_EDIT = "patchesEdit";
	    //repositories role name
		public static final String REPOSITORIES_VIEW = "repositoriesView";
		public static final String REPOSITORIES_EDIT = "repositoriesEdit";
		//software role name
		public static final String SOFTWARE_VIEW = "softwareView";
		public static final String SOFTWARE_EDIT = "softwareEdit";
		//tasks role name
		public static final String TASKS_VIEW = "tasksView";
		public static final String TASKS_EDIT = "tasksEdit";
		
		//security roles
		public static final String INSTANCE_LEVEL_SECURITY_VIEW = "instanceLevelSecurityView";
		/**
		 * Security administration has three pairs: instance-level security and customizable roles
		 * use View and Config, and user management uses View and Edit; the customizable config
		 * value has no Roles word.
		 */
		public static final String INSTANCE_LEVEL_SECURITY_CONFIG = "instanceLevelSecurityConfig";
		public static final String CUSTOMIZABLE_ROLES_VIEW = "customizableRolesView";
		public static final String CUSTOMIZABLE_CONFIG = "customizableConfig";
		public static final String USER_MANAGEMENT_VIEW = "userManagementView";
		public static final String USER_MANAGEMENT_EDIT = "userManagementEdit";
		
		// patch mgmt role name
		public static final String PATCH_SYSTEM_REPORT_VIEW = "patchSystemReportView";
		/**
		 * These patch report names are separate strings from the patch reports in the reporting
		 * block, for example patchSystemReportView here versus patchInventorySystemReportView
		 * there.
		 */
		public static final String PATCH_USER_REPORT_VIEW = "patchUserReportView";
		public static final String PATHC_OS_REPORT_VIEW = "patchOSReportView";
		public static final String PATCH_DISTRIBUTION_STATUS_REPORT_VIEW = "patchDistributionStatusReportView";

		/*
		 * role for WF, TC and DCM view and edit roles contant
		 */
		public static final String WF_TC_DRIVER_DEVICE_DR_EDIT = "wfTcdriverDeviceDrEdit";
		/**
		 * A single view and edit pair covers the whole WF, TC and DCM group, not one pair per
		 * item.
		 */
		public static final String WF_TC_DRIVER_DEVICE_DR_VIEW = "wfTcdriverDeviceDrView";
		
		/**
		 * data warehouse view and edit constant
		 */
		public static final String DATAWAREHOUSE_REPORT_VIEW = "datawarehouseReportView";
		/**
		 * The constant name says HOUSE_REPORT_EDIT, but the value is datawarehouseReportEdit,
		 * which mirrors the view value.
		 */
		public static final String DATAWAREHOUSE_HOUSE_REPORT_EDIT = "datawarehouseReportEdit";
		
		/**
		 * role for common agent
		 */
		public static final String COMMON_AGENT_INSTALL = "commonAgentInstall";
		
		/**
		 * role for patch task management
		 */
		public static final String PATCH_TASK_MANAGEMENT = "patchTaskManagement";
		
		/**
		 * remote control tasks
		 */
		public static final String REMOTE_CONTROL_MONITOR = "rcMonitor";
		/**
		 * Remote control has two levels, rcMonitor and rcActive, rather than a view and edit pair.
		 */
		public static final String REMOTE_CONTROL_ACTIVE  = "rcActive";
		
		/**
		 * Access Control List constants
		 */
		public static final String ACL_VIEW = "aclView";
		public static final String ACL_EDIT = "aclEdit";
		
		/**
		 * VLAN, subnetwork and access control list names follow the same view and edit pairing,
		 * with lower camel case values.
		 */
		public static final String VLAN_VIEW = "vlanView";
		public static final String VLAN_EDIT = "vlanEdit";
		
		public static final String SUBNETWORK_VIEW = "subnetworkView";
		public static final String SUBNETWORK_EDIT = "subnetworkEdit";

}
