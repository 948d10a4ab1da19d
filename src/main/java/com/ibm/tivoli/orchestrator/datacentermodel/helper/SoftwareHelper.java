package com.ibm.tivoli.orchestrator.datacentermodel.helper;

import com.ibm.tivoli.orchestrator.datacentermodel.software.PatchManager;
import com.ibm.tivoli.orchestrator.datacentermodel.software.RequirementsValidator;
import com.ibm.tivoli.orchestrator.datacentermodel.software.SoftwareManager;
import com.ibm.tivoli.orchestrator.datacentermodel.software.SoftwareRecommendationsManager;
import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.ProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.Requirement;
import com.quasavio.kanaha.datacentermodel.SoftwareInstallation;
import com.quasavio.kanaha.datacentermodel.SoftwareInstance;
import com.quasavio.kanaha.datacentermodel.SoftwareModule;
import com.quasavio.kanaha.datacentermodel.SoftwareResource;
import com.quasavio.kanaha.datacentermodel.SoftwareResourceType;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.datacentermodel.util.RetriableTransaction;
import com.quasavio.kanaha.util.exception.DcmAccessException;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Facade over the data center model for software resources, requirements and images. Every method
 * except validateRequirements(Connection, ...) opens its own connection, runs the work inside a
 * RetriableTransaction and closes the connection in a finally block, so the connection is released
 * even when the work throws. Methods that change data commit only after execute() returns.
 * Read-only methods never commit.
 */
public class SoftwareHelper extends BaseHelper{

	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n"
			+ "5724-F75\n"
			+ "(C) Copyright IBM Corp.  2003, 2004, 2005\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights -"
			+ "Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	
	/**
	 * Creates the software resources for the installable and module on the device, optionally from
	 * a template, inside one retried transaction. The work is committed only if it succeeds. The
	 * Integer template id is passed through as given, including null.
	 */
	public void createPendingSoftwareResources(final int installableId, final int moduleId,
											   		final int deviceId, final Integer softwareResourceTemplateId) throws SQLException{
		Connection conn = getConnection();
		try {
			new RetriableTransaction(){
	            public Object run()
	            {
	            	SoftwareManager.createSoftwareResources(conn, installableId, moduleId, deviceId, softwareResourceTemplateId, true);
	                return null;
	            }
	        }.execute();
	        
	        // This line is reached only when execute() returns normally. If run() keeps failing,
	        // the exception propagates, this commit is skipped and the finally block still closes
	        // the connection.
	        conn.commit();

		} finally {
		    closeConnection(conn);
        }
	}

	/**
	 * Creates a single software resource for the installable on the device and commits.
	 */
	public void createSoftwareResources(final int installableId,final int deviceId ) throws SQLException {
		Connection conn = getConnection();
		try {
			new RetriableTransaction(){
	            public Object run()
	            {
	            	 SoftwareManager.createSoftwareResource(conn, installableId, deviceId, true);
	                return null;
	            }
	        }.execute();
	        
	        conn.commit();
		} finally {
		    closeConnection(conn);
        }
	}

	public void createSoftwareResources(final int installableId,final int deviceId , final int softwareResourceTemplateId, final Integer parentResourceId) throws SQLException {
		Connection conn = getConnection();
		try {
			new RetriableTransaction(){
	            public Object run()
	            {
	            	 // SoftwareManager takes the template and parent ids ahead of the device id,
	            	 // which differs from this method's own parameter order. Swapping the template
	            	 // and device ids would still compile, since both are int.
	            	 SoftwareManager.createSoftwareResources(conn, installableId, softwareResourceTemplateId, parentResourceId, deviceId, true);
	                return null;
	            }
	        }.execute();
	        conn.commit();
		} finally {
		    closeConnection(conn);
        }
	}

	public void createSoftwareResources(final int installableId,final int deviceId , final int softwareResourceTemplateId) throws SQLException {
		// A null parent resource id is passed straight through to the four-argument overload.
		createSoftwareResources(installableId, deviceId, softwareResourceTemplateId, null);
	}

