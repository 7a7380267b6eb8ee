/*
 * Bus event carrying a CPU usage value as a String.
 */
package com.miladex.event;

public class CpuUsageEvent {
    public CpuUsageEvent(String usage) {
        this.usage = usage;
    }

    public String usage;
}
