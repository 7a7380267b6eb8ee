/*
 * Shows the local monitor screen and lets the user control it. onCreate sets the layout. init then
 * looks up the views, wires the motion and sound detection switches and registers the event
 * handler. After that, the LocalMonitor instance is started against the timer text view and the
 * camera container. From then on the activity mostly reacts: bus events switch the monitor's
 * camera, forward flash and night-vision toggles, or close the screen. The two switches flip
 * LocalMonitor's detection flags and swap their icons. onDestroy unregisters the handler, stops
 * the monitor and ends the CALL analytics event opened in onCreate.
 */
package com.miladex.camera;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miladex.R;
import com.miladex.analytics.Analytics;
import com.miladex.base.Command;
import com.miladex.base.Preference;
import com.miladex.base.VDevice;
import com.miladex.base.VFragmentActivity;
import com.miladex.base.VieApplication;
import com.miladex.call.view.CallBottomBar;
import com.miladex.call.view.CallExtendedMenu;
import com.miladex.event.Events;
import com.miladex.event.StopLMEvent;
import com.miladex.util.VLog;
import com.miladex.util.ViewHelper;
import com.miladex.view.ObservableFrameLayout;

public class PreviewActivity extends VFragmentActivity {
    private static final String TAG = "TVLM";
    private CallBottomBar _bottomBar;
    private Camera _camera;
    private CameraPreview _preview;
    private ObservableFrameLayout _localContainer;
    private int _camNumbers;
    private static final int DEFAULT_FACING = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int _currentFacing = DEFAULT_FACING;
    private static boolean flashOn = false;
    /**
     * Instance from LocalMonitor.get(), set in init. onCreate, every later lifecycle callback and
     * both switches call through it, so init must run before any of them.
     */
    private LocalMonitor _localMonitor;
    private TextView _lmTimerTv;
    private ImageView _switchBt;
    private ImageView _switchMD;
    private ImageView _switchSD;
    /**
     * Set in onCreate after init, and read by the night-vision branch of the toggle handler.
     */
    private VieApplication _app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before init, because the views init looks up by id only exist
        // once it is inflated.
        setContentView(R.layout.activity_preview);

        init();

        initActionBar();

        _app = (VieApplication) getApplication();