	/**
	 * Sets the pending flag of one software resource and commits.
	 */
	public void updateResourceFlag(final int softwareResourceId,final boolean pending) throws SQLException {
		Connection conn = getConnection();
		try {
			new RetriableTransaction(){
	            public Object run()
	            {
	            	 SoftwareManager.updateResourceFlag(conn, softwareResourceId, pending);
	                return null;
	            }
	        }.execute();
	        conn.commit();
		} finally {
		    closeConnection(conn);
        }
	}

	/**
	 * @throws SQLException 
	 */
	public int instantiateSoftwareResourceTemplate(final int softwareModuleId, final Integer softwareResourceTemplateId) throws SQLException {
		Connection conn = getConnection();
		try {
			RetriableTransaction tx = new RetriableTransaction(){
	            public Object run()
	            {
	            	// The -1 is never returned, because the lookup either assigns templateId or
	            	// its exception is rethrown.
	            	int templateId = -1;
	            
	            	try {
                        templateId = SoftwareManager.getInstanceLevelSrtId(softwareResourceTemplateId,conn,softwareModuleId);
                    } catch (ObjectNotFoundException e) {
                        // run() declares no checked exceptions, so a lookup failure is wrapped in
                        // a RuntimeException and reaches the caller unchecked, skipping the commit
                        // below.
                        throw new RuntimeException(e);
                    }
					return new Integer(templateId);
	            }
	        };
			// execute() returns Object, so the cast must match the Integer built in run(). The
			// value is unboxed before the commit, so a failed cast leaves nothing committed.
			final int templateId = ((Integer) tx.execute()).intValue();			
			conn.commit();
			return templateId;
		} finally {
		    closeConnection(conn);
        }
		
	}

	/**
	 * @param resourceTypeName
	 * @return the id of the resource type, or null if there is no such type
	 */
	public Integer getSoftwareResourceTypeId(String resourceTypeName) {
		// The name is upper-cased before the lookup, so the match does not depend on the case the
		// caller used. A null name throws NullPointerException.
		SoftwareResourceType resourceType = SoftwareResourceType.getSoftwareResourceType(resourceTypeName.toUpperCase());
		if (resourceType != null){
			return new Integer(resourceType.getId());
		} else {
			// An unknown type name yields null rather than an exception, so callers must check for
			// it.
			return null;
		}
	}

	/**
	 * @param softwareResourceId
	 * @param state
	 * @throws SQLException 
	 */
	public void updateResourceStatus(final int softwareResourceId, final String state) throws SQLException {
		Connection conn = getConnection();
		try {
			new RetriableTransaction(){
	            public Object run()
	            {
	            	 SoftwareManager.updateResourceStatus(conn, softwareResourceId, state);
	                return null;
	            }
	        }.execute();
	        conn.commit();
		} finally {
		    closeConnection(conn);
        }
	}

	/**
	 * @param softwareResourceId
	 * @throws SQLException 
	 */
	public void deleteSoftwareInstallation(final int softwareResourceId) throws SQLException {
		Connection conn = getConnection();
		try {
			new RetriableTransaction(){
	            public Object run()
	            {
	            	 try {
                        SoftwareInstallation.delete(conn, softwareResourceId);
                    } catch (DataCenterException e) {
                        throw new RuntimeException(e);
                    }
	                return null;
	            }
	        }.execute();
	        conn.commit();
		} finally {
		    closeConnection(conn);
        }
		
	}

	/**
	 * @param softwareResourceId
	 * @throws SQLException 
	 */
	public void deleteSoftwareInstance(final int softwareResourceId) throws SQLException {
		Connection conn = getConnection();
		try {
			new RetriableTransaction(){
	            public Object run()
	            {
	            	try {
                        SoftwareInstance.delete(conn, softwareResourceId);
                    } catch (DataCenterException e) {
                        throw new RuntimeException(e);
                    }
	                return null;
	            }
	        }.execute();
	        conn.commit();
		} finally {
		    closeConnection(conn);
        }
	}

