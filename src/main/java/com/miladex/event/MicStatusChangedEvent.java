/*
 * Bus event reporting, as one flag, whether the mic is pressed.
 */
package com.miladex.event;

public class MicStatusChangedEvent {
    public MicStatusChangedEvent(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean pressed;
}
