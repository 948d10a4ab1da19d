/*
 * Fixed set of message codes used with the logger. Each constant holds the name under which its
 * text sits in the message bundle, and toString returns that name, which is the key
 * MessageExtractor.format looks up. Codes are compared as objects, because equals is not
 * overridden, so a second MessageCode with the same name is a different object but finds the same
 * text.
 */
package com.quasavio.kanaha.util.exception;

/**
 * The program's message codes: one object a code; its text is in the message bundle under its name.
 */
public class MessageCode {

    /**
     * Bundle key; each constant repeats its field name exactly. A misspelled key is not detected
     * here: format falls back to the raw key, which is then logged instead of text.
     */
    private final String name;

    /**
     * Protected, so only this package and subclasses create codes; other callers use the
     * constants.
     */
    protected MessageCode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * TIOLogger and MessageExtractor accept any object as a code and use its toString as the key,
     * so this must return the bare name.
     */
    public String toString() {
        return name;
    }

    /**
     * The constants are created when the class loads; to the code their name strings are only
     * bundle keys.
     */
    public static final MessageCode COPCOM425Iusage = new MessageCode("COPCOM425Iusage");

    public static final MessageCode COPDEX159ICancelDeploymentRequestRequested = new MessageCode("COPDEX159ICancelDeploymentRequestRequested");

    public static final MessageCode COPDEX160IForceCancelDeploymentRequestRequested = new MessageCode("COPDEX160IForceCancelDeploymentRequestRequested");

    public static final MessageCode COPPEZ107IeffectiveModeChanged = new MessageCode("COPPEZ107IeffectiveModeChanged");

    public static final MessageCode COPPEZ122IpolicyEngineHeartBeat = new MessageCode("COPPEZ122IpolicyEngineHeartBeat");

    public static final MessageCode COPTDM001ItdmStart = new MessageCode("COPTDM001ItdmStart");

    public static final MessageCode COPTDM002ItdmDriverDir = new MessageCode("COPTDM002ItdmDriverDir");

    public static final MessageCode COPTDM003ItdmInstallDriver = new MessageCode("COPTDM003ItdmInstallDriver");

    public static final MessageCode COPTDM004ItdmConfigDir = new MessageCode("COPTDM004ItdmConfigDir");

    public static final MessageCode COPTDM005ItdmStop = new MessageCode("COPTDM005ItdmStop");

    public static final MessageCode COPTDM006ItdmCreateDcm = new MessageCode("COPTDM006ItdmCreateDcm");

    public static final MessageCode COPTDM007ItdmMissingWkf = new MessageCode("COPTDM007ItdmMissingWkf");

    public static final MessageCode COPTDM008ItdmMissingWkfList = new MessageCode("COPTDM008ItdmMissingWkfList");

    public static final MessageCode COPTDM009ItdmAllowRemoveWkf = new MessageCode("COPTDM009ItdmAllowRemoveWkf");

    public static final MessageCode COPTDM010ItdmAllowRemoveJp = new MessageCode("COPTDM010ItdmAllowRemoveJp");

    public static final MessageCode COPTDM011ItdmInstallItem = new MessageCode("COPTDM011ItdmInstallItem");

    public static final MessageCode COPTDM012ItdmCreateDm = new MessageCode("COPTDM012ItdmCreateDm");

    public static final MessageCode COPTDM014ItdmDmAlreadyInstalled = new MessageCode("COPTDM014ItdmDmAlreadyInstalled");

    public static final MessageCode COPTDM015ItdmCreateDmProp = new MessageCode("COPTDM015ItdmCreateDmProp");

    public static final MessageCode COPTDM016ItdmCreateDmPropTemp = new MessageCode("COPTDM016ItdmCreateDmPropTemp");

    public static final MessageCode COPTDM017ItdmAssocWkfDm = new MessageCode("COPTDM017ItdmAssocWkfDm");

    public static final MessageCode COPTDM018ItdmUninstallItem = new MessageCode("COPTDM018ItdmUninstallItem");

    public static final MessageCode COPTDM019ItdmRemoveTcdriverDcm = new MessageCode("COPTDM019ItdmRemoveTcdriverDcm");

    public static final MessageCode COPTDM020ItdmExecPostWkf = new MessageCode("COPTDM020ItdmExecPostWkf");

    public static final MessageCode COPTDM021ItdmDeleteDmData = new MessageCode("COPTDM021ItdmDeleteDmData");

    public static final MessageCode COPTDM022ItdmDissDmData = new MessageCode("COPTDM022ItdmDissDmData");
}
