/*
 * Keeps one AppReservationInfo per application in insertion order. update creates an entry if
 * needed and moves its state along with the reservation it is given. States set through setState,
 * such as 2 or 7, survive updates that bring the same reservation unless it is deployed.
 */
package com.quasavio.kanaha.resourcebroker.reservation;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.quasavio.kanaha.datacentermodel.OAInstance;
import com.quasavio.kanaha.datacentermodel.OAStatus;

/**
 * The applications that have application reservations, by application id.
 */
public class AppReservationList {

    /**
     * LinkedHashMap keeps the order of first insertion; updating an existing application does not
     * move it.
     */
    private final Map byAppId = new LinkedHashMap();

    /** The application's entry, or null when it is not listed. */
    public AppReservationInfo getAppResInfo(int applId) {
        return (AppReservationInfo) byAppId.get(Integer.valueOf(applId));
    }

    /**
     * Lists the application (if needed) with res as its current reservation. The state follows the
     * reservation: none gives 1, a deployed one 4 (active), and another reservation than the
     * current one starts again at 1; otherwise the state is kept.
     */
    public void update(int applId, OAInstance res) {
        AppReservationInfo info = getAppResInfo(applId);
        if (info == null) {
            info = new AppReservationInfo(applId);
            byAppId.put(Integer.valueOf(applId), info);
        }
        // No reservation clears the id and status and resets the state to 1, but the entry itself
        // stays listed.
        if (res == null) {
            info.setCurrentReservationRequestId(-1);
            info.setReservationRequestStatus(null);
            info.setState(1);
            return;
        }
        // Deployed wins over the id check, so even a reservation the entry has not seen before
        // goes straight to 4. For example, with current id 10 in state 4, an update with a pending
        // reservation 11 resets the state to 1.
        if (res.getOaStatusId() == OAStatus.DEPLOYED.getId()) {
            info.setState(4);
        } else if (res.getId() != info.getCurrentReservationRequestId()) {
            info.setState(1);
        }
        // The id is stored only after the comparison above, which must see the old id to detect a
        // new reservation.
        info.setCurrentReservationRequestId(res.getId());
        info.setReservationRequestStatus(OAStatus.getOAStatus(res.getOaStatusId()));
    }

    /** Removes the application; false when it was not listed. */
    public boolean remove(int applId) {
        // Relies on the map never holding null values, which update ensures.
        return byAppId.remove(Integer.valueOf(applId)) != null;
    }

    /** The entries (AppReservationInfo), in the order they were listed. */
    public Iterator iterator() {
        return byAppId.values().iterator();
    }
}
