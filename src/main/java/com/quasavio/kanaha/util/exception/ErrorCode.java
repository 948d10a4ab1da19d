/*
 * Typed constants: each public static final field holds an ErrorCode whose name string equals the
 * field's identifier, and getName or toString yields that string as the message key. equals and
 * hashCode are not overridden, so codes compare by identity and each constant is the one object
 * for its code. The protected constructor limits new codes to this package and subclasses.
 */
package com.quasavio.kanaha.util.exception;

import java.io.Serializable;

/**
 * The program's error codes: one object a code; its text is in the message bundle under its name.
 */
public class ErrorCode implements Serializable {

    /**
     * Final and set once in the constructor, so a code's key cannot change after creation.
     */
    private final String name;

    protected ErrorCode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returning the name means string concatenation and logging show the message key directly.
     */
    public String toString() {
        return name;
    }

    /**
     * Codes are listed by prefix and then by number. Declaration order has no effect at run time,
     * because messages are found by each code's name string.
     */
    public static final ErrorCode COPCOM001EcannotDeleteFile = new ErrorCode("COPCOM001EcannotDeleteFile");

    public static final ErrorCode COPCOM002EcannotCreateFile = new ErrorCode("COPCOM002EcannotCreateFile");

    public static final ErrorCode COPCOM005EcannotCreateJMSMessage = new ErrorCode("COPCOM005EcannotCreateJMSMessage");

    public static final ErrorCode COPCOM015EcannotGetJNDIContext = new ErrorCode("COPCOM015EcannotGetJNDIContext");

    public static final ErrorCode COPCOM017EcannotSendMessage = new ErrorCode("COPCOM017EcannotSendMessage");

    public static final ErrorCode COPCOM024EcannotUseJMSDestination = new ErrorCode("COPCOM024EcannotUseJMSDestination");

    /**
     * PathHelper.normalizeUnixFileName throws this with the rejected file name as parameter.
     */
    public static final ErrorCode COPCOM027EccCannotcreatefileCannotfindfile_ = new ErrorCode("COPCOM027EccCannotcreatefileCannotfindfile_");

    /**
     * XmlSetting uses this with the path of a file it could not parse, and with the settings file
     * name when ldap-fp2 names no file.
     */
    public static final ErrorCode COPCOM032EccInvalidconfigur_xmlconfiguration = new ErrorCode("COPCOM032EccInvalidconfigur_xmlconfiguration");

    public static final ErrorCode COPCOM058EdcmCluster_NotFound = new ErrorCode("COPCOM058EdcmCluster_NotFound");

    public static final ErrorCode COPCOM088EdcmSoftwareProduct_NotFound = new ErrorCode("COPCOM088EdcmSoftwareProduct_NotFound");

    public static final ErrorCode COPCOM093EdcmSqlException = new ErrorCode("COPCOM093EdcmSqlException");

    public static final ErrorCode COPCOM132EuiLdapError = new ErrorCode("COPCOM132EuiLdapError");

    public static final ErrorCode COPCOM134EuiNullorEmptyPassword = new ErrorCode("COPCOM134EuiNullorEmptyPassword");

    public static final ErrorCode COPCOM135EuiNullorEmptyUserName = new ErrorCode("COPCOM135EuiNullorEmptyUserName");

    public static final ErrorCode COPCOM138EuiUserGeneric = new ErrorCode("COPCOM138EuiUserGeneric");

    /**
     * CryptoUtils and ShellCommandHelper report every failure with this code, passing the
     * library's message or the command text as parameter. It is a separate object from
     * COPJEE105EunexpectedKanahaException and COPPEZ077EunexpectedKanahaException, so a check for
     * one of them does not match the others.
     */
    public static final ErrorCode COPCOM140EunexpectedKanahaException = new ErrorCode("COPCOM140EunexpectedKanahaException");

    public static final ErrorCode COPCOM350ETemplateParam_NotFound = new ErrorCode("COPCOM350ETemplateParam_NotFound");

    public static final ErrorCode COPCOM445EJ2EEAccessDenied = new ErrorCode("COPCOM445EJ2EEAccessDenied");

    public static final ErrorCode COPCOM453EJ2EEUserAndRole = new ErrorCode("COPCOM453EJ2EEUserAndRole");

    public static final ErrorCode COPCOM457EdcmEventType_NotFound = new ErrorCode("COPCOM457EdcmEventType_NotFound");

    public static final ErrorCode COPCOM458EdcmEventConsumer_NotFound = new ErrorCode("COPCOM458EdcmEventConsumer_NotFound");

    public static final ErrorCode COPCOM462EcustomEventHandlersNotSupported = new ErrorCode("COPCOM462EcustomEventHandlersNotSupported");

