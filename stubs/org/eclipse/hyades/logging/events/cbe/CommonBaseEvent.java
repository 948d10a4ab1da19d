package org.eclipse.hyades.logging.events.cbe;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Stand-in for the Eclipse TPTP/Hyades Common Base Event library (hlcbe101): an event with the
 * fields the program reads and writes. The creation time is kept as XML dateTime text (UTC).
 */
public class CommonBaseEvent implements Serializable {

    private String version;
    private String msg;
    private String creationTime;
    private String globalInstanceId;
    private String localInstanceId;
    private ComponentIdentification sourceComponentId;
    private ComponentIdentification reporterComponentId;
    /**
     * The situation is only stored: this stub has no getSituation, unlike the library's
     * CommonBaseEvent, which has one.
     */
    private Situation situation;

    CommonBaseEvent() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public void setCreationTimeAsLong(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        creationTime = format.format(new Date(millis));
    }

    public String getGlobalInstanceId() {
        return globalInstanceId;
    }

    public void setGlobalInstanceId(String globalInstanceId) {
        this.globalInstanceId = globalInstanceId;
    }

    public String getLocalInstanceId() {
        return localInstanceId;
    }

    public void setLocalInstanceId(String localInstanceId) {
        this.localInstanceId = localInstanceId;
    }

    public ComponentIdentification getSourceComponentId() {
        return sourceComponentId;
    }

    public void setSourceComponentId(String application, String component, String subComponent,
            String componentType, String componentIdType, String location, String locationType) {
        sourceComponentId = new ComponentIdentification(application, component, subComponent, componentType,
                componentIdType, location, locationType);
    }

    public ComponentIdentification getReporterComponentId() {
        return reporterComponentId;
    }

    public void setReporterComponentId(String application, String component, String subComponent,
            String componentType, String componentIdType, String location, String locationType) {
        reporterComponentId = new ComponentIdentification(application, component, subComponent, componentType,
                componentIdType, location, locationType);
    }

    public void setSituation(Situation situation) {
        this.situation = situation;
    }
}
