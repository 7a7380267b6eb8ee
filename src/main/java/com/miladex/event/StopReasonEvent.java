/*
 * Carries why a stop happened, normally REJECTED or HANGUP, though any int is accepted.
 */
package com.miladex.event;

public class StopReasonEvent {
    public static final int REJECTED = 0;
    public static final int HANGUP = 1;

    public StopReasonEvent(int reason) {
        this.reason = reason;
    }

    public int reason;
}
