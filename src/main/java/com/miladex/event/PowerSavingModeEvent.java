package com.miladex.event;

/**
 * Generate when power saving mode changes
 *
 */
public class PowerSavingModeEvent {
    public PowerSavingModeEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean enabled;
}
