/*
 * Bus event carrying a single enabled flag for alarm mode.
 */
package com.miladex.event;

public class AlarmModeEvent {
    public boolean enabled;
    public AlarmModeEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