    public static final ErrorCode COPCOM491EcannotValidateSoftwareInstallable = new ErrorCode("COPCOM491EcannotValidateSoftwareInstallable");

    public static final ErrorCode COPCOM492EcannotDeleteCurrentUser = new ErrorCode("COPCOM492EcannotDeleteCurrentUser");

    /**
     * The COPJEE codes start here, again in increasing number.
     */
    public static final ErrorCode COPJEE006EuserFactoryNoRoleSupport = new ErrorCode("COPJEE006EuserFactoryNoRoleSupport");

    public static final ErrorCode COPJEE015EccHostSystemwasnotfoundforid_ = new ErrorCode("COPJEE015EccHostSystemwasnotfoundforid_");

    public static final ErrorCode COPJEE016EccLicenseBrokerwasnotfoundforid_ = new ErrorCode("COPJEE016EccLicenseBrokerwasnotfoundforid_");

    public static final ErrorCode COPJEE019EccSoftwareProductwasnotfoundforid_ = new ErrorCode("COPJEE019EccSoftwareProductwasnotfoundforid_");

    public static final ErrorCode COPJEE029EdcmInvalidAssociation = new ErrorCode("COPJEE029EdcmInvalidAssociation");

    public static final ErrorCode COPJEE031EdcmObjectNotFound = new ErrorCode("COPJEE031EdcmObjectNotFound");

    public static final ErrorCode COPJEE033EdeCannotFindMonitoringAppResourceAssoc = new ErrorCode("COPJEE033EdeCannotFindMonitoringAppResourceAssoc");

    public static final ErrorCode COPJEE034EdeCannotFindPasswordCredentials = new ErrorCode("COPJEE034EdeCannotFindPasswordCredentials");

    public static final ErrorCode COPJEE035EdeCannotFindRSACredentials = new ErrorCode("COPJEE035EdeCannotFindRSACredentials");

    public static final ErrorCode COPJEE036EdeCannotFindSNMPCredentials = new ErrorCode("COPJEE036EdeCannotFindSNMPCredentials");

    public static final ErrorCode COPJEE038EdeCannotFindUserCredentials = new ErrorCode("COPJEE038EdeCannotFindUserCredentials");

    public static final ErrorCode COPJEE039EdeInvalidArgument = new ErrorCode("COPJEE039EdeInvalidArgument");

    public static final ErrorCode COPJEE040EejbObjectLocked = new ErrorCode("COPJEE040EejbObjectLocked");

    public static final ErrorCode COPJEE043EejbCannotAddServer = new ErrorCode("COPJEE043EejbCannotAddServer");

    public static final ErrorCode COPJEE044EejbInsufficientResources = new ErrorCode("COPJEE044EejbInsufficientResources");

    public static final ErrorCode COPJEE045EejbCannotFindDeviceProtocolPort = new ErrorCode("COPJEE045EejbCannotFindDeviceProtocolPort");

    public static final ErrorCode COPJEE046EejbCannotResolveCredentials = new ErrorCode("COPJEE046EejbCannotResolveCredentials");

    public static final ErrorCode COPJEE047EejbExpiredLicense = new ErrorCode("COPJEE047EejbExpiredLicense");

    public static final ErrorCode COPJEE049EejbInvalidOperatingMode = new ErrorCode("COPJEE049EejbInvalidOperatingMode");

    public static final ErrorCode COPJEE051EejbNoDefaultCredentials = new ErrorCode("COPJEE051EejbNoDefaultCredentials");

    public static final ErrorCode COPJEE053EejbNoNicsForDevice = new ErrorCode("COPJEE053EejbNoNicsForDevice");

    public static final ErrorCode COPJEE054EejbNoOperatingSystem = new ErrorCode("COPJEE054EejbNoOperatingSystem");

    public static final ErrorCode COPJEE058EejbOutOfSoftwareLicenses = new ErrorCode("COPJEE058EejbOutOfSoftwareLicenses");

    public static final ErrorCode COPJEE059EejbRemoteException = new ErrorCode("COPJEE059EejbRemoteException");

    public static final ErrorCode COPJEE062EejbServerNotInCluster = new ErrorCode("COPJEE062EejbServerNotInCluster");

    public static final ErrorCode COPJEE064EfaultManagementException = new ErrorCode("COPJEE064EfaultManagementException");

    public static final ErrorCode COPJEE065EincorrectModeForDeploy = new ErrorCode("COPJEE065EincorrectModeForDeploy");

    public static final ErrorCode COPJEE069EnicIDrequiredForMultipleNICdevice = new ErrorCode("COPJEE069EnicIDrequiredForMultipleNICdevice");

    public static final ErrorCode COPJEE070EobsoleteRecommendation = new ErrorCode("COPJEE070EobsoleteRecommendation");

