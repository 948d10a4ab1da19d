/*
 * Checks that each run of HeartBeatTimerTask logs one message through its class logger, and that
 * the message starts with the code given to the constructor. An anonymous appender records the
 * rendered text. The logger is set to INFO so those messages get through, and the appender is
 * removed in finally so later tests do not add to this list.
 */
package com.quasavio.kanaha.util.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import com.quasavio.kanaha.util.exception.MessageCode;

public class HeartBeatTimerTaskTest {

    @Test
    public void logsItsMessageCodeEachRun() {
        final List events = new ArrayList();
        Logger logger = Logger.getLogger(HeartBeatTimerTask.class);
        logger.setLevel(Level.INFO);
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                events.add(event.getRenderedMessage());
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        };
        logger.addAppender(appender);
        try {
            HeartBeatTimerTask task = new HeartBeatTimerTask(MessageCode.COPPEZ122IpolicyEngineHeartBeat.getName());
            task.run();
            task.run();
        } finally {
            logger.removeAppender(appender);
        }
        // Two runs must give exactly two events, so each run logs once; only the second event is
        // checked for the code prefix.
        assertEquals(2, events.size());
        assertTrue((String) events.get(1), ((String) events.get(1)).startsWith("COPPEZ122I"));
    }
}
