/*
 * Abstract contract for scripting language support. execute and executeLocal return launch text
 * for a script in a directory, with run-as credentials. getScript returns the full script text for
 * a scriptlet. saveScript writes a scriptlet into a local directory and returns the created file
 * name.
 */
package com.ibm.tivoli.orchestrator.de.scriptlet;

public abstract class Language {
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Corp\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    public abstract String execute( String dirname,
                                    String filename,
                                    String runAsUser,
                                    String runAsUserPwd );

    public abstract String executeLocal( String dirname,
                                         String filename,
                                         String runAsUser,
                                         String runAsUserPwd );

    public abstract String saveScript( String localdir,
                                       String scriptlet );

    public abstract String getScript( String scriptlet );
}
