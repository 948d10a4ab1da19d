/*
 * Mutable per-application record kept by AppReservationList. The constructor and the
 * reservation-id setter are package-private, so only this package creates entries or changes the
 * id, while the status and state setters are public.
 */
package com.quasavio.kanaha.resourcebroker.reservation;

import com.quasavio.kanaha.datacentermodel.OAStatus;

/**
 * The reservation state of one application: its current application reservation and the agent's
 * state code (1 inactive, 2 ready to deploy, 4 active, 7 declined for want of servers).
 */
public class AppReservationInfo {

    private final int applId;

    /**
     * -1 stands for no current reservation; AppReservationList resets it to -1 when given no
     * reservation.
     */
    private int currentReservationRequestId = -1;

    private OAStatus reservationRequestStatus;

    /**
     * New entries start inactive (1) until an update or a setState call changes the state.
     */
    private int state = 1;

    AppReservationInfo(int applId) {
        this.applId = applId;
    }

    public int getApplId() {
        return applId;
    }

    /** The current reservation's id, or -1 when there is none. */
    public int getCurrentReservationRequestId() {
        return currentReservationRequestId;
    }

    void setCurrentReservationRequestId(int id) {
        currentReservationRequestId = id;
    }

    public OAStatus getReservationRequestStatus() {
        return reservationRequestStatus;
    }

    public void setReservationRequestStatus(OAStatus status) {
        reservationRequestStatus = status;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * For example, a fresh entry for application 3 prints appId=3,oaId=-1,status=null,state=1.
     */
    public String toString() {
        return "appId=" + applId + ",oaId=" + currentReservationRequestId + ",status=" + reservationRequestStatus
                + ",state=" + state;
    }
}
