/*
 * Alarm notification whose only data is one of the TYPE_ codes below.
 */
package com.miladex.event;

public class AlarmSimpleEvent {
    public static final int TYPE_OPTION_PRESSED = 0;
    public static final int TYPE_POWER_DOWN = 1;
    public static final int TYPE_POWER_UP = 2;
    public static final int TYPE_UNLOCK = 3;
    public static final int TYPE_MOVED = 4;
    public static final int TYPE_PLUGIN = 5;
    public static final int TYPE_UNPLUG = 6;
    public static final int TYPE_MOTION_DETECTED = 7;
    public static final int TYPE_SOUND_DETECTED = 8;

    /**
     * Not validated: any int is accepted, and only 0 to 8 match a declared constant.
     */
    public final int type;

    public AlarmSimpleEvent(int type) {
        this.type = type;
    }
}
