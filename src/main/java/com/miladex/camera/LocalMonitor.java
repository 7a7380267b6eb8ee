package com.miladex.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miladex.R;
import com.miladex.base.Preference;
import com.miladex.base.VApplication;
import com.miladex.base.VDevice;
import com.miladex.event.AlarmSimpleEvent;
import com.miladex.event.Events;
import com.miladex.util.VLog;
import com.miladex.view.ObservableFrameLayout;

import org.webrtc.videoengine.ViERenderer;
import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

import java.util.Locale;

/**
 * The engine's local monitoring on this device: its local view, motion and sound detection, and
 * the running-time display. One instance for the process.
 */
public class LocalMonitor {
    /** Settings passed to the engine's InitLM: resolution index, camera angle, alarm record seconds. */
    private static final int RESOLUTION = 0;
    private static final int ANGLE = 0;
    private static final int RECORD_TIME = 10;

    private static LocalMonitor _instance;

    /**
     * Using the main looper means timer ticks always touch the TextView on the UI thread.
     */
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private boolean _enabled;
    private boolean _showToast;
    private SurfaceView _localView;
    private ViewGroup _container;
    private TextView _timerTv;
    private long _startTime;

    /**
     * This is synchronized so that only one instance, and so only one registered handler, ever
     * exists.
     */
    public static synchronized LocalMonitor get() {
        if (_instance == null) {
            _instance = new LocalMonitor();
        }
        return _instance;
    }

    /**
     * The handler is registered once, when the first get() runs.
     */
    private LocalMonitor() {
        Events.register(_eventHandler);
    }

    private static ViEAndroidJavaAPIPlayFile engine() {
        return ViEAndroidJavaAPIPlayFile.get(VApplication.context());
    }

    /** Motion detection as last chosen. */
    public static boolean isMotionEnabled() {
        return Preference.getMotionDetection();
    }

    /** Sound detection as last chosen. */
    public static boolean isSoundEnabled() {
        return Preference.getSoundDetection();
    }

    /** True while local monitoring runs. */
    public boolean isEnabled() {
        return _enabled;
    }

    /**
     * Adds the engine's local view to the container, starts local monitoring and the detections
     * as last chosen, and the timer. Posts StopMonitorView when the engine refuses.
     */
    public void setupAndStartMonitor(TextView timerTv, ObservableFrameLayout container) {
        _container = container;
        // The view is added before InitLM runs. If InitLM fails, the view stays in the container
        // until stopMonitor removes it.
        _localView = ViERenderer.CreateRenderer(container.getContext(), true);
        container.addView(_localView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (!engine().InitLM(RESOLUTION, ANGLE, RECORD_TIME)) {
            VLog.e("LocalMonitor InitLM failed");
            Events.post(new StopMonitorView());
            return;
        }
        // This is set only after InitLM succeeds, so DeInitLM and the enable methods reach the
        // engine only while it is initialised.
        _enabled = true;
        VLog.i("LocalMonitor started");
        if (isMotionEnabled()) {
            engine().StartMotionDection();
        }
        if (isSoundEnabled()) {
            engine().StartSoundDection();
        }

        _timerTv = timerTv;
        _startTime = SystemClock.elapsedRealtime();
        // Dropping queued ticks before starting one keeps a single tick chain if setup runs twice.
        _handler.removeCallbacks(_tick);
        _tick.run();
    }

    /** Ends detection and local monitoring, removes the local view and stops the timer. */
    public void stopMonitor() {
        // Clearing _timerTv also makes any tick already queued return without rescheduling itself.
        _handler.removeCallbacks(_tick);
        _timerTv = null;
        if (_enabled) {
            // Both detections are stopped whichever of them was started.
            engine().StopMotionDection();
            engine().StopSoundDection();
            engine().DeInitLM();
            _enabled = false;
            VLog.i("LocalMonitor stopped");
        }
        if (_container != null) {
            _container.removeView(_localView);
            _container = null;
            _localView = null;
        }
    }

    /** Toasts detections from now on (while the screen is visible). */
    public void enableLMToast() {
        _showToast = true;
    }

    public void disableLMToast() {
        _showToast = false;
    }

    public void onSwitchLMCamera() {
        // On single-camera devices the request is ignored.
        if (VDevice.hasMultiCamera()) {
            engine().SwitchLMCamera();
        }
    }

    /** Stores the choice and, while monitoring runs, starts or stops motion detection. */
    public void enableMotionDection(boolean enable) {
        // The choice is stored even while stopped, so the next setupAndStartMonitor applies it.
        Preference.setMotionDetection(enable);
        if (_enabled) {
            if (enable) {
                engine().StartMotionDection();
            } else {
                engine().StopMotionDection();
            }
        }
    }

    /** Stores the choice and, while monitoring runs, starts or stops sound detection. */
    public void enableSoundDection(boolean enable) {
        Preference.setSoundDetection(enable);
        if (_enabled) {
            if (enable) {
                engine().StartSoundDection();
            } else {
                engine().StopSoundDection();
            }
        }
    }

    private final Runnable _tick = new Runnable() {
        @Override
        public void run() {
            if (_timerTv == null) {
                return;
            }
            // elapsedRealtime is unaffected by wall-clock changes. For example, 3725 s shows
            // "01:02:05"; hours do not wrap, so 100 h shows "100:00:00".
            long secs = (SystemClock.elapsedRealtime() - _startTime) / 1000;
            _timerTv.setText(String.format(Locale.US, "%02d:%02d:%02d",
                    secs / 3600, secs / 60 % 60, secs % 60));
            _handler.postDelayed(this, 1000);
        }
    };

    private final Events.EventHandler _eventHandler = new Events.EventHandler() {
        public void onEventMainThread(AlarmSimpleEvent event) {
            // While toasts are disabled, detections are dropped; alarm types other than motion and
            // sound are always ignored.
            if (!_showToast) {
                return;
            }
            if (event.type == AlarmSimpleEvent.TYPE_MOTION_DETECTED) {
                VApplication.showToastMust(R.string.lm_motion_detected);
            } else if (event.type == AlarmSimpleEvent.TYPE_SOUND_DETECTED) {
                VApplication.showToastMust(R.string.lm_sound_detected);
            }
        }
    };

    /** Tells the local monitoring screen to close. */
    public static class StopMonitorView {
    }
}
