package com.ibm.tivoli.orchestrator.de.expressionevaluator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.tivoli.orchestrator.de.engine.IndexOutOfBoundException;
import com.ibm.tivoli.orchestrator.de.engine.NoSuchVariableException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ExpressionEvaluatorTest {

    private static String eval(String expression) {
        // Rebuilt for each call, and passed as map entries rather than as the map.
        Map vars = new HashMap();
        vars.put("i", "1");
        vars.put("hosts[0]", "a");
        vars.put("hosts[1]", "b");
        Collection entries = vars.entrySet();
        return ExpressionEvaluator.evaluateString("Variable", expression, entries, 7);
    }

    @Test
    public void literalsVariablesAndElements() {
        assertEquals("x y", eval("\"x y\""));
        assertEquals("42", eval("42"));
        // i is "1", so hosts[i] reads hosts[1], which is "b".
        assertEquals("b", eval("hosts[i]"));
        assertEquals("a", eval("hosts[0]"));
    }

    @Test
    public void errors() {
        try {
            // Only indexes 0 and 1 exist.
            eval("hosts[2]");
            fail();
        } catch (IndexOutOfBoundException e) {
            assertEquals(7, e.getSourceLine());
        }
        try {
            eval("disks[0]");
            fail();
        } catch (NoSuchVariableException e) {
            // The first message parameter is the array name without its index.
            assertEquals("disks", e.getMessageParameters()[0]);
        }
        try {
            eval("i +");
            fail();
        } catch (ExpressionEvaluationException e) {
            // The second message parameter is the whole expression text.
            assertEquals("i +", e.getMessageParameters()[1]);
        }
    }
}
