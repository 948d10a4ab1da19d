package com.ibm.tivoli.orchestrator.event;

/**
 * Marks a component that publishes events to subscribed consumers.
 */
public interface EventProducer {
}