	/**
	 * Method getSoftwareResource .
	 * @param softwareResourceTemplateId
	 * @return the id of the software resource created from the given template
	 */
	public int getSoftwareResource(final int softwareResourceTemplateId) {
		Connection conn = getConnection();
		try {
			RetriableTransaction tx = new RetriableTransaction(){
	            public Object run()
	            {
					return SoftwareResource.findByResourceTemplate(conn, softwareResourceTemplateId);
	            }
	        };
			// This is a read-only lookup, so no commit follows and the connection is only closed.
			SoftwareResource sr = (SoftwareResource) tx.execute();			
			return sr.getId();
		} finally {
		    closeConnection(conn);
        }
	}

	/**
	 * @param softwareInstallationId
	 * @throws SQLException 
	 */
	public void deletePendingSoftwareInstances(final int softwareInstallationId) throws SQLException {
		Connection conn = getConnection();
		try {
			new RetriableTransaction(){
	            public Object run()
	            {
	            	try {
                        SoftwareManager.deletePendingSoftwareInstances(conn, softwareInstallationId);
                    } catch (DataCenterException e) {
                        throw new RuntimeException(e);
                    }
	                return null;
	            }
	        }.execute();
	        conn.commit();
		} finally {
		    closeConnection(conn);
        }

	}
	
    public String getOperatingSystemFamilyInstalledOnDeviceId(final int deviceId)
	{
		Connection conn = getConnection();
		try {
			RetriableTransaction tx = new RetriableTransaction(){
	            public Object run()
	            {
	            	// A device with no operating system yields null rather than an exception.
	            	Integer softwareModuleId = SoftwareManager.getOperatingSystemInstalledOnDeviceId( conn, deviceId );
	        		if ( softwareModuleId != null )
	        		{
	    	    		SoftwareModule softwareModule = SoftwareModule.findById( conn, false, softwareModuleId.intValue() );
	    				try {
                            // getOSFamily declares DataCenterException, which run() cannot throw,
                            // so it is wrapped.
                            return softwareModule.getOSFamily( conn );
                        } catch (DataCenterException e) {
                            throw new RuntimeException(e);
                        }
	        		} else
	        		{
	        			return null;
	        		}
	            }
	        }; 
	        // This is a read-only lookup, so no commit follows and the connection is only closed.
	        return (String)tx.execute();
		} finally {
		    closeConnection(conn);
        }
	}
	
    public String getOperatingSystemVersionInstalledOnDeviceId(final int deviceId) 
	{
		Connection conn = getConnection();
		try {
			RetriableTransaction tx = new RetriableTransaction(){
	            public Object run()
	            {
	            	try {
                        return SoftwareManager.getOperatingSystemVersionInstalledOnDeviceId( conn, deviceId );
                    } catch (DataCenterException e) {
                        throw new RuntimeException(e);
                    }
	            }
	        }; 
	        return (String)tx.execute();
		} finally {
		    closeConnection(conn);
        }
	}
	
    public String getOperatingSystemServicePackInstalledOnDeviceId(final int deviceId)
	{
		Connection conn = getConnection();
		try {
			RetriableTransaction tx = new RetriableTransaction(){
	            public Object run()
	            {
					try {
                        return SoftwareManager.getOperatingSystemServicePackInstalledOnDeviceId( conn, deviceId );
                    } catch (DataCenterException e) {
                        throw new RuntimeException(e);
                    }

				}
	        }; 
	        return (String)tx.execute();
		} finally {
		    closeConnection(conn);
        }
	}
	
    public String getOperatingSystemInstalledOnDeviceId(final int deviceId)
	{
		Connection conn = getConnection();
		try {
			RetriableTransaction tx = new RetriableTransaction(){
	            public Object run()
	            {
					Integer osId = SoftwareManager.getOperatingSystemInstalledOnDeviceId( conn, deviceId );
					if (osId != null) {
        				// This returns the id of the operating system module as text, not its
        				// name. For example, module id 42 comes back as "42".
        				return osId.toString();
    				} else {
    					return null;
    				}    	
				}
	        }; 
	        return (String)tx.execute();
		} finally {
		    closeConnection(conn);
        }
	}

