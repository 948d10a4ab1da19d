/*
 * Sends a text message through JMSConnectionBundle and checks that it arrives, once over a topic
 * to a subscriber and once over a queue to a synchronous receiver. In the topic case the
 * subscriber is listening before the send. In the queue case the message is sent and the bundle
 * disconnected before anything reads it, since the queue holds it. Both tests close their ends in
 * finally and then check isClosed.
 */
package com.quasavio.kanaha.util.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quasavio.kanaha.jms.JMSDestination;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.jms.TextMessage;

import org.junit.Test;

public class JMSConnectionBundleTest {

    @Test
    public void deployResultReachesTopicSubscriber() throws Exception {
        final BlockingQueue received = new LinkedBlockingQueue();
        DeployResultTopicSubscriber subscriber = new DeployResultTopicSubscriber() {
            public void onMessage(Message msg) {
                received.add(msg);
            }
        };
        // init and then start must both run before the bundle sends, or the subscriber is not yet
        // receiving.
        subscriber.init();
        subscriber.start();
        JMSConnectionBundle bundle = new JMSConnectionBundle(JMSDestination.DE_OUTPUT_TOPIC_HIGH_LEVEL);
        try {
            TextMessage message = bundle.createTextMessage();
            message.setText("request 42 done");
            bundle.sendMessage(message);
            // poll waits at most ten seconds and returns null on a timeout; getText on that null
            // then throws and fails the test.
            assertEquals("request 42 done", ((TextMessage) received.poll(10, TimeUnit.SECONDS)).getText());
        } finally {
            bundle.disconnect();
            subscriber.close();
        }
        assertTrue(subscriber.isClosed());
    }

    @Test
    public void queuedRequestReachesSynchReceiver() throws Exception {
        JMSDestination queue = JMSDestination.DE_PRIVATE_QUEUE;
        JMSConnectionBundle bundle = new JMSConnectionBundle(queue);
        TextMessage message = bundle.createTextMessage();
        message.setText("deploy 7");
        bundle.sendMessage(message);
        bundle.disconnect();

        JMSQueueSynchReceiver receiver = new JMSQueueSynchReceiver(queue.getConnectionFactoryJNDIName(), queue.getNameJNDI(), true);
        try {
            Message got = null;
            // Tries up to 100 times, 100 ms apart, about ten seconds in all, because receiveNoWait
            // returns null while nothing has arrived yet.
            for (int i = 0; got == null && i < 100; i++) {
                got = receiver.receiveNoWait();
                if (got == null) {
                    Thread.sleep(100);
                }
            }
            assertEquals("deploy 7", ((TextMessage) got).getText());
        } finally {
            receiver.close();
        }
        assertTrue(receiver.isClosed());
    }
}
