package com.ibm.tivoli.orchestrator.de.jms;

import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequest;
import com.quasavio.kanaha.jms.JMSDestination;
import com.quasavio.kanaha.util.exception.ErrorCode;
import com.quasavio.kanaha.util.exception.KanahaException;
import com.quasavio.kanaha.util.exception.KanahaSystemException;
import com.quasavio.kanaha.util.jms.JMSConnectionBundle;
import com.quasavio.kanaha.util.jms.JMSConnectorException;

import javax.jms.JMSException;
import javax.jms.TextMessage;

/**
 * Talks to the deployment engine over JMS: a translated request goes to the engine's private
 * queue, a request's result to its high-level output topic. Both messages carry the request id
 * in the long property DeploymentRequestId; the request names its workflow in WorkflowName, a
 * failed result its error code in ErrorCode and the error text as the message text.
 */
public class JMSMessageSender {

    public static final String DEPLOYMENT_REQUEST_ID = "DeploymentRequestId";
    public static final String WORKFLOW_NAME = "WorkflowName";
    public static final String ERROR_CODE = "ErrorCode";

    public static void publishTranslatedDeploy(DeploymentRequest request) {
        send(JMSDestination.DE_PRIVATE_QUEUE, request.getId(), WORKFLOW_NAME, request.getWorkflowName(),
                Long.toString(request.getId()));
    }

    /** A null error publishes a success. */
    public static void publishDeployResult(long requestId, KanahaException error) {
        send(JMSDestination.DE_OUTPUT_TOPIC_HIGH_LEVEL, requestId, ERROR_CODE,
                error == null ? null : error.getErrorCode().getName(),
                error == null ? null : ((Throwable) error).getMessage());
    }

    private static void send(JMSDestination destination, long requestId, String key, String value, String text) {
        JMSConnectionBundle bundle = null;
        try {
            bundle = new JMSConnectionBundle(destination);
            TextMessage message = bundle.createTextMessage();
            message.setLongProperty(DEPLOYMENT_REQUEST_ID, requestId);
            message.setStringProperty(key, value);
            message.setText(text);
            bundle.sendMessage(message);
        } catch (JMSConnectorException e) {
            throw new KanahaSystemException(e);
        } catch (JMSException e) {
            throw new KanahaSystemException(ErrorCode.COPCOM005EcannotCreateJMSMessage, destination.getNameJNDI(), e);
        } finally {
            if (bundle != null) {
                bundle.disconnect();
            }
        }
    }
}