	/**
	 * @param softwareModuleId the id of the module to install
	 * @param softwareInstallableId installable id to use for the install
	 * @param deviceId the device to install to
	 * @param ignoreFunctionalRequirements
	 * @return true if the selected software installable can be installed on the
	 * specified device, false if not
	 */
	public boolean validateRequirements(final int softwareModuleId,
								 		final Integer softwareInstallableId,
				   				 		final int deviceId, 
										final boolean ignoreFunctionalRequirements)
	{
		Connection conn = getConnection();
		try {
			RetriableTransaction tx = new RetriableTransaction(){
	            public Object run()
	            {
	            	try {
                        // The cast gives the null argument the static type Collection, so the call
                        // binds to the parameter of that type.
                        return new Boolean( SoftwareManager.validateRequirements(conn, softwareModuleId, softwareInstallableId, deviceId, ignoreFunctionalRequirements, (Collection) null) );
                    } catch (ObjectNotFoundException e) {
                        throw new RuntimeException(e);
                    }
	            }
	        }; 
	        // run() always returns a Boolean or throws, so this unboxing never sees null.
	        return ((Boolean)tx.execute()).booleanValue();
		} finally {
		    closeConnection(conn);
        }
	}

	/**
	 * @param softwareModuleId the id of the module to install
	 * @param deviceId the device to install to
	 * @param ignoreFunctionalRequirements
	 * @return true if the selected software installable can be installed on the
	 * specified device, false if not
	 */
	public boolean validateAggregatedRequirements(final int softwareModuleId,
								 		final int deviceId, 
										final boolean ignoreFunctionalRequirements)
	{
		Connection conn = getConnection();
		try {
			RetriableTransaction tx = new RetriableTransaction(){
	            public Object run()
	            {
	            	try {
                        // This is the same check as validateRequirements, but no installable id is
                        // supplied.
                        return new Boolean( SoftwareManager.validateRequirements(conn, softwareModuleId, null, deviceId, ignoreFunctionalRequirements, (Collection) null) );
                    } catch (ObjectNotFoundException e) {
                        throw new RuntimeException(e);
                    }
	        	}
	        }; 
	        return ((Boolean)tx.execute()).booleanValue();
		} finally {
		    closeConnection(conn);
        }
	}

	/**
	 * @param softwareModuleId the id of the module to install
	 * @param softwareInstallableId installable id to use for the install
	 * @param deviceId the device to install to
	 * @param ignoreFunctionalRequirements
	 * @param additionalModules
	 * @return true if the selected software installable can be installed on the
	 * specified device, false if not
	 */
	public boolean validateRequirements(Connection conn,
	 									final int softwareModuleId,
	 									Integer softwareInstallableId,
				   				 		int deviceId,
										boolean ignoreFunctionalRequirements,
										SoftwareModule[] additionalModules)
	{
		// This overload does not open, commit or close anything, because the caller owns conn and
		// its transaction. Functional requirements are checked first, and a failure returns false
		// before canInstallSoftware runs. With ignoreFunctionalRequirements set,
		// canInstallSoftware alone decides.
		RequirementsValidator validator = RequirementsValidator.getInstance();

		if ( !ignoreFunctionalRequirements )
		{
			SoftwareModule softModule = SoftwareModule.findTypedModuleById(conn, false, softwareModuleId);
			// Only the aggregated unsatisfied requirements of the module are handed to the
			// validator, not every requirement it declares.
			Requirement reqs[] = softModule.getAggregatedUnsatisfiedRequirements(conn);
			boolean result = validator.areRequirementsSatisfied(conn, reqs, deviceId, null, null);
			if (!result) {
				return false;
			}
		}

		return validator.canInstallSoftware(conn, softwareModuleId, softwareInstallableId, deviceId, null);
	  }

