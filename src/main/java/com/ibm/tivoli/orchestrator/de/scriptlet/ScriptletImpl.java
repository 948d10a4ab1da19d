/*
 * Builds an expect program for a workflow scriptlet instruction, runs it, and writes the results
 * back into the workflow's call stack. Each public entry point first reads the instruction's
 * operands (script, language, target, credentialskey, timeout, variables) and the stack frame's
 * public variables over one connection. It then builds the program from a header file, an optional
 * protocol login, the published variables, the language-specific script part, an optional logout
 * and a footer. It closes that connection before handing the text to execute. execute runs it
 * through ExpectRunner, records stdout, stderr and scriptlet log messages, rethrows any exception
 * the script reported, and stores variable changes on the frame. The static DAO and DTO factory
 * are the only shared state; connections are opened per step and always closed in finally blocks.
 */
package com.ibm.tivoli.orchestrator.de.scriptlet;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.dao.CallStackDAOBean;
import com.ibm.tivoli.orchestrator.de.dao.PersistentStateException;
import com.ibm.tivoli.orchestrator.de.dto.CallStackFrame;
import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.InvocationParameterOperand;
import com.ibm.tivoli.orchestrator.de.dto.ScriptOperand;
import com.ibm.tivoli.orchestrator.de.dto.StringOperand;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionLog;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowExecutionLogDetail;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.ibm.tivoli.orchestrator.de.engine.IndexOutOfBoundException;
import com.ibm.tivoli.orchestrator.de.engine.NoDefaultExecuteSAPException;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchVariableException;
import com.ibm.tivoli.orchestrator.de.engine.WorkflowExecutionLogger;
import com.ibm.tivoli.orchestrator.de.engine.WorkflowThrownException;
import com.ibm.tivoli.orchestrator.de.expressionevaluator.ExpressionEvaluationException;
import com.ibm.tivoli.orchestrator.de.expressionevaluator.ExpressionEvaluator;
import com.ibm.tivoli.orchestrator.de.util.ReflectionHelper;
import com.quasavio.ejb.resource.CredentialsManagerProxy;
import com.quasavio.kanaha.datacentermodel.ApplicationProtocol;
import com.quasavio.kanaha.datacentermodel.DcmObjectId;
import com.quasavio.kanaha.datacentermodel.DefaultProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.DeviceOperationType;
import com.quasavio.kanaha.datacentermodel.KanahaComponent;
import com.quasavio.kanaha.datacentermodel.ManagedSystem;
import com.quasavio.kanaha.datacentermodel.PasswordCredentials;
import com.quasavio.kanaha.datacentermodel.ProtocolEndPoint;
import com.quasavio.kanaha.datacentermodel.UCFactory;
import com.quasavio.kanaha.datacentermodel.UserCredentials;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.PathHelper;
import com.quasavio.kanaha.util.ShellCommandException;
import com.quasavio.kanaha.util.exception.ObjectNotFoundException;
import com.quasavio.kanaha.util.exception.TimeOutException;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ScriptletImpl implements IScriptlet {

	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n"
			+ "5724-F75\n"
			+ "(C) Copyright IBM Corp.  2003, 2004, 2005\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights -Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Shared by every instance and every call; the class keeps no per-instance state, so instances
	 * are interchangeable.
	 */
	private static final CallStackDAOBean stackDAO = new CallStackDAOBean();
	private static final DTOFactory dtos = new DTOFactoryImpl();
	
	/**
	 * Prefix for reflective protocol lookup in getProtocol: a protocol named "ABC" is loaded as
	 * this package name followed by ".ABC".
	 */
	private static final String PACKAGENAME = ScriptletImpl.class.getPackage().getName();
	
	static final Logger log = Logger.getLogger(ScriptletImpl.class.getName());
	
	/**
	 * Key of the deployment engine configuration property read by isDeploymentEngineDebugMode; the
	 * comparison there is case-insensitive against "true".
	 */
	private static String DEBUG_PROPERTY_NAME = "debug";

    /**
     * Milliseconds per second, used by getScriptletTimeout to turn the timeout operand from
     * seconds into the milliseconds that ExpectRunner receives.
     */
    private static final int _ONE_SECOND = 1000;

	/**
	 * @see com.ibm.tivoli.orchestrator.de.scriptlet.IScriptlet#extract(long, int, java.lang.String)
	 */
	public String extract(long instructionId, int sapId, String dir) {
		// Finds the instruction's "script" and "language" operands and writes the script source
		// into dir through the language handler. It returns whatever saveScript returns, which
		// executeLocal treats as the file name inside that directory.
		long startTime=System.currentTimeMillis();
		Connection conn = getConnection();
		try {
			ScriptOperand script = dtos.getScriptOperandDto().findByInstructionIdAndName(conn, instructionId, "script");
			StringOperand language = dtos.getStringOperandDto().findByInstructionIdAndName(conn, instructionId, "language");
			Language lang = getLanguage(conn, sapId, language.getStringValue());
			return lang.saveScript(dir, script.getScriptSource());
		} catch (SQLException e) {
			throw new PersistentStateException(e);
		} finally {
			closeConnection(conn);
			log.debug("extract duration:"+(System.currentTimeMillis()-startTime));
		}
	}

	/**
	 * @see com.ibm.tivoli.orchestrator.de.scriptlet.IScriptlet#getExecuteSapId(int)
	 */
	public int getExecuteSapId(int targetId) {
		long startTime =System.currentTimeMillis();
		Connection conn = getConnection();
		try {
			// Throws NoDefaultExecuteSAPException when the target has no default execute-command
			// endpoint, rather than returning a sentinel id.
			return findExecuteSAP(conn, targetId);
		} catch (SQLException e) {
			throw new PersistentStateException(e);
		} finally {
			closeConnection(conn);
			log.debug("getExecuteSapId duration:"+(System.currentTimeMillis()-startTime));
		}
	}

	/**
	 * @see com.ibm.tivoli.orchestrator.de.scriptlet.IScriptlet#executeRemote(long, long, java.lang.String, java.lang.String)
	 */
	public void executeRemote(long instructionId, long stackFrameId, String targetDir, String targetScript) throws DeploymentException {
		long startTime = System.currentTimeMillis();
		Connection conn = getConnection();
		// The program text is collected here and run only after the database connection is closed,
		// so no connection is held while the script runs.
		StringBuffer expect = new StringBuffer(1000);
		Integer timeout;
		try {
			InvocationParameterOperand target = dtos.getInvocationParameterOperandDto().findByInstructionIdAndName(conn, instructionId, "target");
			StringOperand language = dtos.getStringOperandDto().findByInstructionIdAndName(conn, instructionId, "language");
			InvocationParameterOperand credentialsKeyOperand = dtos.getInvocationParameterOperandDto().findByInstructionIdAndName(conn, instructionId, "credentialskey");
			InvocationParameterOperand timeoutOperand = dtos.getInvocationParameterOperandDto().findByInstructionIdAndName(conn, instructionId, "timeout");
			Collection publicVariables = stackDAO.getPublicVariables(conn, stackFrameId);
			timeout = getScriptletTimeout(timeoutOperand, publicVariables);
			// With no credentialskey operand this yields "default", the same key getRunAsUser
			// falls back to.
			String credentialsKey = getCredentialsKey(credentialsKeyOperand, publicVariables);
	
			List scriptletActualParams = getScriptParameters(conn, instructionId);
	
			int targetId = getTargetId(target, publicVariables);
			int sapId = findExecuteSAP(conn, targetId);
			Protocol protocol = getProtocol(conn, sapId);
	
			PasswordCredentials runAsUser = getRunAsUser(conn, sapId, credentialsKey);
			// Order matters: header, login, wfvars array, language execute command, logout,
			// footer; the variables must be defined after login and before the script that reads
			// them.
			expect.append(ScriptletUtil.loadScriptletFile("header.expect"));
			expect.append(protocol.login(conn, sapId, credentialsKey));
			expect.append(toExpectArray(getPublishedVariables(conn, stackFrameId, scriptletActualParams)));
			// When no run-as credentials exist, null user name and password are passed and the
			// language handler decides how to run without a specific user.
			expect.append(getLanguage(conn, sapId, language.getStringValue()).execute(targetDir, targetScript, 
				(runAsUser == null ? null : runAsUser.getUsername()),
				(runAsUser == null ? null : runAsUser.getPassword())));
			expect.append(protocol.logout());

			expect.append(ScriptletUtil.loadScriptletFile("footer.expect"));
			conn.commit();
		} catch (SQLException e) {
			throw new PersistentStateException(e);
		} catch (IOException e) {
			throw new DeploymentException(DEErrorCode.COPDEX041EunexpectedDeploymentError, e.getMessage(), e);
		} finally {
			closeConnection(conn);
		}
		// Runs outside the try/finally above, so the build connection is already closed; failures
		// from here are not wrapped.
		execute(stackFrameId, expect.toString(), timeout);
		log.debug("executeRemote duration:"+(System.currentTimeMillis()-startTime));
	}
	/**
	 * Collects the local names of all "variables" operands in the order the DTO returns them.
	 * Operands without a local name are skipped and duplicates are kept; the result is an empty
	 * list when there are none.
	 */
	private List getScriptParameters(Connection conn, long instructionId) {
		List result = new ArrayList();
		try {
			Iterator paramIter = dtos.getInvocationParameterOperandDto().findManyByInstructionIdAndName(conn, instructionId, "variables").iterator();
			while (paramIter.hasNext()) {
				InvocationParameterOperand param = (InvocationParameterOperand) paramIter.next();
				if (param.getLocalName() != null) {
					result.add(param.getLocalName());
				}
			}
			return result;
		} catch (SQLException e) {
			throw new PersistentStateException(e);
		}
	}

	/**
	 * Creates an instance of the class that provides access to the
	 * protocol.
	 * 
	 * @param conn The db connection to be used
	 * @param sapId the sapId to look for a protocol
	 * @return An instance of a class that provides access to the
	 * 			protocol.
	 * @throws SQLException
	 * @throws DeploymentException
	 */
	private Protocol getProtocol(Connection conn, int sapId) throws SQLException, DeploymentException {
		// The endpoint's application protocol name must match a Protocol class in this package,
		// since it is instantiated reflectively by that name.
		ProtocolEndPoint sap = ProtocolEndPoint.findById(conn, sapId);
		ApplicationProtocol proto = ApplicationProtocol.findById(conn, sap.getAppProtocolId());
		
		// the default class to load
        return (Protocol) ReflectionHelper.newInstance(PACKAGENAME+"."+proto.getName());
	}

	/**
	 * Creates an instance of the class the provides access to the
	 * language
	 * 
	 * @param conn The db connection to be used
	 * @param sapId the sapId to look for a protocol
	 * @param language the name of the language
	 * @return An instance of a class the provides access to the
	 * 			language
	 * @throws SQLException
	 * @throws DeploymentException
	 */
	private Language getLanguage(Connection conn, int sapId, String language) throws SQLException, DeploymentException {
		// Ignores conn and sapId: every language name maps to a DefaultLanguage, so the endpoint
		// never affects how scripts are saved or run.
		return new DefaultLanguage(language);
	}

	/**
	 * Evaluates the target operand against the variables and returns the target device id.
	 * 
	 * @param target
	 * @param vars
	 * @return the target device id
	 * @throws ExpressionEvaluationException
	 * @throws NoSuchVariableException
	 * @throws IndexOutOfBoundException
	 */
	private int getTargetId(InvocationParameterOperand target, Collection vars) throws ExpressionEvaluationException, NoSuchVariableException, IndexOutOfBoundException {
		// With no expression the operand is a plain variable reference: it is evaluated under the
		// label "Variable" with the local name as the expression. Otherwise the local name is the
		// label and the expression is evaluated. For example, localName "host" with no expression
		// evaluates ("Variable", "host").
		String l = target.getExpression() == null ? "Variable" : target.getLocalName();
		String e = target.getExpression() == null ? target.getLocalName() : target.getExpression();
		String str = ExpressionEvaluator.evaluateString(l, e, vars, -1);
		// The evaluated text must be a decimal integer; anything else makes Integer.parseInt throw
		// NumberFormatException.
		return Integer.parseInt(str);
	}

	private String getCredentialsKey(InvocationParameterOperand credentialsKeyOperand, Collection vars)
			throws ExpressionEvaluationException,
			NoSuchVariableException,
			IndexOutOfBoundException {
		// A missing operand means the "default" credentials key, so later lookups always get a
		// non-null key from here.
		if (credentialsKeyOperand == null) {
			return "default";
		}
		// Same label/expression rule as getTargetId: no expression means the local name is read as
		// a variable reference.
		String l = credentialsKeyOperand.getExpression() == null ? "Variable" : credentialsKeyOperand.getLocalName();
		String e = credentialsKeyOperand.getExpression() == null ? credentialsKeyOperand.getLocalName() : credentialsKeyOperand.getExpression();
		return ExpressionEvaluator.evaluateString(l, e, vars, -1);
	}

	/**
	 * @see com.ibm.tivoli.orchestrator.de.scriptlet.IScriptlet#getTargetId(long, long)
	 */
	public int getTargetId(long instructionId, long stackFrameId) throws ExpressionEvaluationException, NoSuchVariableException, IndexOutOfBoundException {
		// Public form of the target lookup: loads the "target" operand and the frame's public
		// variables, then applies the private evaluation rule above.
		long startTime = System.currentTimeMillis();
		Connection conn = getConnection();
		try {
			InvocationParameterOperand target = dtos.getInvocationParameterOperandDto().findByInstructionIdAndName(conn, instructionId, "target");
			Collection publicVariables = stackDAO.getPublicVariables(conn, stackFrameId);
			return getTargetId(target, publicVariables);
		} catch (SQLException e) {
			throw new PersistentStateException(e);
		} finally {
			closeConnection(conn);
			log.debug("getTargetId duration:"+(System.currentTimeMillis()-startTime));
		}
		
	}

	/**
	 * @see com.ibm.tivoli.orchestrator.de.scriptlet.IScriptlet#getLocalId()
	 */
	public int getLocalId() {
		long startTime =System.currentTimeMillis();
		Connection conn = getConnection();
		try {
			// Returns the id of the server this engine runs on, as reported by Protocol; the
			// connection is always closed and the duration logged, even on failure.
			return Protocol.getLocalServerId(conn);
		} finally {
			closeConnection(conn);
			log.debug("getLocalId duration:"+(System.currentTimeMillis()-startTime));
		}
	}

	private void closeConnection(Connection conn) {
		// All connection handling goes through ConnectionManager so each helper pairs one
		// getConnection with one closeConnection.
		ConnectionManager.closeConnection(conn);
	}

	private Connection getConnection() {
		return ConnectionManager.getConnection();
	}

	/**
	 * Finds the execute sap
	 * 
	 * @param conn The db connection to use
	 * @param targetId The target device id
	 * @return sapId
	 * @throws SQLException
	 */
	private int findExecuteSAP(Connection conn, int targetId) throws SQLException {
		// Only the target's default endpoint for the EXECUTE_COMMAND operation type counts; other
		// endpoints on the device are not considered.
		int optypeId = DeviceOperationType.EXECUTE_COMMAND.getId();
		DefaultProtocolEndPoint sap = ManagedSystem.getDefaultProtocolEndPointByOpertionType(conn, targetId, optypeId);
		if (sap == null) {
			// No default execute endpoint is an error rather than a null result, so callers can
			// rely on a valid id.
			throw new NoDefaultExecuteSAPException(targetId);
		}
		return sap.getDefaultEndPointId();
	}

	/**
	 * Finds the LOCAL-EXEC application protocol for a local id
	 * 
	 * @param conn The db connection to use
	 * @param targetId The target device id
	 * @return the LOCAL-EXEC protocol end point, or null if there is none
	 * @throws SQLException
	 */
	private ProtocolEndPoint findLocalExecSAP(Connection conn, int targetId) throws SQLException {
		// Looks up the "LOCAL-EXEC" application protocol by name; when the host has several
		// matching endpoints, the first in the collection's iteration order is used.
		Collection saps = ManagedSystem.getProtocolEndPointsByAppProtocolAndHost(conn, targetId, ApplicationProtocol.findByName(conn, "LOCAL-EXEC").getId(), true);
		if (saps == null || saps.size() == 0) {
			return null;
		}
		return (ProtocolEndPoint) saps.iterator().next();
	}

	/**
	 * Gets a map of variables
	 * 
	 * @param stackFrameId 
	 * @param conn The db connection to use
	 * @param params A list of Strings representing the variable names to map
	 * @return Map of variable names and their values. 
	 */
	private Map getPublishedVariables(Connection conn, long stackFrameId, List params) throws NoSuchVariableException {
		// Each requested name must exist in the frame's public variables, or
		// NoSuchVariableException is thrown. Null values are still put in the map and filtered out
		// later by the expect formatters. Repeated names collapse into one entry.
		Map result = new HashMap();
		CallStackDAOBean stackDAO = new CallStackDAOBean();
		Map vars = stackDAO.getPublicVariablesMap(conn, stackFrameId);
		Iterator varsIter = params.iterator();
		while (varsIter.hasNext()) {
			String var = (String) varsIter.next();
			if (!vars.containsKey(var)) {
				throw new NoSuchVariableException(var);
			}
			String value = (String) vars.get(var);
			result.put(var, value);
		}
		return result;
	}

	/**
	 * Turns a map of variables into an expect array construct
	 * 
	 * @param variables A map of variables to be added to the expect array
	 * @return A String containing an expect array with the map variables.
	 */
	private String toExpectArray(Map variables) {
		// Produces a Tcl "array set wfvars" block of quoted name/value pairs. For example, {a ->
		// x$y} becomes the line "a" "x\$y" between the braces. Null values are left out, and an
		// empty map yields an empty block. Entry order follows the map's key order, not the order
		// of the parameters.
		StringBuffer result = new StringBuffer(100);
		result.append("array set wfvars {\n");
		Iterator varsIter = variables.keySet().iterator();
		while (varsIter.hasNext()) {
			String var = (String) varsIter.next();
			String value = (String) variables.get(var);
			if ( value != null){
				result.append('"').append(var).append('"');
				result.append(' ');
				result.append('"').append(esc(value)).append('"');
				result.append('\n');
			}	
		}
		result.append("}\n");
		return result.toString();
	}

	/**
	 * Turns a map of variables into expect "set" commands
	 * 
	 * @param variables A map of variables to be set
	 * @return A String containing one expect "set" command per non-null variable.
	 */
	private String toExpectVariables(Map variables) {
		// Emits one Tcl set command per non-null variable, so the script reads them as plain
		// variables instead of wfvars array entries. Names are written as they are and only values
		// are escaped; host -> a"b becomes set host "a\"b".
		StringBuffer result = new StringBuffer(100);
		Iterator varsIter = variables.keySet().iterator();
		while (varsIter.hasNext()) {
			String var = (String) varsIter.next();
			String value = (String) variables.get(var);
			if ( value != null){
				result.append("set ").append(var);
				result.append(' ');
				result.append('"').append(esc(value)).append('"');
				result.append('\n');
			}	
		}
		return result.toString();
	}

	/**
	 * Escapes a value so it stays literal inside a Tcl double-quoted string. A backslash goes
	 * before each of " $ [ ] { } \, and carriage return and newline become the two-character
	 * sequences \r and \n. For example, C:\tmp $x becomes C:\\tmp \$x. The value must not be null;
	 * callers check for null first.
	 */
	static String esc(String value) {
		StringBuffer sb = new StringBuffer(value.length());
		char[] c = value.toCharArray();
		for (int i = 0; i < c.length; i++) {
			switch (c[i]) {
				case '\"' :
					{
						sb.append("\\\"");
						break;
					}
				case '$' :
					{
						sb.append("\\$");
						break;
					}
				case '[' :
					{
						sb.append("\\[");
						break;
					}
				case ']' :
					{
						sb.append("\\]");
						break;
					}
				case '{' :
					{
						sb.append("\\{");
						break;
					}
				case '}' :
					{
						sb.append("\\}");
						break;
					}
				case '\\' :
					{
						sb.append("\\\\");
						break;
					}
				case '\r' :
					{
						sb.append("\\r");
						break;
					}
				case '\n' :
					{
						sb.append("\\n");
						break;
					}
				default :
					{
						sb.append(c[i]);
						break;
					}
			}
		}
		return sb.toString();
	}
	
	/**
	 * @see com.ibm.tivoli.orchestrator.de.scriptlet.IScriptlet#executeLocal(long, long)
	 */
	public void executeLocal(long instructionId, long stackFrameId) throws DeploymentException {
		// Obtained with its own short-lived connection before this method opens its main one.
		int localId = getLocalId();
		Connection conn = getConnection();
		StringBuffer expect = new StringBuffer(1000);
		Integer timeout;
		// dirname and filename are used after the try to delete the temporary script. Both are
		// assigned before any code that can reach the second try block.
		String dirname;
		String filename;
		try {
			StringOperand language = dtos.getStringOperandDto().findByInstructionIdAndName(conn, instructionId, "language");
			ScriptOperand script = dtos.getScriptOperandDto().findByInstructionIdAndName(conn, instructionId, "script");
			InvocationParameterOperand timeoutOperand = dtos.getInvocationParameterOperandDto().findByInstructionIdAndName(conn, instructionId, "timeout");
			Collection publicVariables = stackDAO.getPublicVariables(conn, stackFrameId);
			timeout = getScriptletTimeout(timeoutOperand, publicVariables);
	
			List scriptletActualParams = getScriptParameters(conn, instructionId);
	
			// May be null when the local host has no LOCAL-EXEC endpoint; -1 is then passed as the
			// endpoint id to the language and credentials lookups.
			ProtocolEndPoint sap = findLocalExecSAP(conn, localId);
			InvocationParameterOperand credentialsKeyOperand = dtos.getInvocationParameterOperandDto().findByInstructionIdAndName(conn, instructionId, "credentialskey");
			// Unlike executeRemote, a missing operand leaves the key null here; getRunAsUser then
			// substitutes "default".
			String credentialsKey = (credentialsKeyOperand == null ? null : getCredentialsKey(credentialsKeyOperand, publicVariables));
			Language lang = getLanguage(conn, (sap == null ? -1 : sap.getId()), language.getStringValue());
	
			//get the local temporary directory
			dirname = getLocalTemp();
			// The script is saved to the engine's own temp directory and executed in place, so no
			// target login or logout is added below.
			filename = lang.saveScript(dirname, script.getScriptSource());
			
			PasswordCredentials runAsUser = getRunAsUser(conn, (sap == null ? -1 : sap.getId()), credentialsKey);
			// Uses the local header variant and appends no footer, unlike the remote and expect
			// paths.
			expect.append(ScriptletUtil.loadScriptletFile("header.expect_local"));
			expect.append(toExpectArray(getPublishedVariables(conn, stackFrameId, scriptletActualParams)));
			// The directory is converted with PathHelper.convertToCygwinPath before it is embedded
			// in the expect program.
			expect.append(lang.executeLocal(PathHelper.convertToCygwinPath(dirname), filename, 
				(runAsUser == null ? null : runAsUser.getUsername()),
				(runAsUser == null ? null : runAsUser.getPassword())));
			conn.commit();
		} catch (IOException e) {
			throw new DeploymentException(DEErrorCode.COPDEX041EunexpectedDeploymentError, e.getMessage(), e);
		} catch (SQLException e) {
			throw new PersistentStateException(e);
		} finally {
			closeConnection(conn);
		}
		// The saved script file is deleted whether execution succeeds, times out or throws.
		try {
			execute(stackFrameId, expect.toString(), timeout);
		} finally {
			removeLocal(dirname, filename);
		}
	}
	
/*
 * Get the SAP user credential
 * 
 * @param conn	 Database connection
 * @param sapId The SAP Id
 * @param credentialsKey The credentials key, "default" when null
 */
	private static PasswordCredentials getRunAsUser(Connection conn, int sapId, String credentialsKey) {
		// Returns null when the endpoint id matches no endpoint, and callers then run without a
		// specific user.
		ProtocolEndPoint sap = ProtocolEndPoint.findById(conn, sapId);
		if (sap == null) {
			return null;
		}

		CredentialsManagerProxy credentialsMgr = new CredentialsManagerProxy();

		UserCredentials userCredentials = null;
		try {
			// A null key means "default", matching the key getCredentialsKey uses when no operand
			// is given.
			if (credentialsKey == null) {
				credentialsKey = "default";
			}
			userCredentials = credentialsMgr.findCredentialsBySAPAndKey(sap.getId(), credentialsKey);
            return credentialsMgr.findPasswordCredentials(userCredentials.getId());
		} catch (ObjectNotFoundException e1) {
			// no credentials found, run without a specific user
			return null;
		}
	}

	private boolean isDeploymentEngineDebugMode() {
		// Read on every call, so changing the property takes effect on the next scriptlet without
		// a restart.
		String sDebug = UCFactory.newCommonUC().getProperty(DcmObjectId.KANAHA.getId(), KanahaComponent.DEPLOYMENT_ENGINE.getId(), DEBUG_PROPERTY_NAME);
		return ("true".equalsIgnoreCase(sDebug));
	}

	private void execute(long stackFrameId, String expect, Integer timeout) throws DeploymentException {
		if (isDeploymentEngineDebugMode()) {
			// Logs the full generated program, including whatever login commands the protocol
			// inserted.
			log.debug(expect);
		}
		ExpectRunner runner = null;
		//default timeout when there is no user specified timeout.
		if(timeout==null) {
			runner = new ExpectRunner(expect.toString());
		} else {
			runner = new ExpectRunner(timeout.intValue(), expect.toString());
		}
		CallStackFrame frame = null;
		Connection conn = getConnection();
		try {
			// The frame is loaded before the run because its workflow execution thread id is
			// needed to log output, even when the run fails.
			frame = dtos.getCallStackFrameDto().findByPrimaryKey(conn, stackFrameId);
		} catch (SQLException e) {
			throw new PersistentStateException(e);
		} finally {
			closeConnection(conn);
		}
		ScriptletOutput output = null;

		try {
			runner.execute();
			output = runner.getOutput();
		} catch (ShellCommandException e) {
			throw new DeploymentException(e);
		} catch (TimeOutException e) {
            throw new DeploymentException(e);
		} finally {
			logOutput(runner, frame);
		}

		conn = getConnection();
		try {
			Iterator logIter = output.getLogMessages().iterator();
			while (logIter.hasNext()) {
				ScriptletOutput.LogMessage msg = (ScriptletOutput.LogMessage) logIter.next();
				String message = msg.message;
			 	// Messages of 3900 characters or more are cut to their first 3900 characters plus
			 	// "...", so a 5000-character message is stored as 3903 characters. A message of
			 	// exactly 3900 characters also gets the suffix.
			 	if (msg.message != null && msg.message.length() >= 3900) {
					message = msg.message.substring(0, 3900)+"...";
				}
				WorkflowExecutionLogDetail detail = new WorkflowExecutionLogDetail("message", message, false);
				WorkflowExecutionLogger.log(conn, frame.getWorkflowExecutionThreadId(), WorkflowExecutionLog.getLogLevel(msg.level), WorkflowExecutionLog.NULL_RECORD_TYPE, "Scriptlet log message", new WorkflowExecutionLogDetail[] { detail });
			}
			// Log messages are committed before the reported-exception check, so they persist even
			// when the workflow exception is thrown next.
			conn.commit();

			ScriptletOutput.ExceptionInfo exception = output.getExceptionInfo();
			if (exception != null) {
				// An exception reported by the script becomes a workflow exception. Variable
				// changes are then not written back, because the next statements are skipped.
				throw new WorkflowThrownException(exception.exception, exception.message);
			}

			// Applies the script's variable changes to the frame's public variables only after a
			// run that reported no exception.
			stackDAO.setPublicVariableValues(conn, stackFrameId, output.getVariableChanges());
			conn.commit();
		} catch (SQLException e) {
			throw new PersistentStateException(e);
		} finally {
			closeConnection(conn);
		}

	}
	private void logOutput(ExpectRunner runner, CallStackFrame frame) {
				Connection conn = getConnection();
				try {
					// Nothing is logged unless both the runner and the frame are present. Stdout
					// and stderr are recorded only when non-empty, and the exit code only when it
					// is non-zero.
					if (runner != null && frame != null) {
						if ((runner.getErrorStreamContent() != null) && (runner.getErrorStreamContent().length() > 0)) {
							WorkflowExecutionLogger.log(conn, frame.getWorkflowExecutionThreadId(), "info", WorkflowExecutionLog.NULL_RECORD_TYPE, "std err:" + runner.getErrorStreamContent());
						}
						if ((runner.getResultStreamContent() != null) && (runner.getResultStreamContent().length() > 0)) {
							WorkflowExecutionLogger.log(conn, frame.getWorkflowExecutionThreadId(), "info", WorkflowExecutionLog.NULL_RECORD_TYPE, "std out:" + runner.getResultStreamContent());
						}	
						if (runner.getExitValue()!= 0){
							WorkflowExecutionLogger.log(conn, frame.getWorkflowExecutionThreadId(), "info", WorkflowExecutionLog.NULL_RECORD_TYPE, "exit code:" + runner.getExitValue() + "");
						}
					}
					// Uses its own connection and commits it, so these entries are stored
					// independently of execute's later log and variable writes.
					conn.commit();
				} catch (SQLException e) {
					throw new PersistentStateException(e);
				} finally {
					closeConnection(conn);
				}
	}

	/**
	 * @see com.ibm.tivoli.orchestrator.de.scriptlet.IScriptlet#executeExpect(long, long)
	 */
	public void executeExpect(long instructionId, long stackFrameId) throws DeploymentException {
		// Computed up front even when a target is given; it is used only for local scripts.
		int localId = getLocalId();
		Connection conn = getConnection();
		StringBuffer expect = new StringBuffer(1000);
		Integer timeout;
		try {
			InvocationParameterOperand target = dtos.getInvocationParameterOperandDto().findByInstructionIdAndName(conn, instructionId, "target");
			InvocationParameterOperand credentialsKeyOperand = dtos.getInvocationParameterOperandDto().findByInstructionIdAndName(conn, instructionId, "credentialskey");
			InvocationParameterOperand timeoutOperand = dtos.getInvocationParameterOperandDto().findByInstructionIdAndName(conn, instructionId, "timeout");
			Collection publicVariables = stackDAO.getPublicVariables(conn, stackFrameId);
			// Unlike executeRemote, the key resolves to "default" when the operand is missing,
			// whether or not there is a target.
			String credentialsKey = getCredentialsKey(credentialsKeyOperand, publicVariables);
			StringOperand language = dtos.getStringOperandDto().findByInstructionIdAndName(conn, instructionId, "language");
			ScriptOperand script = dtos.getScriptOperandDto().findByInstructionIdAndName(conn, instructionId, "script");
			timeout = getScriptletTimeout(timeoutOperand, publicVariables);

			List variables = getScriptParameters(conn, instructionId);

			Protocol protocol = null;
			int sapId;
			// With a target, the script runs on that device's default execute endpoint behind a
			// protocol login. Without one, the local server's execute endpoint is used for the
			// language lookup only, and protocol stays null.
			if (target != null) {
				// login to the device and execute the script
				int targetId = getTargetId(target, publicVariables);
				sapId = findExecuteSAP(conn, targetId);
				protocol = getProtocol(conn, sapId);
			} else {
				// this is a local script
				sapId = findExecuteSAP(conn, localId);
			}
			Language lang = getLanguage(conn, sapId, language.getStringValue());

			Map publishedVariables = getPublishedVariables(conn, stackFrameId, variables);

			expect.append(ScriptletUtil.loadScriptletFile("header.expect"));
			if (target != null) {
				expect.append(protocol.login(conn, sapId, credentialsKey));
			}
			// Variables become Tcl set commands here, while executeRemote and executeLocal publish
			// them through the wfvars array.
			expect.append(toExpectVariables(publishedVariables));
			// The script source is embedded in the expect program itself through the language
			// handler instead of being saved as a file and executed.
			expect.append(lang.getScript(script.getScriptSource()));
			// Logout is added only when a login was added, so local expect scripts run with no
			// protocol wrapping.
			if (target != null) {
				expect.append(protocol.logout());
			}
			expect.append(ScriptletUtil.loadScriptletFile("footer.expect"));
			conn.commit();
		} catch (SQLException e) {
			throw new PersistentStateException(e);
		} catch (IOException e) {
			throw new DeploymentException(DEErrorCode.COPDEX041EunexpectedDeploymentError, e.getMessage(), e);
		} finally {
			closeConnection(conn);
		}
		execute(stackFrameId, expect.toString(), timeout);
	}

	/**
	 * Evaluates the timeout operand, given in seconds, and returns it in milliseconds.
	 * 
	 * @param timeoutOperand
	 * @param vars
	 * @return the timeout in milliseconds, or null if none is given
	 * @throws ExpressionEvaluationException
	 * @throws NoSuchVariableException
	 * @throws IndexOutOfBoundException
	 */
	private Integer getScriptletTimeout(InvocationParameterOperand timeoutOperand, Collection vars) throws ExpressionEvaluationException, NoSuchVariableException, IndexOutOfBoundException {
		if (timeoutOperand == null) {
			return null;
		}
		// Same label/expression rule as the target and credentials operands.
		String l = (timeoutOperand.getExpression() == null ? "Variable" : timeoutOperand.getLocalName());
		String e = (timeoutOperand.getExpression() == null ? timeoutOperand.getLocalName() : timeoutOperand.getExpression());
		String sTimeout = ExpressionEvaluator.evaluateString(l, e, vars, -1);
		// An operand that evaluates to null is treated like a missing operand, and ExpectRunner's
		// default timeout applies.
		if (sTimeout == null) {
			return null;
		}

		// The text must be a decimal integer in seconds, or NumberFormatException is thrown.
		int timeout = new Integer(sTimeout).intValue(); //here timeout is seconds
        // For example, "30" becomes 30000 ms. Values above 2147483 seconds exceed int range when
        // multiplied and wrap around.
        return new Integer(timeout*_ONE_SECOND); //convert to milliseconds
	}

	/**
	 * Returns the local temporary directory.
	 */
	public static String getLocalTemp() {
		long startTime= System.currentTimeMillis();
		// Uses the JVM's java.io.tmpdir property, so the directory is whatever the engine process
		// was started with.
		String result= System.getProperty("java.io.tmpdir");
		log.debug("getLocalTemp duration:"+(System.currentTimeMillis()-startTime));
		return result;
	}

	/**
	 * Deletes the given file from the given directory.
	 */
	public static void removeLocal(String dirname, String filename) {
		long startTime= System.currentTimeMillis();
		// The boolean result of delete is ignored, so a missing file or a failed deletion raises
		// no error.
		new File(dirname, filename).delete();
		log.debug("removeLocal duration:"+(System.currentTimeMillis()-startTime));
	}
}