    public static final ErrorCode COPJEE085EuiManagedSystemNotFound = new ErrorCode("COPJEE085EuiManagedSystemNotFound");

    public static final ErrorCode COPJEE105EunexpectedKanahaException = new ErrorCode("COPJEE105EunexpectedKanahaException");

    public static final ErrorCode COPJEE289ENoSuchDeploymentRequestId = new ErrorCode("COPJEE289ENoSuchDeploymentRequestId");

    public static final ErrorCode COPJEE332ECannotCancelFinishedDeploymentRequest = new ErrorCode("COPJEE332ECannotCancelFinishedDeploymentRequest");

    /**
     * The COPPEZ codes start here. Their strings carry the same underscores and truncations as the
     * field names, and they must stay identical, since the string and not the identifier is the
     * key.
     */
    public static final ErrorCode COPPEZ023EccUnexpectedKanah_atorisnotenabled = new ErrorCode("COPPEZ023EccUnexpectedKanah_atorisnotenabled");

    public static final ErrorCode COPPEZ024EccUnexpectedKanah_zeapplicationID_ = new ErrorCode("COPPEZ024EccUnexpectedKanah_zeapplicationID_");

    public static final ErrorCode COPPEZ062EnullDataCenterModel = new ErrorCode("COPPEZ062EnullDataCenterModel");

    public static final ErrorCode COPPEZ077EunexpectedKanahaException = new ErrorCode("COPPEZ077EunexpectedKanahaException");

    public static final ErrorCode COPPEZ079EunexpectedResourceBrokerError = new ErrorCode("COPPEZ079EunexpectedResourceBrokerError");

    public static final ErrorCode COPPEZ082EunknownPoolOptimizer = new ErrorCode("COPPEZ082EunknownPoolOptimizer");

    public static final ErrorCode COPPEZ097EnoLoadObjectException_ = new ErrorCode("COPPEZ097EnoLoadObjectException_");

    public static final ErrorCode COPPEZ100EresourceBrokerErrorAppId_NotInDCM = new ErrorCode("COPPEZ100EresourceBrokerErrorAppId_NotInDCM");

    /**
     * The COPTDM codes start here and run to the end of the class.
     */
    public static final ErrorCode COPTDM017EcannotFindDefaultProtocolEndPoint = new ErrorCode("COPTDM017EcannotFindDefaultProtocolEndPoint");

    public static final ErrorCode COPTDM018EcannotFindDeviceOperationType = new ErrorCode("COPTDM018EcannotFindDeviceOperationType");

    public static final ErrorCode COPTDM020EcannotFindSAP = new ErrorCode("COPTDM020EcannotFindSAP");

    public static final ErrorCode COPTDM026EcannotOpenFile = new ErrorCode("COPTDM026EcannotOpenFile");

    public static final ErrorCode COPTDM045EccInvalidargument_terscannotbenull = new ErrorCode("COPTDM045EccInvalidargument_terscannotbenull");

    public static final ErrorCode COPTDM054EccUnexpectedKanah_orkflow_notfound = new ErrorCode("COPTDM054EccUnexpectedKanah_orkflow_notfound");

    public static final ErrorCode COPTDM060EdcmSqlException = new ErrorCode("COPTDM060EdcmSqlException");

    public static final ErrorCode COPTDM064EdeCannotAllocateVirtualServer = new ErrorCode("COPTDM064EdeCannotAllocateVirtualServer");

    public static final ErrorCode COPTDM070EdeCannotFindDeviceAppProtocolSAP = new ErrorCode("COPTDM070EdeCannotFindDeviceAppProtocolSAP");

    public static final ErrorCode COPTDM071EdeCannotFindDeviceAppProtocolSAPWithCredentials = new ErrorCode("COPTDM071EdeCannotFindDeviceAppProtocolSAPWithCredentials");

    public static final ErrorCode COPTDM074EdeCannotFindEntityParameter = new ErrorCode("COPTDM074EdeCannotFindEntityParameter");

    public static final ErrorCode COPTDM076EdeCannotFindMatchingClientCredentials = new ErrorCode("COPTDM076EdeCannotFindMatchingClientCredentials");

    public static final ErrorCode COPTDM081EdeCannotFindProductParameter = new ErrorCode("COPTDM081EdeCannotFindProductParameter");

    public static final ErrorCode COPTDM085EdeCannotFindSapWithCredentialsKey = new ErrorCode("COPTDM085EdeCannotFindSapWithCredentialsKey");

    public static final ErrorCode COPTDM088EdeCannotFindSubnetworkId = new ErrorCode("COPTDM088EdeCannotFindSubnetworkId");

    public static final ErrorCode COPTDM097EdeCannotLocateSoftwareProductInStack = new ErrorCode("COPTDM097EdeCannotLocateSoftwareProductInStack");

