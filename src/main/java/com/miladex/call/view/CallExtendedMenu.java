package com.miladex.call.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.miladex.R;
import com.miladex.event.Events;

/**
 * Row of camera toggles opened from the bottom bar. Each toggle posts a ToggleEvent, the switch
 * button a SwitchCameraEvent; the screen that shows it decides what they do.
 */
public class CallExtendedMenu extends LinearLayout {
    private ToggleButton _flashBt;
    private ToggleButton _longExposureBt;
    private ToggleButton _nightVisionBt;
    private ToggleButton _videoBt;

    public CallExtendedMenu(Context context) {
        this(context, null);
    }

    public CallExtendedMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes the layout's views children of this view, so it
        // must run before the findViewById calls in bindToggle.
        LayoutInflater.from(context).inflate(R.layout.view_call_extended_menu, this, true);
        _flashBt = bindToggle(R.id.flash_tb, ToggleEvent.Type.FLASH);
        _longExposureBt = bindToggle(R.id.long_exposure_tb, ToggleEvent.Type.LONG_EXPOSURE);
        _nightVisionBt = bindToggle(R.id.night_vision_tb, ToggleEvent.Type.NIGHT_VISION);
        _videoBt = bindToggle(R.id.video_tb, ToggleEvent.Type.VIDEO);
        findViewById(R.id.switch_camera_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Events.post(new SwitchCameraEvent());
            }
        });
    }

    /**
     * Wires one toggle to post a ToggleEvent and returns it, so reset() and setLocalMode() can
     * reach it later.
     */
    private ToggleButton bindToggle(int id, final ToggleEvent.Type type) {
        final ToggleButton bt = (ToggleButton) findViewById(id);
        // A click listener, not a checked listener, so reset() posts nothing.
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ToggleButton flips its state before click listeners run, so isChecked() here
                // is already the new state.
                Events.post(new ToggleEvent(type, bt.isChecked()));
            }
        });
        return bt;
    }

    /**
     * Back to the state of a new call: flash, long exposure and night vision off, video on.
     */
    public void reset() {
        _flashBt.setChecked(false);
        _longExposureBt.setChecked(false);
        _nightVisionBt.setChecked(false);
        _videoBt.setChecked(true);
    }

    /**
     * Local monitoring acts only on flash, night vision and the camera switch, so the other two
     * toggles are hidden there.
     */
    public void setLocalMode() {
        _longExposureBt.setVisibility(View.GONE);
        _videoBt.setVisibility(View.GONE);
    }

    /**
     * Posted on every user click; checked is the state after that click.
     */
    public static class ToggleEvent {
        public enum Type {
            FLASH, LONG_EXPOSURE, NIGHT_VISION, VIDEO
        }

        public Type type;
        public boolean checked;

        public ToggleEvent(Type type, boolean checked) {
            this.type = type;
            this.checked = checked;
        }
    }

    /**
     * Carries no data; every press of the switch button posts one.
     */
    public static class SwitchCameraEvent {
    }
}