	/**
	 * Selects an installable for the given software module and the destination device
	 * @param softwareModuleId the id of the software module involved in the installation
	 * @param deviceId the id of the device on which the module should be installed
	 * @param ignoreFunctionalValidation if true will ignore functional requirement validation
	 * @return the installableId of the selected Installable 
	 */
	public int selectSoftwareInstallable(final int softwareModuleId,
	 							  		 final int deviceId,
	 							  		 final boolean ignoreFunctionalValidation)
	{
		Connection conn = getConnection();
		try {
			RetriableTransaction tx = new RetriableTransaction(){
	            public Object run()
	            {
	            	try {
                        return new Integer(SoftwareManager.selectSoftwareInstallable(conn,softwareModuleId,deviceId,ignoreFunctionalValidation));
                    } catch (ObjectNotFoundException e) {
                        throw new RuntimeException(e);
                    }
	            }
	        }; 
	        // run() always returns an Integer or throws, so the unboxing never sees null.
	        return ((Integer) tx.execute()).intValue();
		} finally {
		    closeConnection(conn);
        }
	}
	
	/**
	 * Returns the id chosen by SoftwareManager. A missing object surfaces as a RuntimeException,
	 * not as a sentinel value.
	 */
	public int selectSoftwareInstallationMechanismId(final int softwareModuleId, 
			final int deviceId, final boolean ignoreFunctionalValidation)
	{
		Connection conn = getConnection();
		try {
			RetriableTransaction tx = new RetriableTransaction(){
				public Object run()
				{
					try {
						return new Integer( SoftwareManager.selectSoftwareInstallationMechanismId(conn, softwareModuleId, deviceId, ignoreFunctionalValidation));
					} catch (ObjectNotFoundException e) {
						throw new RuntimeException(e);
					}
				}
			}; 
			return ((Integer)tx.execute()).intValue();
		} finally {
			closeConnection(conn);
		}
	}
	
	
	
	/**
	 * Validates functional requirements. 
	 * @param softwareModuleId id of the required Software Module
	 * @param deviceId destination device
	 * @param additionalCapabilities a collection of Additional SoftwareCapabilities that should be
	 * taken into account when validating 
	 * @return true if all the functional requirements are satisfied by the destination 
	 */
	public boolean validateFunctionalRequirements(final int softwareModuleId, final int deviceId, 
											final Collection additionalCapabilities)
	{
		Connection conn = getConnection();
		try {
			RetriableTransaction tx = new RetriableTransaction(){
				public Object run()
				{
					return new Boolean(SoftwareManager.validateFunctionalRequirements(conn,softwareModuleId,deviceId,additionalCapabilities));
				}
			}; 
			return ((Boolean) tx.execute()).booleanValue();
		} finally {
			closeConnection(conn);
		}
	}
	