    public static final ErrorCode COPTDM104EdeDynamicMethodInvocationError = new ErrorCode("COPTDM104EdeDynamicMethodInvocationError");

    public static final ErrorCode COPTDM106EdeIncompatibleSapConnection = new ErrorCode("COPTDM106EdeIncompatibleSapConnection");

    public static final ErrorCode COPTDM113EdeInvalidVariableValue = new ErrorCode("COPTDM113EdeInvalidVariableValue");

    public static final ErrorCode COPTDM114EdeNestedLock = new ErrorCode("COPTDM114EdeNestedLock");

    public static final ErrorCode COPTDM117EdeObjectNotLocked = new ErrorCode("COPTDM117EdeObjectNotLocked");

    public static final ErrorCode COPTDM121EdeUnexpectedDriverError = new ErrorCode("COPTDM121EdeUnexpectedDriverError");

    public static final ErrorCode COPTDM138EnoDestinationDefaultRoute = new ErrorCode("COPTDM138EnoDestinationDefaultRoute");

    public static final ErrorCode COPTDM148EtdmDeviceModelDuplicate = new ErrorCode("COPTDM148EtdmDeviceModelDuplicate");

    public static final ErrorCode COPTDM150EtdmInstallError = new ErrorCode("COPTDM150EtdmInstallError");

    public static final ErrorCode COPTDM151EtdmInvalidDriverItemFormat = new ErrorCode("COPTDM151EtdmInvalidDriverItemFormat");

    public static final ErrorCode COPTDM152EtdmMissingDriverItem = new ErrorCode("COPTDM152EtdmMissingDriverItem");

    public static final ErrorCode COPTDM153EtdmMissingDriverItemParameter = new ErrorCode("COPTDM153EtdmMissingDriverItemParameter");

    public static final ErrorCode COPTDM154EtdmUninstallError = new ErrorCode("COPTDM154EtdmUninstallError");

    public static final ErrorCode COPTDM155EtdmWorkflowExecutionError = new ErrorCode("COPTDM155EtdmWorkflowExecutionError");

    public static final ErrorCode COPTDM162EunexpectedDeploymentError = new ErrorCode("COPTDM162EunexpectedDeploymentError");

    public static final ErrorCode COPTDM169EtdmInstallErrorShowDriverStatus = new ErrorCode("COPTDM169EtdmInstallErrorShowDriverStatus");

    public static final ErrorCode COPTDM170EtdmInstallErrorForDependentTCdriver = new ErrorCode("COPTDM170EtdmInstallErrorForDependentTCdriver");

    public static final ErrorCode COPTDM171EtdmPostInstallErrorDependentTCdriver = new ErrorCode("COPTDM171EtdmPostInstallErrorDependentTCdriver");

    public static final ErrorCode COPTDM173EunspecifiedConfigDirectory = new ErrorCode("COPTDM173EunspecifiedConfigDirectory");

    public static final ErrorCode COPTDM174EunspecifiedDriverDirectory = new ErrorCode("COPTDM174EunspecifiedDriverDirectory");

    public static final ErrorCode COPTDM175EinvalidDriverDocumentationItemFormat = new ErrorCode("COPTDM175EinvalidDriverDocumentationItemFormat");

    public static final ErrorCode COPTDM181EDuplicateWorkflowNames = new ErrorCode("COPTDM181EDuplicateWorkflowNames");

    public static final ErrorCode COPTDM183EUpgradeNotAllowed = new ErrorCode("COPTDM183EUpgradeNotAllowed");

    public static final ErrorCode COPTDM184EOverwriteFilesNotAllowed = new ErrorCode("COPTDM184EOverwriteFilesNotAllowed");

    public static final ErrorCode COPTDM185EDuplicateTCDriverFile = new ErrorCode("COPTDM185EDuplicateTCDriverFile");

    public static final ErrorCode COPTDM187ETCDriverFileNotFound = new ErrorCode("COPTDM187ETCDriverFileNotFound");

    public static final ErrorCode COPTDM188EOlderVersionOfTCDriverFound = new ErrorCode("COPTDM188EOlderVersionOfTCDriverFound");

    public static final ErrorCode COPTDM194EtdmNoLicenseFound = new ErrorCode("COPTDM194EtdmNoLicenseFound");

    public static final ErrorCode COPTDM195EtdmNoDriverInformationFound = new ErrorCode("COPTDM195EtdmNoDriverInformationFound");

    public static final ErrorCode COPTDM196EinvalidArgumentTCDriverCannotBeNull = new ErrorCode("COPTDM196EinvalidArgumentTCDriverCannotBeNull");

    public static final ErrorCode COPTDM198EtdmInstallationFailed = new ErrorCode("COPTDM198EtdmInstallationFailed");
}
