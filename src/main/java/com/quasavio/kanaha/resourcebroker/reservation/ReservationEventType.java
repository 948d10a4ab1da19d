/*
 * Type-safe enumeration with four fixed instances and a private constructor. No equals is
 * declared, so events compare by identity. Each name string repeats its constant's name.
 */
package com.quasavio.kanaha.resourcebroker.reservation;

/**
 * Events the reservation agent sends to the resource broker.
 */
public class ReservationEventType {

    public static final ReservationEventType APP_RESERVATION_ACTIVATION = new ReservationEventType("APP_RESERVATION_ACTIVATION");
    public static final ReservationEventType APP_RESERVATION_WITHDRAWAL = new ReservationEventType("APP_RESERVATION_WITHDRAWAL");
    public static final ReservationEventType ADD_OBJECTIVE_ANALYZER = new ReservationEventType("ADD_OBJECTIVE_ANALYZER");
    public static final ReservationEventType REMOVE_OBJECTIVE_ANALYZER = new ReservationEventType("REMOVE_OBJECTIVE_ANALYZER");

    private final String name;

    private ReservationEventType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
