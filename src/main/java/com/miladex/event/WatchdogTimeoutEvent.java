/*
 * Bus event carrying an int reason code for a watchdog timeout.
 */
package com.miladex.event;

public class WatchdogTimeoutEvent {
    public WatchdogTimeoutEvent(int reason) {
        this.reason = reason;
    }

    public int reason;
}
