/*
 * Call screen shown while calling one contact. onCreate sets the layout, binds views, reads the
 * contact from the intent, loads bar animations and registers an event handler; onStart then
 * attaches the remote surface and asks the application to start the call. Taps on the window
 * toggle the bottom and right bars, which also hide four seconds after opening unless a tap, mic
 * press or recording start cancels that. Bus events finish the screen on stop, timeout, missing
 * video or logout, and forward menu toggles to the remote side. Back press and onDestroy both run
 * cleanup to stop recording and the call.
 */
package com.miladex.call;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.miladex.R;
import com.miladex.analytics.Analytics;
import com.miladex.base.Command;
import com.miladex.base.VApplication;
import com.miladex.base.VFragmentActivity;
import com.miladex.base.VieApplication;
import com.miladex.call.view.CallBottomBar;
import com.miladex.call.view.CallExtendedMenu;
import com.miladex.call.view.CallRightBar;
import com.miladex.camera.CameraHelper;
import com.miladex.event.CallAcceptedEvent;
import com.miladex.event.CallTimeoutEvent;
import com.miladex.event.Events;
import com.miladex.event.LoginStatusChangeEvent;
import com.miladex.event.MicStatusChangedEvent;
import com.miladex.event.NoVideoDataEvent;
import com.miladex.event.RecordingStatusChangedEvent;
import com.miladex.event.StopCallEvent;
import com.miladex.login.Nickname;
import com.miladex.main.contacts.Contact;
import com.miladex.util.ActivityHelper;
import com.miladex.util.StatusHelper;
import com.miladex.util.VLog;
import com.miladex.util.ViewHelper;

public class CallActivity extends VFragmentActivity {
	
	private VieApplication _app;
	
	/**
	 * Set by ButterKnife.inject in init and cleared only by the generated reset; they stay null
	 * until init runs.
	 */
	@InjectView(R.id.bottom_bar) CallBottomBar _bottomBar;
	@InjectView(R.id.right_bar) CallRightBar _rightBar;
	@InjectView(R.id.nick_tv) TextView _nickTv;
	@InjectView(R.id.rec_iv) View _recIv;
	@InjectView(R.id.rec_tv) View _recTv;
	@InjectView(R.id.tip_press_talk) View _micTip;
	@InjectView(R.id.loading_pb) View _loadingPb;
	
	private View _windowVw;
	/**
	 * Mirrors whether the bars are on screen; it starts true because initData shows them and
	 * schedules the auto-hide.
	 */
	private boolean _isBarsShown = true;
	/**
	 * Nothing in this class clears it, so onStart's test depends only on the application's call
	 * state.
	 */
	private boolean _autoCall = true;
	private Contact _user;
	private FrameLayout _remoteCtn;
	private ObjectAnimator _recAnim;
	
	/**
	 * Created with no looper argument, so it posts to the looper of the thread building the
	 * activity, normally the main thread.
	 */
	private Handler _handler = new Handler();

	/**
	 * Both values are milliseconds: the spinner hides this long after the call is accepted, and
	 * the bars auto-hide DELAY_MILL after opening.
	 */
	private static final int HIDE_PD_DELAY = 1800;
	private static final int DELAY_MILL = 4000;
	
	/**
	 * Passed to callerStopCall; true only after a back press in this class.
	 */
	private boolean _activeStop=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewHelper.showActionbar(this, false);
		setContentView(R.layout.activity_call);
		
		// init binds the views before initData reads them, and initData must set _user before the
		// analytics call below reads its nickname.
		init();

		initData();

		initAnim();

		Events.register(this.eventHandler);
		
