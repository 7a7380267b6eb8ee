/*
 * Bus event whose started flag tells whether recording began or stopped.
 */
package com.miladex.event;

public class RecordingStatusChangedEvent {
    public RecordingStatusChangedEvent(boolean started) {
        this.started = started;
    }

    public boolean started;

}
