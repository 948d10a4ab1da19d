/*
 * Exposes getting, putting and removing files on a file repository as deployment requests. Each of
 * the three methods follows the same path: build a fresh DERequestParameters and store its
 * arguments under the fixed key names declared below. It then calls the inherited
 * createDeploymentRequest with the repository id as target and a FileRepository.* operation name,
 * and returns that call's Integer. No state is kept between calls beyond the static logger and the
 * constants.
 */
package com.quasavio.ejb.dcm.interaction;

import com.quasavio.kanaha.util.logging.TIOLogger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;

public class FileRepositoryComponentBean extends BaseComponent implements SessionBean {
	private static TIOLogger log = TIOLogger
			.getTIOLogger(FileRepositoryComponentBean.class);

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-F75\n(C) Copyright Example Corp.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	// parameters
	private static final String FILE_REPOSITORY_ID_PARAM_NAME = "FileRepositoryID";
	/**
	 * SourceID is set only by putFile and DestinationId only by getFile. These string values are
	 * the keys stored in the request, so changing one, including the case of DestinationId,
	 * changes what is sent.
	 */
	private static final String SOURCE_ID_PARAM_NAME = "SourceID";
	private static final String SOURCE_PATH_PARAM_NAME = "SourcePath";
	private static final String SOURCE_FILE_NAME_PARAM_NAME = "SourceFileName";
	private static final String DEST_ID_PARAM_NAME = "DestinationId";
	private static final String DEST_PATH_PARAM_NAME = "DestinationPath";
	private static final String DEST_FILE_NAME_PARAM_NAME = "DestinationFileName";
	private static final String PATH_PARAM_NAME = "Path";
	private static final String FILE_NAME_PARAM_NAME = "FileName";
	
	/**
	 * getFile names the destination by id and stores no source id. Example: getFile(4, "/in",
	 * "a.txt", 9, "/out", "b.txt") stores FileRepositoryID=4, DestinationId=9, both paths and both
	 * file names, and targets repository 4 with FileRepository.GetFile.
	 */
	public Integer getFile(int fileRepositoryID, String sourcePath, 
			String sourceFileName, int destinationID, String destinationPath,
			String destinationFileName) throws EJBException, DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(FILE_REPOSITORY_ID_PARAM_NAME, fileRepositoryID);
			params.put(SOURCE_PATH_PARAM_NAME, sourcePath);
			params.put(SOURCE_FILE_NAME_PARAM_NAME, sourceFileName);
			params.put(DEST_ID_PARAM_NAME, destinationID);
			params.put(DEST_PATH_PARAM_NAME, destinationPath);
			params.put(DEST_FILE_NAME_PARAM_NAME, destinationFileName);
			Integer deploymentRequestID = createDeploymentRequest(
					fileRepositoryID, "FileRepository.GetFile", params);
			return deploymentRequestID;
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * putFile is the mirror case: the source is named by sourceID and no destination id is stored.
	 * It shares the same path and file-name keys with getFile.
	 */
	public Integer putFile(int fileRepositoryID, int sourceID, 
			String sourcePath, String sourceFileName, String destinationPath, 
			String destinationFileName)	throws EJBException, DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(FILE_REPOSITORY_ID_PARAM_NAME, fileRepositoryID);
			params.put(SOURCE_ID_PARAM_NAME, sourceID);
			params.put(SOURCE_PATH_PARAM_NAME, sourcePath);
			params.put(SOURCE_FILE_NAME_PARAM_NAME, sourceFileName);
			params.put(DEST_PATH_PARAM_NAME, destinationPath);
			params.put(DEST_FILE_NAME_PARAM_NAME, destinationFileName);
			Integer deploymentRequestID = createDeploymentRequest(
					fileRepositoryID, "FileRepository.PutFile", params);
			return deploymentRequestID;
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

	/**
	 * removeFile uses the separate Path and FileName keys rather than the source or destination
	 * ones.
	 */
	public Integer removeFile(int fileRepositoryID, String path, String fileName)
			throws EJBException, DcmInteractionException {
		try {
			DERequestParameters params = new DERequestParameters();
			params.put(FILE_REPOSITORY_ID_PARAM_NAME, fileRepositoryID);
			params.put(PATH_PARAM_NAME, path);
			params.put(FILE_NAME_PARAM_NAME, fileName);
			Integer deploymentRequestID = createDeploymentRequest(
					fileRepositoryID, "FileRepository.RemoveFile", params);
			return deploymentRequestID;
		} catch (RuntimeException ex) {
			log.errorMessage(ex);
			throw ex;
		}
	}

}