		Analytics.logEventWithNick("CALL", _user.nickname);
	}

	@Override
	protected void init() {
		// Must run first: every injected field used later is null until this call.
		ButterKnife.inject(this);

		_app = (VieApplication) getApplication();
		_activeStop=false;
		// Check if device has cameras
		if (!CameraHelper.checkCameraHardware(this)) {
			// Only logs; the activity continues without a camera.
			VLog.e("Warning, Don't have camera..");
		}

		_windowVw = findViewById(R.id.window);
		_windowVw.setOnClickListener(_windowClicked);

		_remoteCtn =  (FrameLayout)findViewById(R.id.remote_container);
	}

	private void initData() {
		// The contact comes from the "com.miladex.EXTRA_CONTACT" extra. Without extras or that
		// key, _user stays null and the nickname read below throws.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			_user = bundle.getParcelable("com.miladex.EXTRA_CONTACT");
		}

		_nickTv.setText(Nickname.display(_user.nickname));

		_bottomBar.setUser(_user);
		_rightBar.setUser(_user);
		_isBarsShown = true;

		// Auto-hide after 4000 ms; tapping, pressing the mic or starting a recording removes this
		// callback before it fires.
		_handler.postDelayed(hideBarRunnable, DELAY_MILL);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Skips the call when the application already has one running or requested, so returning
		// to the screen after onStop does not start a second call.
		if (_autoCall && !_app.isCallRunning() && !_app.isCallRequested()) {
			startCall();
		} 
	}

	@Override
	public void onBackPressed() {
		// Marks the stop as coming from a back press before cleanup; onDestroy later runs cleanup
		// again with the flag still true.
		_activeStop=true;
		cleanup();
		super.onBackPressed();
	}
	
	private Animation _rightOut, _downIn, _upOut, _leftIn, _upIn, _downOut;
	private void initAnim(){
		_rightOut = AnimationUtils.loadAnimation(this, R.anim.anim_view_right_out);
		_downIn = AnimationUtils.loadAnimation(this, R.anim.anim_view_down_in);
		_upOut = AnimationUtils.loadAnimation(this, R.anim.anim_view_up_out);
		_leftIn = AnimationUtils.loadAnimation(this, R.anim.anim_view_left_in);
		_upIn = AnimationUtils.loadAnimation(this, R.anim.anim_view_up_in);
		_downOut = AnimationUtils.loadAnimation(this, R.anim.anim_view_down_out);
	}

	@Override
	protected void onDestroy() {
		// hidePb is posted on the progress view's own queue, not on _handler, so each queue has to
		// be cleared separately.
		_handler.removeCallbacks(hideBarRunnable);
		_loadingPb.removeCallbacks(hidePb);
		StatusHelper.showCpuUsage(false);
		cleanup();
		Events.unregister(this.eventHandler);
		Analytics.endTimedEvent("CALL");
		super.onDestroy();
	}
	
	private void cleanup() {
		VLog.i("CallActivity cleanup");
		_app.stopRecording();
		_app.callerStopCall(_activeStop);
		ActivityHelper.stopKeepScreenOn(this);
	}

	private void startCall() {
		VLog.i("CallActivity startCall");
		// Returns without error when the contact is missing, offline or has no jid, leaving the
		// screen open with no call.
		if (_user == null || !_user.isOnline() || _user.jid == null) {
			return;
		}

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// A failure to attach the remote surface is only printed; the call still starts below.
		try {
			_remoteCtn.addView(_app.getDetachedRemoteSurface(), lp);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ActivityHelper.keepScreenOn(this);

		_app.callerStartCall(_user.jid, _user.nickname);
	}

	private View.OnClickListener _windowClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancels any pending auto-hide so it cannot flip the bars right after the user
			// toggled them.
			_handler.removeCallbacks(hideBarRunnable);
			toggleBars();
		}
	};

	private Runnable hidePb = new Runnable() {
		@Override
		public void run() {
			ViewHelper.setVisibility(_loadingPb, View.GONE);
		}
	};

	private Runnable hideBarRunnable = new Runnable() {
		@Override
		public void run() {
			hideBars();
			// Clearing the flag keeps toggleBars in step, so the next tap shows the bars instead
			// of hiding them again.
			_isBarsShown = false;
		}
	};

	private void toggleBars() {
		// _isBarsShown follows what is on screen; the auto-hide clears it.
		if (_isBarsShown) { // Hide bars
			hideBars();
		} else { // Show bars
			showBars();
		}
		_isBarsShown = !_isBarsShown;
	}

	private void showBars() {
		_bottomBar.startAnimation(_upIn);
		_rightBar.startAnimation(_leftIn);
	}

	private void hideBars() {
		_bottomBar.startAnimation(_downOut);
		_rightBar.startAnimation(_rightOut);
	}

	/**
	 * Scale remote surface view to fit in container
	 */
	private void fitViewToContainer(int width, int height) {
		
		// Example: a 640x480 video (ratio 1.33) in a 1280x600 container (ratio 2.13) takes the
		// first branch, so h = 600, s = 1.25 and w = 800, leaving space at the sides. A relatively
		// taller container takes the second branch and fixes the width instead.
		float videoRatio = (float) width / (float) height;
		
		// Container size
		int pW = _remoteCtn.getWidth();
		int pH = _remoteCtn.getHeight();
		VLog.e("StartCaptureEvent mRemoteContainer size: " + pW + " * " + pH);

		// Scale up/down to fit container
		int w, h;
		float s;
		float contRatio = (float) pW / (float) pH;
		if (contRatio >= videoRatio) {
			h = pH;
			s = (float) pH / (float) height;
			w = (int) ((float) width * s);
		} else {
			w = pW;
			s = (float) pW / (float) width;
			h = (int) ((float) height * s);
		}

		// Set surface view size
		_app.setRemoteSurfaceSize(w, h);
	}

	Events.EventHandler eventHandler = new Events.EventHandler() {
		public void onEventMainThread(StopCallEvent event) {
			// Caller stop call
			finish();
		}

		public void onEventMainThread(NoVideoDataEvent event) {
			// Remote callee not responding. 
			finish();
		}

		public void onEventMainThread(CallTimeoutEvent event) {
			// Remote callee not responding. 
			finish();
		}
		
		public void onEventMainThread(ResetMenu event) {
			// Reset menu buttons
			_bottomBar.resetButtons();
		}

		public void onEventMainThread(MicStatusChangedEvent event) {
			// While the mic is pressed the auto-hide is cancelled, so the bars stay until tapped.
			if (event.pressed) {
				_handler.removeCallbacks(hideBarRunnable);
				_micTip.setVisibility(View.VISIBLE);
			} else {
				_micTip.setVisibility(View.GONE);
			}
		}

		public void onEventMainThread(LoginStatusChangeEvent event) {
			if (!_app.isLoggedin()) {
				finish();
			}
		}
		
		public void onEventMainThread(RecordingStatusChangedEvent event) {
			if (_recTv == null)
				return;
			// The pulsing alpha animator is built once on the first event and reused; it repeats
			// until cancelled.
			if (_recAnim == null) {
				_recAnim = ObjectAnimator.ofFloat(_recIv, "alpha", 1f, 0.4f, 1f);
				_recAnim.setDuration(1000);
				_recAnim.setRepeatCount(ObjectAnimator.INFINITE);
			}
			// Starting a recording also cancels the auto-hide, so the bars stay visible with the
			// indicator.
			if (event.started) {
				_handler.removeCallbacks(hideBarRunnable);
				ViewHelper.setVisibility(_recIv, View.VISIBLE);
				ViewHelper.setVisibility(_recTv, View.VISIBLE);
				_recAnim.start();
			} else {
				ViewHelper.setVisibility(_recIv, View.GONE);
				ViewHelper.setVisibility(_recTv, View.GONE);
				_recAnim.cancel();
			}
		}

		// Switch camera
		public void onEventMainThread(CallExtendedMenu.SwitchCameraEvent event) {
			_app.switchRemoteCamera(_user.jid);
			VApplication.showToastMust(R.string.switching_camera);
		}
		
		public void onEventMainThread(CallAcceptedEvent event) {
			// Posted on the progress view itself, which is why onDestroy removes it from
			// _loadingPb.
			_loadingPb.postDelayed(hidePb, HIDE_PD_DELAY);
		}
		
		// Extended menu
		public void onEvent(CallExtendedMenu.ToggleEvent event) {
			VLog.i("ToggleEvent:%s %b", event.type, event.checked);
			// Flash, long exposure and video toggles become text commands sent to the contact's
			// jid. Night vision goes through the application instead, and other types are ignored.
			switch(event.type) {
				case FLASH:
					if (event.checked)
						Command.sendRemote(_user.jid, "enableflash");
					else
						Command.sendRemote(_user.jid, "disableflash");
					break;
				case LONG_EXPOSURE:
					if (event.checked)
						Command.sendRemote(_user.jid, "enablelongexposure");
					else
						Command.sendRemote(_user.jid, "disablelongexposure");
					break;
				case NIGHT_VISION:				
					_app.setRemoteNightVision(_user.jid, event.checked);
					break;
				case VIDEO:
					if (event.checked)
						Command.sendRemote(_user.jid, "enablevideosend\n");
					else
						Command.sendRemote(_user.jid, "disablevideosend\n");
					break;
				default:
					break;
			}
		}
		
	};
	
	/**
	 * Event payload carrying only an enabled flag.
	 */
	public static class MenuStateChanged {
		public boolean enabled;
		public MenuStateChanged(boolean e) {
			enabled = e;
		}
	}
	
	/**
	 * Empty marker event; the handler above answers it by resetting the bottom bar's buttons.
	 */
	public static class ResetMenu {}

}