        // Needs the timer view and container that init has just looked up.
        _localMonitor.setupAndStartMonitor(_lmTimerTv, _localContainer);
        Analytics.logEventWithNick("CALL", Preference.getLastNickname(), "true");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The monitor's toast is turned on only while the activity is visible, and onStop turns it
        // off again.
        _localMonitor.enableLMToast();
    }

    @Override
    protected void onStop() {
        super.onStop();
        _localMonitor.disableLMToast();
    }

    @Override
    protected void onDestroy() {
        // Closes the CALL analytics event logged at the end of onCreate.
        Analytics.endTimedEvent("CALL");
        // Pairs with the register at the end of init and stops further bus events from reaching
        // this activity as it is destroyed.
        Events.unregister(eventHandler);
        _localMonitor.stopMonitor();
        super.onDestroy();
    }

    @Override
    protected void init() {
        _bottomBar = (CallBottomBar) findViewById(R.id.bottom_bar);
        _bottomBar.setMode(CallBottomBar.MODE_LOCAL_MONITOR);
        _lmTimerTv = (TextView) findViewById(R.id.time_tv);
        _localContainer = (ObservableFrameLayout) findViewById(R.id.camera_container);
        _localContainer.setListener(new ObservableFrameLayout.ObservableListener() {
            @Override
            public void onLayout() {
            }
        });
        _localMonitor = LocalMonitor.get();
        _switchMD = (ImageView) findViewById(R.id.md_switch);
        // The icons come from LocalMonitor's static detection state, so they match whatever was
        // set before this screen opened.
        _switchMD.setImageResource(LocalMonitor.isMotionEnabled() ? R.drawable.btn_mdon_switch_selectable
                : R.drawable.btn_mdoff_switch_selectable);
        _switchMD.setOnClickListener(mSwitchMDClicked);
        _switchSD = (ImageView) findViewById(R.id.sd_switch);
        _switchSD.setImageResource(LocalMonitor.isSoundEnabled() ? R.drawable.btn_sdon_switch_selectable
                : R.drawable.btn_sdoff_switch_selectable);
        _switchSD.setOnClickListener(mSwitchSDClicked);
        _camNumbers = Camera.getNumberOfCameras();
        // Registered last, after the monitor field and the switch views are set, since the
        // handlers use _localMonitor.
        Events.register(eventHandler);
    }

    private void initActionBar() {
        ViewHelper.showActionbar(this, false);
    }

    private void startCamera() {
        if (VDevice.hasCamera()) {
            // Open the Camera in preview mode
            _currentFacing = Math.min(_currentFacing, _camNumbers - 1);
            _camera = CameraHelper.getCameraInstance(_currentFacing);
            if (_camera == null) {
                Toast.makeText(PreviewActivity.this, "Camera is already in use.", Toast.LENGTH_LONG).show();
                finish();
            } else {
                CameraHelper.setCameraOrientation(_currentFacing, _camera);

                if (_preview == null)
                    // Create our Preview view
                    _preview = new CameraPreview(PreviewActivity.this, _camera);
                else
                    _preview.updateCamera(_camera);

                // Add the Preview view to the camera container.
                _localContainer.addView(_preview);
            }
        }
    }

    /**
     * Under the EventBus naming convention, onEventMainThread methods run on the main thread,
     * while onEvent methods run on the thread that posted. So finish for StopMonitorView and the
     * toggle handling run on the poster's thread.
     */
    Events.EventHandler eventHandler = new Events.EventHandler() {
        public void onEventMainThread(CallExtendedMenu.SwitchCameraEvent event) {
            // On a device with a single camera the switch request is ignored.
            if (VDevice.hasMultiCamera()) {
                _localMonitor.onSwitchLMCamera();
            }
        }

        public void onEvent(LocalMonitor.StopMonitorView event) {
            finish();
        }

        public void onEventMainThread(StopLMEvent event) {
            finish();
        }

        public void onEvent(CallExtendedMenu.ToggleEvent event) {
            VLog.i("ToggleEvent:%s %b", event.type, event.checked);
            // Only FLASH and NIGHT_VISION are handled, and any other toggle type does nothing.
            switch (event.type) {
            case FLASH:
                // The engine holds the camera while it monitors, so the flash goes to it as a
                // local command, like night vision.
                Command.send(event.checked ? Command.ENABLE_FLASH : Command.DISABLE_FLASH);
                break;
            case NIGHT_VISION:
                // Night vision goes to the application object, not to the camera or the monitor.
                _app.enableLocalLLP(event.checked);
                break;
            }
        }
    };

    private void releaseCamera() {
        if (_camera != null) {
            _localContainer.removeView(_preview);
            _camera.release(); // release the camera for other applications
            _camera = null;
            flashOn = false;
        }
    }

    private View.OnClickListener mSwitchMDClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the current static state and inverts it, so a tap while motion detection is on
            // turns it off. The icon is then set from the same local value, not re-read.
            boolean motionEnabled = !LocalMonitor.isMotionEnabled();
            _localMonitor.enableMotionDection(motionEnabled);
            _switchMD.setImageResource(motionEnabled ? R.drawable.btn_mdon_switch_selectable
                    : R.drawable.btn_mdoff_switch_selectable);
        }
    };

    private View.OnClickListener mSwitchSDClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same toggle pattern as the motion switch, applied to sound detection.
            boolean soundEnabled = !LocalMonitor.isSoundEnabled();
            _localMonitor.enableSoundDection(soundEnabled);
            _switchSD.setImageResource(soundEnabled ? R.drawable.btn_sdon_switch_selectable
                    : R.drawable.btn_sdoff_switch_selectable);
        }
    };

}
