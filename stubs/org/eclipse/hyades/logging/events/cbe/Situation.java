package org.eclipse.hyades.logging.events.cbe;

import java.io.Serializable;

/**
 * Stand-in for the Eclipse TPTP/Hyades Common Base Event library (hlcbe101): the situation of an
 * event, here only the available-situation kind.
 */
public class Situation implements Serializable {

    private String[] availableSituation;

    public void setAvailableSituation(String reasoningScope, String availabilityDisposition,
            String operationDisposition, String processingDisposition) {
        availableSituation = new String[] { reasoningScope, availabilityDisposition, operationDisposition,
                processingDisposition };
    }
}
