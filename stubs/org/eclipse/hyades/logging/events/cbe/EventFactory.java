package org.eclipse.hyades.logging.events.cbe;

/**
 * Stand-in for the Eclipse TPTP/Hyades Common Base Event library (hlcbe101, not on Maven Central):
 * the factory of events and situations.
 */
public class EventFactory {

    public static final EventFactory eINSTANCE = new EventFactory();

    public CommonBaseEvent createCommonBaseEvent() {
        return new CommonBaseEvent();
    }

    public Situation createSituation() {
        return new Situation();
    }
}
