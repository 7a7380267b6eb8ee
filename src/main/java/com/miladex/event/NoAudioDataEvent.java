package com.miladex.event;

/**
 * The time field is package-private, so only com.miladex.event can read it.
 */
public class NoAudioDataEvent {
    public NoAudioDataEvent(int time) {
        this.time = time;
    }

    int time;
}
