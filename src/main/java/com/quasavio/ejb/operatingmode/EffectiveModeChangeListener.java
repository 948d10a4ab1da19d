/*
 * Carries effective operating-mode change notifications over JMS. On the sending side, Encoder
 * implements the listener interface by packing its four arguments into a MapMessage under the
 * shared key constants and passing it to the inherited deliver method. On the receiving side,
 * Decoder is registered as a MessageListener, unpacks matching messages and calls a real listener
 * with the same four values. That call is wrapped in a PrivilegedExceptionAction and handed to
 * JaasClientProxy.run rather than made directly.
 */
package com.quasavio.ejb.operatingmode;

import com.quasavio.kanaha.jms.invocation.EncoderBase;
import com.quasavio.kanaha.util.logging.TIOLogger;
import com.quasavio.users.JaasClientProxy;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.ejb.EJBException;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.security.auth.login.LoginException;

public interface EffectiveModeChangeListener {
    String IBM_COPYRIGHT = "Licensed Materials - Property of Example Software\n5724-F75\n(C) Copyright Example Software Ltd.  2003, 2004, 2005\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Software Ltd.";

    void effectiveModeChanged(int typeId, int objectId, String previousOpmode, String opmode);

    /**
     * Map keys shared by both sides: Encoder writes under these exact names and the privileged
     * action reads under them, so renaming one breaks decoding of messages already sent.
     */
    static final String TYPE_ID = "type_id";
    static final String OBJECT_ID = "object_id";
    static final String PREVIOUS_OPMODE = "previous_opmode";
    static final String OPMODE = "opmode";

    /**
     * Each call builds one fresh message, so nothing is shared between calls on the same encoder.
     */
    class Encoder extends EncoderBase implements EffectiveModeChangeListener {
        public void effectiveModeChanged(int typeId, int objectId, String previousOpmode, String opmode) {
            try {
                MapMessage map = createMapMessage();
                map.setInt(TYPE_ID, typeId);
                map.setInt(OBJECT_ID, objectId);
                map.setString(PREVIOUS_OPMODE, previousOpmode);
                map.setString(OPMODE, opmode);
                deliver(map);
            }
            catch (JMSException e) {
                // JMSException is checked but the interface method declares none, so it is wrapped
                // in the unchecked EJBException and reaches the caller.
                throw new EJBException(e);
            }
        }
    }

    static final public Class ENCODER = EffectiveModeChangeListener.Encoder.class;

    static final class Decoder implements MessageListener {
        /**
         * Every decoded message is forwarded to this listener, which is set once by the
         * constructor.
         */
        private EffectiveModeChangeListener listener = null;

        public Decoder(EffectiveModeChangeListener listener) {
            this.listener = listener;
        }

        /**
         * Carries the message and the target listener into JaasClientProxy.run. Being static, it
         * holds no reference to the enclosing Decoder.
         */
        private static class MyPrivilegedExceptionAction implements PrivilegedExceptionAction {
            private final MapMessage map;

            private final EffectiveModeChangeListener listener;

            public MyPrivilegedExceptionAction(final MapMessage map, final EffectiveModeChangeListener listener) {
                this.map = map;
                this.listener = listener;
            }

            /**
             * Reads the four values by the shared keys in parameter order and forwards them as one
             * call. Any JMSException from a read leaves run, and onMessage logs whatever exception
             * reaches it.
             */
            public Object run() throws JMSException {
                listener.effectiveModeChanged(map.getInt(EffectiveModeChangeListener.TYPE_ID),
                    map.getInt(EffectiveModeChangeListener.OBJECT_ID), map
                        .getString(EffectiveModeChangeListener.PREVIOUS_OPMODE), map
                        .getString(EffectiveModeChangeListener.OPMODE));
                // The listener method returns nothing, so the action's result is always null.
                return null;
            }
        }

        /**
         * Messages of another JMS type, or that are not MapMessages, are dropped without a log
         * entry. Every checked failure is logged rather than rethrown, so none propagates back to
         * the JMS provider.
         */
        public void onMessage(Message msg) {
            try {
                // Only messages typed with this interface's name are dispatched
                if (EffectiveModeChangeListener.class.getName().equals(msg.getJMSType()) && msg instanceof MapMessage) {
                    MapMessage map = (MapMessage) msg;
                    // A new proxy is created for each accepted message.
                    JaasClientProxy jaasClientProxy = new JaasClientProxy();
                    jaasClientProxy.run(new MyPrivilegedExceptionAction(map, listener));
                }
            }
            catch (JMSException e) {
                // Each of the three failure kinds is logged with the exception as both message and
                // throwable, after which the message counts as handled.
                TIOLogger.getTIOLogger(EffectiveModeChangeListener.class).error(e, e);
            }
            catch (PrivilegedActionException e) {
                TIOLogger.getTIOLogger(EffectiveModeChangeListener.class).error(e, e);
            }
            catch (LoginException e) {
                TIOLogger.getTIOLogger(EffectiveModeChangeListener.class).error(e, e);
            }
        }
    }

    static final public Class DECODER = EffectiveModeChangeListener.Decoder.class;
}
