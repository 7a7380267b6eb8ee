package com.miladex.event;

/**
 * The constructor's dur argument is stored in the field named id.
 */
public class RecordingEvent {
    public RecordingEvent(long dur) {
        this.id = dur;
    }

    public long id;

}
