/*
 * Bus event carrying the new state as a free-form String.
 */
package com.miladex.event;

public class StateChangeEvent {
    public StateChangeEvent(String state) {
        this.state = state;
    }

    public String state;
}
