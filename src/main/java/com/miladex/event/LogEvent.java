/*
 * Bus event carrying a single log line as a String.
 */
package com.miladex.event;

public class LogEvent {
    public LogEvent(String log) {
        this.log = log;
    }

    public String log;
}
