/*
 * Turns operating system actions into deployment requests for one operating system: network
 * interfaces, routing tables, reboots and physical volumes. Each method fills a fresh
 * DERequestParameters map with its arguments under fixed key names, always including the operating
 * system id. It then calls the inherited createDeploymentRequest with that id as target and an
 * operation name, and returns its Integer. Nothing here reads the database or keeps state between
 * calls. RuntimeExceptions are logged through the static logger and rethrown unchanged, and other
 * exceptions pass through.
 */
package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

/**
 *  OO interface for OperatingSystemComponent (non-Javadoc)
 */
@SuppressWarnings({"unchecked", "serial"})
public class OperatingSystemComponentBean
      extends 
         BaseComponent
      implements 
         SessionBean {

   public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";
   
   private static TIOLogger log = TIOLogger.getTIOLogger(OperatingSystemComponentBean.class);

   // NICID and NetworkInterfaceID are separate keys. addNetworkInterface uses NICID, while
   // removeNetworkInterface and applyRoutingTable use NetworkInterfaceID.
   private final static String DEVICE_ID_PARAM_NAME = "DeviceID";
   private final static String NIC_ID_PARAM_NAME = "NICID";
   private static final String DEST_SUBNET_ID_PARAM_NAME = "DestinationSubnetworkID";
   private static final String IP_ADDRESS_PARAM_NAME = "IPAddress";
   private static final String NET_ITF_NAME_PARAM_NAME = "NetworkInterfaceName";
   private static final String GATEWAY_PARAM_NAME = "DefaultGateway";
   private static final String IS_MANAGED_PARAM_NAME = "IsManaged";
   private static final String ROUTING_TABLE_ID_PARAM_NAME = "RoutingTableID";
   private static final String REMOVE_EXISTING_PARAM_NAME = "RemoveExistingRoutes";
   private static final String OPERATING_SYSTEM_ID_PARAM_NAME = "OperatingSystemID";
   private static final String NET_ITF_ID_PARAM_NAME = "NetworkInterfaceID";
   private static final String SERVER_ID_PARAM_NAME = "ServerID";
   private static final String PHYSICAL_VOLUME_ID_PARAM_NAME = "PhysicalVolumeID";
   private static final String PHYSICAL_VOLUME_SETTINGS_ID_PARAM_NAME = "PhysicalVolumeSettingsID";
   private static final String DATA_PATH_SETTINGS_ID_PARAM_NAME = "DataPathSettingsID";
   private static final String STORAGE_VOLUME_ID_PARAM_NAME = "StorageVolumeID";

   // Submits OperatingSystem.AddNetworkInterface. nicId is boxed, may be null and is stored as
   // given. The interface name, IP address and default gateway are strings placed without parsing.
   public Integer addNetworkInterface(            
         final int operatingSystemId,
         final int deviceId,
         final Integer nicId,
         final int destinationSubnetworkId,
         final String networkInterfaceName,
         final String ipAddress,
         final String defaultGateway,
         final boolean isManaged)
      throws EJBException, DcmInteractionException {
      
      // formulate request
      try {
         DERequestParameters params = new DERequestParameters();
         params.put(OPERATING_SYSTEM_ID_PARAM_NAME, operatingSystemId);
         params.put(DEVICE_ID_PARAM_NAME, deviceId);
         params.put(NIC_ID_PARAM_NAME, nicId);
         params.put(DEST_SUBNET_ID_PARAM_NAME, destinationSubnetworkId);
         params.put(IP_ADDRESS_PARAM_NAME, ipAddress);
         params.put(NET_ITF_NAME_PARAM_NAME, networkInterfaceName);
         params.put(GATEWAY_PARAM_NAME, defaultGateway);
         params.put(IS_MANAGED_PARAM_NAME, isManaged);
         
         return createDeploymentRequest(
               operatingSystemId, 
               "OperatingSystem.AddNetworkInterface", 
               params);
      } catch (RuntimeException ex) {
         // Logging before the rethrow keeps a record here while the caller still receives the
         // original runtime exception.
         log.errorMessage(ex);
         throw ex;
      }
   }

   // Removes a network interface by its id through OperatingSystem.RemoveNetworkInterface; unlike
   // adding, it takes no device id.
   public Integer removeNetworkInterface(
         final int operatingSystemId,
         final int networkInterfaceId) 
      throws EJBException, DcmInteractionException {
      
      //formulate request
      try {
         DERequestParameters params = new DERequestParameters();
         params.put(OPERATING_SYSTEM_ID_PARAM_NAME, operatingSystemId);
         params.put(NET_ITF_ID_PARAM_NAME, networkInterfaceId);
         
         return createDeploymentRequest(
               operatingSystemId, 
               "OperatingSystem.RemoveNetworkInterface", 
               params);
      } catch (RuntimeException ex) {
         log.errorMessage(ex);
         throw ex;
      }
   }

   // Submits OperatingSystem.ApplyRoutingTable for a routing table on one network interface of the
   // device. removeExistingRoutes is passed on as a boolean flag under RemoveExistingRoutes.
   public Integer applyRoutingTable(
         final int operatingSystemId,
         final int deviceId,
         final int routingTableId,
         final int networkInterfaceId,
         final boolean removeExistingRoutes)
      throws EJBException, DcmInteractionException {
      
      //formulate request
      try {
         DERequestParameters params = new DERequestParameters();
         params.put(OPERATING_SYSTEM_ID_PARAM_NAME, operatingSystemId);
         params.put(DEVICE_ID_PARAM_NAME, deviceId);
         params.put(ROUTING_TABLE_ID_PARAM_NAME, routingTableId);
         params.put(NET_ITF_ID_PARAM_NAME, networkInterfaceId);
         params.put(REMOVE_EXISTING_PARAM_NAME, removeExistingRoutes);
         
         return createDeploymentRequest(
               operatingSystemId, 
               "OperatingSystem.ApplyRoutingTable", 
               params);
      } catch (RuntimeException ex) {
         log.errorMessage(ex);
         throw ex;
      }
   }

   // Its parameters match softwareRebootAsync exactly, so the two reboot methods differ only in
   // the operation name they submit.
   public Integer softwareRebootSync(final int operatingSystemId, final int deviceId)
      throws EJBException, DcmInteractionException {

      //formulate request
      try {
         DERequestParameters params = new DERequestParameters();
         params.put(OPERATING_SYSTEM_ID_PARAM_NAME, operatingSystemId);
         params.put(DEVICE_ID_PARAM_NAME, deviceId);
   
         return createDeploymentRequest(
               operatingSystemId,
               "OperatingSystem.SoftwareRebootSync", 
               params);
      } catch (RuntimeException ex) {
         log.errorMessage(ex);
         throw ex;
      }
   }

   // Sends the same two parameters as softwareRebootSync, submitted as
   // OperatingSystem.SoftwareRebootAsync.
   public Integer softwareRebootAsync(final int operatingSystemId, final int deviceId)
      throws EJBException, DcmInteractionException {

      //formulate request
      try {
         DERequestParameters params = new DERequestParameters();
         params.put(OPERATING_SYSTEM_ID_PARAM_NAME, operatingSystemId);
         params.put(DEVICE_ID_PARAM_NAME, deviceId);
   
         return createDeploymentRequest(
               operatingSystemId,
               "OperatingSystem.SoftwareRebootAsync", 
               params);
      } catch (RuntimeException ex) {
         log.errorMessage(ex);
         throw ex;
      }
   }

   // Creates a DASD physical volume from a physical volume settings id together with the server
   // id. Unlike createSANPhysicalVolume, it names no storage volume.
   public Integer createDASDPhysicalVolume(
         final int operatingSystemId,
         final int serverId,
         final int physicalVolumeSettingsId)
      throws EJBException, DcmInteractionException {

      //formulate request
      try {
         DERequestParameters params = new DERequestParameters();
         params.put(OPERATING_SYSTEM_ID_PARAM_NAME, operatingSystemId);
         params.put(SERVER_ID_PARAM_NAME, serverId);
         params.put(PHYSICAL_VOLUME_SETTINGS_ID_PARAM_NAME, physicalVolumeSettingsId);
   
         return createDeploymentRequest(
               operatingSystemId,
               "OperatingSystem.CreateDASDPhysicalVolume", 
               params);
      } catch (RuntimeException ex) {
         log.errorMessage(ex);
         throw ex;
      }
   }

   // Creates a SAN physical volume from a storage volume id and a data path settings id, instead
   // of physical volume settings.
   public Integer createSANPhysicalVolume(
         final int operatingSystemId,
         final int serverId,
         final int dataPathSettingsId,
         final int storageVolumeId)
      throws EJBException, DcmInteractionException {

      //formulate request
      try {
         DERequestParameters params = new DERequestParameters();
         params.put(OPERATING_SYSTEM_ID_PARAM_NAME, operatingSystemId);
         params.put(SERVER_ID_PARAM_NAME, serverId);
         params.put(DATA_PATH_SETTINGS_ID_PARAM_NAME, dataPathSettingsId);
         params.put(STORAGE_VOLUME_ID_PARAM_NAME, storageVolumeId);
   
         return createDeploymentRequest(
               operatingSystemId,
               "OperatingSystem.CreateSANPhysicalVolume", 
               params);
      } catch (RuntimeException ex) {
         log.errorMessage(ex);
         throw ex;
      }
   }

   // Removal sends only the operating system id and the physical volume id. It takes no server id,
   // and the same operation name is used whichever create method made the volume.
   public Integer removePhysicalVolume(
         final int operatingSystemId,
         final int physicalVolumeId)
      throws EJBException, DcmInteractionException {

      //formulate request
      try {
         DERequestParameters params = new DERequestParameters();
         params.put(OPERATING_SYSTEM_ID_PARAM_NAME, operatingSystemId);
         params.put(PHYSICAL_VOLUME_ID_PARAM_NAME, physicalVolumeId);
   
         return createDeploymentRequest(
               operatingSystemId,
               "OperatingSystem.RemovePhysicalVolume", 
               params);
      } catch (RuntimeException ex) {
         log.errorMessage(ex);
         throw ex;
      }
   }
}
