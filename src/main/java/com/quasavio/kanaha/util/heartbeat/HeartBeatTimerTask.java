/*
 * Logs one fixed code at INFO each time a Timer runs it. The code string is the bundle key, and
 * when the bundle lacks that key the key itself is logged.
 */
package com.quasavio.kanaha.util.heartbeat;

import java.util.TimerTask;

import com.quasavio.kanaha.util.logging.TIOLogger;

/**
 * Timer task that logs its message code each time it runs, to show that the process is alive.
 */
public class HeartBeatTimerTask extends TimerTask {

    private static TIOLogger log = TIOLogger.getTIOLogger(HeartBeatTimerTask.class);

    private final String messageCode;

    public HeartBeatTimerTask(String messageCode) {
        this.messageCode = messageCode;
    }

    public void run() {
        log.infoMessage(messageCode);
    }
}
