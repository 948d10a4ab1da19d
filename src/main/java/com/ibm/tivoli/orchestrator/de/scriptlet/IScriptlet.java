package com.ibm.tivoli.orchestrator.de.scriptlet;

import com.ibm.tivoli.orchestrator.de.engine.IndexOutOfBoundException;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchVariableException;
import com.ibm.tivoli.orchestrator.de.expressionevaluator.ExpressionEvaluationException;
import com.quasavio.kanaha.de.DeploymentException;

/**
 * The scriptlet service of the deployment engine: runs the scriptlet of a workflow instruction
 * locally, on its target device, or inline through expect.
 */
public interface IScriptlet {

    /** Saves the instruction's script under dir and returns the file name. */
    String extract(long instructionId, int sapId, String dir);

    int getExecuteSapId(int targetId);

    void executeRemote(long instructionId, long stackFrameId, String targetDir, String targetScript) throws DeploymentException;

    int getTargetId(long instructionId, long stackFrameId) throws ExpressionEvaluationException, NoSuchVariableException, IndexOutOfBoundException;

    int getLocalId();

    void executeLocal(long instructionId, long stackFrameId) throws DeploymentException;

    void executeExpect(long instructionId, long stackFrameId) throws DeploymentException;
}
