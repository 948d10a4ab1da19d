/*
 * Imports software-category and software elements through an ImportSoftwareInfo bound to one
 * database connection. Any SQL or DCM access failure, and for software also a data-center failure,
 * becomes a TCDriverManagerException with the install-error code. The original message and cause
 * are kept.
 */
package com.quasavio.kanaha.tcdrivermanager;

import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.util.exception.DcmAccessException;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.sql.Connection;
import java.sql.SQLException;

import org.jdom.Element;

/**
 * Imports software and software category XML elements.
 *
 */
public class XmlImportForSoftware {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n"+
           "(C) Copyright IBM Corp.  2003, 2004, 2005\n"+
           "All Rights Reserved\n"+
           "US Government Users Restricted Rights -Use, duplication or \n"+
           "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Created once with the caller's connection. Nothing here closes that connection, so it must
     * stay open while this object is used.
     */
    private final ImportSoftwareInfo xmlSoftware;

    public XmlImportForSoftware(Connection conn) {
        xmlSoftware = new ImportSoftwareInfo(conn);
    }

    /**
     * Imports the software category element.
     * @param softwareCategory - the software-category JDOM element
     * @throws TCDriverManagerException
     */
    public void importSoftwareCategory( Element softwareCategory )
        throws TCDriverManagerException {
        try {
            xmlSoftware.importSoftwareCategoryInfo(softwareCategory);
        } catch(SQLException sqlex) {
            // Both failure kinds map to the same install-error code, so callers tell them apart
            // only by the cause.
            throw new TCDriverManagerException(ErrorCode.COPTDM150EtdmInstallError, sqlex.getMessage(), sqlex);
        } catch(DcmAccessException iex) {
            throw new TCDriverManagerException(ErrorCode.COPTDM150EtdmInstallError, iex.getMessage(), iex);
        }
    }

    /**
     * Imports the software element.
     * @param software - the software JDOM element
     * @throws TCDriverManagerException
     */
    public void importSoftware( Element software )
        throws TCDriverManagerException {
        try {
            xmlSoftware.importSoftwareInfo(software);
        } catch(SQLException sqlex) {
            throw new TCDriverManagerException(ErrorCode.COPTDM150EtdmInstallError, sqlex.getMessage(), sqlex);
        } catch(DcmAccessException iex) {
            throw new TCDriverManagerException(ErrorCode.COPTDM150EtdmInstallError, iex.getMessage(), iex);
        } catch(DataCenterException e) {
            throw new TCDriverManagerException(ErrorCode.COPTDM150EtdmInstallError, e.getMessage(), e);
        }
    }

}
