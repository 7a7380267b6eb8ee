/*
 * Bottom bar of the call screen built from a layout inflated into itself. The talk button turns
 * the microphone on while pressed and off on release or cancel, posting MicStatusChangedEvent and
 * sending the audio command each time. The record toggle starts or stops recording in
 * VieApplication and then shows the real state, and a RecordingStatusChangedEvent handler,
 * registered only while the bar is attached to a window, keeps it in step with recordings started
 * or stopped elsewhere. The menu toggle shows or hides the extended menu.
 */
package com.miladex.call.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.miladex.R;
import com.miladex.base.Command;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.event.Events;
import com.miladex.event.MicStatusChangedEvent;
import com.miladex.event.RecordingStatusChangedEvent;
import com.miladex.main.contacts.Contact;

/**
 * Bottom bar of the call screen: push-to-talk, record, and the button that opens the extended
 * menu above the bar. Local monitoring uses it in mode 2, with only the menu.
 */
public class CallBottomBar extends LinearLayout {
    /** Layout of the local monitoring screen: no talk and no record. */
    public static final int MODE_LOCAL_MONITOR = 2;

    private Contact _user;
    private View _talkBt;
    private ToggleButton _recordBt;
    private ToggleButton _menuBt;
    private CallExtendedMenu _menu;

    public CallBottomBar(Context context) {
        this(context, null);
    }

    public CallBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's children become children of this LinearLayout and
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_call_bottom_bar, this, true);
        _menu = (CallExtendedMenu) findViewById(R.id.extended_menu);
        _talkBt = findViewById(R.id.talk_bt);
        _talkBt.setOnTouchListener(_talkTouched);
        _recordBt = (ToggleButton) findViewById(R.id.record_bt);
        _recordBt.setOnClickListener(_recordClicked);
        _menuBt = (ToggleButton) findViewById(R.id.menu_bt);
        _menuBt.setOnClickListener(_menuClicked);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so a bar that is detached gets no events and is not
        // kept by the event bus.
        Events.register(_eventHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        Events.unregister(_eventHandler);
        super.onDetachedFromWindow();
    }

    public void setUser(Contact user) {
        _user = user;
    }

    public void setMode(int mode) {
        // Any other mode value leaves every control visible.
        if (mode == MODE_LOCAL_MONITOR) {
            _talkBt.setVisibility(View.GONE);
            _recordBt.setVisibility(View.GONE);
            _menu.setLocalMode();
        }
    }

    /**
     * Clears the record and menu toggles, closes the menu and resets its toggles.
     */
    public void resetButtons() {
        _recordBt.setChecked(false);
        _menuBt.setChecked(false);
        _menu.setVisibility(View.GONE);
        _menu.reset();
    }

    private static VieApplication app() {
        return (VieApplication) VApplication.context();
    }

    private View.OnTouchListener _talkTouched = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // getActionMasked strips the pointer index, so presses are recognised even during
            // multi-touch.
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Events.post(new MicStatusChangedEvent(true));
                Command.send(Command.ENABLE_AUDIO);
                break;
            case MotionEvent.ACTION_UP:
            // A cancel, for example when a parent takes over the gesture, also turns the
            // microphone off, so it never stays on after the finger leaves.
            case MotionEvent.ACTION_CANCEL:
                Events.post(new MicStatusChangedEvent(false));
                Command.send(Command.DISABLE_AUDIO);
                break;
            default:
                break;
            }
            // Not consumed, so the button still shows its pressed state.
            return false;
        }
    };

    private View.OnClickListener _recordClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VieApplication app = app();
            if (app.isRecording()) {
                app.stopRecording();
            } else {
                app.startRecording();
            }
            // The toggle shows the real state; RecordingStatusChangedEvent keeps it in step.
            _recordBt.setChecked(app.isRecording());
        }
    };

    private View.OnClickListener _menuClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A ToggleButton changes its checked state before onClick runs, so the menu follows
            // the state the toggle has just taken.
            _menu.setVisibility(_menuBt.isChecked() ? View.VISIBLE : View.GONE);
        }
    };

    private Events.EventHandler _eventHandler = new Events.EventHandler() {
        public void onEventMainThread(RecordingStatusChangedEvent event) {
            // Recordings started or stopped outside this bar, for example by callerStopCall at the
            // end of a call, show up in the toggle here.
            _recordBt.setChecked(event.started);
        }
    };
}
