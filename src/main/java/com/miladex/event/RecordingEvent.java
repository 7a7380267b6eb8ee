package com.miladex.event;

/**
 * Carries the database id of a newly stored recording.
 */
public class RecordingEvent {
    public RecordingEvent(long id) {
        this.id = id;
    }

    public long id;

}
