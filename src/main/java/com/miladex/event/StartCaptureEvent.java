/*
 * Capture request carrying frame width, height and frame rate as plain ints, not validated.
 */
package com.miladex.event;

public class StartCaptureEvent {
    public StartCaptureEvent(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    public int width;
    public int height;
    public int fps;
}