	/**
	 * Copy SAPs defined in a source image to a managed system
	 *
	 */
	public void copySourceImageSAPsToManagedSystem(final int imageId, final int managedSystemId) throws SQLException
	{
		Connection conn = getConnection();
		try {
			new RetriableTransaction(){
	            public Object run()
	            {
					try {
		    			// The access failure and the SQL failure are both wrapped. Callers
		    			// therefore get a RuntimeException from this step, while SQLException can
		    			// still come from commit().
		    			ProtocolEndPoint.copySAPs(conn, imageId, managedSystemId);
	                } catch (DcmAccessException e) {
	                    throw new RuntimeException(e);
	                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
	                return null;
	            }
	        }.execute();
	        conn.commit();
		} finally {
		    closeConnection(conn);
        }
	}
	
	/**
	 * Copy requirements from one image to another.
	 * @param imageId id of the image whose requirements are to be copied
	 * @param newImageId id of the image where the requirements will be copied
	 * @throws SQLException 
	 */
	public void copySourceImageReqsToDestImage(final int imageId, final int newImageId) throws SQLException 
	{
		Connection conn = getConnection();
		try {
			new RetriableTransaction(){
	            public Object run()
	            {
					try {
		    			SoftwareManager.copySourceImageReqsToDestImage(conn, imageId, newImageId);
	                } catch (ObjectNotFoundException e) {
	                    throw new RuntimeException(e);
	                }
	                return null;
	            }
	        }.execute();
	        conn.commit();
		} finally {
		    closeConnection(conn);
        }
	}
	
	/**
	 * Copy properties from one image to another.
	 * @param imageId id of the image whose properties are to be copied
	 * @param newImageId id of the image where the properties will be copied
	 * @throws SQLException 
	 */
	public void copySourceImagePropertiesToDestImage(final int imageId, final int newImageId) throws SQLException
	{		
		Connection conn = getConnection();
		try {
			new RetriableTransaction(){
	            public Object run()
	            {
					// No checked exceptions are caught here, so only unchecked failures can escape
					// run() before the commit.
					SoftwareManager.copySourceImagePropertiesToDestImage(conn,imageId,newImageId);
	                return null;
	            }
	        }.execute();
	        conn.commit();
		} finally {
		    closeConnection(conn);
        }
	}
	
	/**
	 * Copy Workflow Implementations from one image to another.
	 * @param imageId id of the image whose WIs are to be copied
	 * @param newImageId id of the image where the WIs will be copied
	 * @throws SQLException 
	 */
	public void copySourceImageWorkflowsToDestImage(final int imageId,final int newImageId) throws SQLException 
	{
		Connection conn = getConnection();
		try {
			new RetriableTransaction(){
	            public Object run()
	            {
					SoftwareManager.copySourceImageWorkflowsToDestImage(conn,imageId,newImageId);
	                return null;
	            }
	        }.execute();
	        conn.commit();
		} finally {
		    closeConnection(conn);
        }
	}

	
	/**
	 * @param installableId
	 * @param destinationDeviceId
	 * @param checkOptionalRequirements
	 * @return true if requirements for the specified software installable can be satisfied by the specified destination device
	 */
	public boolean areInstallableHardwareRequirementsSatisfied(final int installableId, 
																 final int destinationDeviceId,
																 final boolean checkOptionalRequirements)
	{
		Connection conn = getConnection();
		try {
			RetriableTransaction tx = new RetriableTransaction(){
	            public Object run()
	            {
					return new Boolean(SoftwareManager.areInstallableHardwareRequirementsSatisfied(conn,installableId,destinationDeviceId,checkOptionalRequirements));
	            }
	        }; 
	        return ((Boolean) tx.execute()).booleanValue();
		} finally {
		    closeConnection(conn);
        }
		
	}
	
	/**
	 * Validates the installation requirements of an installable. 
	 * @param softwareModuleId the id of the module to install
	 * @param installableId the id of the software installable
	 * @param deviceId destination device
	 * @param additionalCapabilities a collection of Additional SoftwareCapabilities that should be
	 * taken into account when validating
	 * @return true if the requirements are satisfied by the destination 
	 */
			
	public boolean validateInstallationRequirements(final int softwareModuleId, final int installableId, final int deviceId,
												final Collection additionalCapabilities)
	{
		Connection conn = getConnection();
		try {
			RetriableTransaction tx = new RetriableTransaction(){
	            public Object run()
	            {
					return new Boolean(SoftwareManager.validateInstallationRequirements(conn, installableId, deviceId, additionalCapabilities));
	            }
	        }; 
	        return ((Boolean) tx.execute()).booleanValue();
		} finally {
		    closeConnection(conn);
        }
	}
	
	/**
	 * @param paramName
	 * @return the value of the template parameter with the given name
	 */
	public String getTemplateParamValueByName(final String paramName) {
		// This connection comes from ConnectionManager rather than the inherited getConnection(),
		// and it is released through ConnectionManager.closeConnection so that both calls use the
		// same source.
		Connection conn = ConnectionManager.getConnection();
		try {
			RetriableTransaction tx = new RetriableTransaction(){
	            public Object run()
	            {
					try {
                        return SoftwareManager.getTemplateParamValueByName(conn, paramName);
                    } catch (ObjectNotFoundException e) {
                        throw new RuntimeException(e);
                    }
				}
	        }; 
	        return (String)tx.execute();
		} finally {
		    ConnectionManager.closeConnection(conn);
        }
	}

	/**
	 * @param paramId
	 * @return the value of the template parameter with the given id
	 */
	public String getTemplateParamValueById(final int paramId) {
		Connection conn = ConnectionManager.getConnection();
		try {
			RetriableTransaction tx = new RetriableTransaction(){
	            public Object run()
	            {
					try {
                        return  SoftwareManager.getTemplateParamValueById(conn, paramId);
                    } catch (ObjectNotFoundException e) {
                        throw new RuntimeException(e);
                    }
	            }
	        }; 
	        return (String)tx.execute();
		} finally {
		    ConnectionManager.closeConnection(conn);
        }
	}

	/**
	 * Finds the stack id (software module id of a stack module) for the given cluster
	 * @param clusterId the id of the cluster
	 * @return the id of the stack module associated to the specified cluster
	 */
	public Integer getStackIdForCluster(final int clusterId)
	{
		Connection conn = getConnection();
		try {
			RetriableTransaction tx = new RetriableTransaction(){
	            public Object run()
	            {
					try {
                        return SoftwareManager.getStackIdForCluster(conn, clusterId);
                    } catch (ObjectNotFoundException e) {
                        throw new RuntimeException(e);
                    }
	            }
	        }; 
	        // The stack id stays boxed, so whatever run() yields, including null, reaches the
	        // caller unchanged.
	        return (Integer)tx.execute();
		} finally {
		    closeConnection(conn);
        }
	}
	/**
	 * Checks if a particular Patch is needed for a system.
	 * @param patchId the id of the module representing the patch
	 * @param deviceId the id of the device
	 * @return true if the patch needs to be installed on the system, false if not
	 */
	public boolean isPatchRecommendedForSystem(final int patchId, final int deviceId)
	{
		Connection conn = getConnection();
		try {
			RetriableTransaction tx = new RetriableTransaction(){
	            public Object run()
	            {
	            	return SoftwareRecommendationsManager.isModuleNeededForSystem( conn, patchId, deviceId );
	            }
	        }; 
	        // The result of isModuleNeededForSystem is cast to Boolean and unboxed, so it must be
	        // a non-null Boolean. A null would throw NullPointerException here.
	        return ((Boolean)tx.execute()).booleanValue();
		} finally {
		    closeConnection(conn);
        }
	}

	/**
	 * Rebuilds the patch applicability cache and forces a computation of the
	 * built-in recommendations.
	 * @throws SQLException 
	 */
    public void updateInternalRecommendations() throws SQLException 
    {
		Connection conn = getConnection();
		try {
			new RetriableTransaction(){
	            public Object run()
	            {
					try {
                        // The applicability cache is rebuilt before the recommendations are
                        // recomputed. Both steps share one connection and one commit, and the
                        // commit is reached only when both succeed.
                        PatchManager.buildApplicabilityCache(conn);
                        SoftwareRecommendationsManager.updateInternalRecommendations( conn );
                    } catch (DataCenterException e) {
                        throw new RuntimeException(e);
                    }
	                return null;
	            }
	        }.execute();

			conn.commit();
		} finally {
		    closeConnection(conn);
        }
    }

    /**
     * @param softwareModuleId
     * @param installMechanismId
     * @throws SQLException 
     */
    public void recalculateInstallMechanismPriority(final int softwareModuleId, final int installMechanismId) throws SQLException  {
        Connection conn = getConnection();
		try {
			new RetriableTransaction(){
	            public Object run()
	            {
					try {
                        SoftwareManager.recalculateInstallMechanismPriority(conn, softwareModuleId, installMechanismId);
                    } catch (ObjectNotFoundException e) {
                        throw new RuntimeException(e);
                    }
	                return null;
	            }
	        }.execute();

			conn.commit();
		} finally {
		    closeConnection(conn);
        }
    }

}
