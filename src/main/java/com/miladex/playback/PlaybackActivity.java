/*
 * Plays back a recorded stream file: a UDPFileRender configured with the file and the voice and
 * video receive ports feeds its data to the same ports the voice and video engines listen on, and
 * the engines decode it and render video into a SurfaceView in the layout. The lifecycle drives
 * the state: onCreate looks up views and the engine wrapper, onStart starts or resumes, onStop
 * pauses, and onDestroy force-stops everything. viERunning/voERunning mark engines as set up
 * (isStarted), while udpFileRendering marks the feed as active (isPlaying). Progress flows from
 * the PlayBackStats callback into the static _progress, which a 50 ms timer copies to the
 * BottomBar; each state change posts a PlaybackStateChangeEvent so the bar redraws its button.
 */
package com.miladex.playback;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.miladex.R;
import com.miladex.analytics.Analytics;
import com.miladex.base.VFragmentActivity;
import com.miladex.event.Events;
import com.miladex.event.PlaybackStateChangeEvent;
import com.miladex.util.ActivityHelper;
import com.miladex.util.VLog;
import com.miladex.util.ViewHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.videoengine.ViERenderer;
import org.webrtc.videoengineapp.IViEAndroidCallbackPlayback;
import org.webrtc.videoengineapp.UDPFileRender;
import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

public class PlaybackActivity extends VFragmentActivity {

	/**
	 * Every engine call goes through this wrapper; it is obtained in startMain, and stopAll does
	 * nothing while it is null.
	 */
	private ViEAndroidJavaAPIPlayFile ViEAndroidAPI;
	private SurfaceView remoteSurfaceView =null;
	/**
	 * True while the file feed is running; it backs isPlaying and decides whether the play button
	 * resumes or pauses.
	 */
	private boolean udpFileRendering = false;
	private UDPFileRender udpFileRender;

    //Video settings
    private static final String TAG = "WEBRTC";
    private static final int RECEIVE_CODEC_FRAMERATE = 30;
    private static final int INIT_BITRATE = 400;
    private int cameraId = 0;
    /**
     * Video channel id returned by CreateChannel in startCall; 0 until then.
     */
    private int channel = 0;
    /**
     * -1 means no voice channel; setupVoiceEngine replaces it, stopVoiceEngine resets it, and
     * CreateChannel receives it when the video channel is made.
     */
    private int voiceChannel = -1;
	private boolean useOpenGLRender = false;
	private boolean enableVideoReceive =  true;
	private boolean enableVideo =  true;
	private boolean enableTrace = false;
	private boolean enableVoice =  true;
	/**
	 * Each flag is set when its engine is started and cleared by stopAll as that engine is torn
	 * down; either one makes isStarted true.
	 */
	private boolean viERunning = false;
	private boolean voERunning = false;
	private int volumeLevel = 204;
	private int _frameRateI, _bitRateI, _packetLoss, _frameRateO, _bitRateO;
	/**
	 * Static, so the value is shared by all instances and outlives the activity; it is written by
	 * the stats callback, read by the timer thread, and reset to 0 by doStartPlay when it starts
	 * the engines.
	 */
	private static int _progress = 0;

	private String remoteIp = "127.0.0.1";
	/**
	 * Default file; onCreate replaces it when the intent carries the filename extra.
	 */
	private String fileName = "/storage/sdcard0/TrackView/Nexus71-2013-07-24-10:50:19.scr";
	private int codecType = 0;
	private int codecSizeWidth = 352;
	private int codecSizeHeight = 288;

	/**
	 * The receive ports are also handed to the file render in udpFileRenderStart, which is how
	 * replayed data reaches the engines.
	 */
	private int receivePortVideo = 50014;
	private int destinationPortVideo = 11111;
	
	private int voiceCodecType = 1;

	private int destinationPortVoice = 11113;
	private int receivePortVoice = 50012;
	private boolean enableSpeaker = false;
	//video settings end

    private FrameLayout mLlRemoteSurface;
    private BottomBar _bottomBar;
    private Timer _timer;
    private Handler _handler;

	/**
	 * One callback object is registered with both the video engine and the file render;
	 * UpdateStats just stores the latest counters in fields and returns 0.
	 */
	private IViEAndroidCallbackPlayback vieCallback = new IViEAndroidCallbackPlayback() {
		@Override
		public int UpdateStats(int frameRateI, int bitRateI, int packetLoss,
				int frameRateO, int bitRateO) {
			_frameRateI = frameRateI;
			_bitRateI = bitRateI;
			_packetLoss = packetLoss;
			_frameRateO = frameRateO;
			_bitRateO = bitRateO;

			return 0;
		}

		@Override
		public int PlayBackStats(int filesize, int cursize, int duration, int curplaytime) {
			// With no duration, progress falls back to bytes read: cursize 250 of filesize 1000
			// gives 25, and an empty file (filesize 0) counts as done at 100. With a duration,
			// curplaytime 4500 of 9000 gives 50.
			int p;
			if (duration == 0) {
				p = filesize == 0 ? 100 : (int) (100L * cursize / filesize);
			} else {
				// The multiplication happens before the division, so integer division does not
				// truncate early, and in long, so large counts do not overflow.
				p = (int) (100L * curplaytime / duration);
			}

			_progress = p;

			// Only completion is pushed to the bar here, posted with runOnUiThread so the view is
			// updated on the main thread; intermediate values reach the bar through the timer.
			if (p == 100) {
				VLog.d("PlayBackStats[DONE]: %d, %d, %d, %d, =  %d", filesize, cursize, duration, curplaytime, p);
				_progress = 100;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_bottomBar.setProgress(_progress);
					}
				});
			}
			return 0;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");

		super.onCreate(savedInstanceState);
        ViewHelper.showActionbar(this, false);
		setContentView(R.layout.activity_playback);

        _handler = new Handler();

		// A missing extra keeps the default fileName.
		String fn = getIntent().getStringExtra("com.miladex.EXTRA_FILENAME");
		if (fn != null) {
			fileName = fn;
		}
		// startMain only looks up views and objects; the engines start later, from onStart.
		startMain();
		Analytics.logEventWithNick("PLAYBACK", fileName);
	}

    @Override
    protected void onStart() {
        super.onStart();
        // The first onStart sets up the engines and starts the feed; later ones, after onStop
        // paused it, resume the feed with the engines still up.
        if (!isStarted()) {
            doStartPlay();
        } else {
            doResumeFile();
        }
    }

    @Override
    protected void onStop() {
        // Stopping pauses only the feed, the timer and the screen lock, keeping the engines alive
        // so onStart can resume.
        doPauseFile();
        super.onStop();
    }

	@Override
	protected void onDestroy() {
		// forceStop tears down both engines even if their running flags are already false.
		stopAll(true);
		Analytics.endTimedEvent("PLAYBACK");
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
        super.onBackPressed();
	}

    /**
     * Non-forced: an engine is torn down only if its running flag is set.
     */
    private void stopAll() {
        stopAll(false);
    }

	private void stopAll(boolean forceStop) {
		Log.d(TAG, "StopAll");

        stopTimer();

        ActivityHelper.stopKeepScreenOn(this);

		if (ViEAndroidAPI != null) {

			// The file feed is stopped before the engines that receive it are shut down.
			udpFileRenderStop();
			udpFileRendering = false;

			if (forceStop || voERunning) {
				// The flag is cleared first so a later non-forced stopAll skips this engine.
				voERunning = false;
				stopVoiceEngine();
			}

			if(forceStop || viERunning) {
				viERunning = false;
                // Rendering and receiving stop before the remote renderer is removed and the
                // engine is terminated.
                ViEAndroidAPI.StopRender(channel);
                ViEAndroidAPI.StopReceive(channel);
                ViEAndroidAPI.StopSend(channel);
                ViEAndroidAPI.RemoveRemoteRenderer(channel);
                ViEAndroidAPI.StopCamera(cameraId);
                ViEAndroidAPI.Terminate();

                // The surface added in startCall leaves the layout, and the next startCall creates
                // and adds a fresh one.
                mLlRemoteSurface.removeView(remoteSurfaceView);
                remoteSurfaceView = null;
			}

            _bottomBar.clearAnimation();

            // udpFileRendering is already false here, so BottomBar shows the play icon.
            Events.post(new PlaybackStateChangeEvent());
		}
    }

	private void startMain() {
        mLlRemoteSurface = (FrameLayout) findViewById(R.id.llRemoteView);

		// create a procedure caller.

		ViEAndroidAPI = ViEAndroidJavaAPIPlayFile.get(this);

		// An existing file render is kept; one is created only the first time.
		if(udpFileRender == null)
			udpFileRender = new UDPFileRender();

        _bottomBar = (BottomBar) findViewById(R.id.bottom_bar);

		// No surface and no feed yet; startCall creates the surface and doStartPlay starts the
		// feed.
		remoteSurfaceView = null;

		udpFileRendering = false;
	}

    private void startTimer() {
        // A fresh Timer is needed on every start because stopTimer cancels the old one and a
        // cancelled java.util.Timer cannot schedule again; the task runs every 50 ms on the
        // timer's own thread, starting at once.
        _timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                _bottomBar.setProgress(_progress);
            }
        };
        long delay = 0;
        int period = 50;
        _timer.scheduleAtFixedRate(task, delay,period);
    }

    private void stopTimer() {
        // Does nothing if no timer was ever created.
        if (_timer != null) {
            _timer.cancel();
        }
    }

	private void udpFileRenderPause() {
		udpFileRender.udpFileRenderPause();
	}

	private void udpFileRenderPlay() {
		udpFileRender.udpFileRenderPlay();
	}

	private void udpFileRenderStop() {
		udpFileRender.udpFileRenderStop();
	}

	private void udpFileRenderStart() {
		// udpFileRenderConfig returns -1 on failure, and the render is then not told to play.
		if (udpFileRender.udpFileRenderConfig(fileName, receivePortVoice,
				receivePortVideo) != -1) {
			udpFileRender.udpFileRenderPlay();
		}
	}

	/**
	 * Voice is set up and started first, then the video channel is created, given its receive port
	 * and send destination, a renderer surface and receive codec, and started; the shared callback
	 * is then registered with the engine and the file render.
	 */
	private void startCall() {

		int fileNameSize = fileName.length();
		fileName.substring(0, fileNameSize-3).concat("mp4");

		if (enableVoice) {
			setupVoiceEngine();
		}

		///* Only configure encoder settings for active channels */
		if (enableVoice) {
			startVoiceEngine();
		}

		if(enableVideo) {
			ViEAndroidAPI.GetVideoEngine();
			ViEAndroidAPI.Init(enableTrace);

			// CreateChannel takes voiceChannel, so the voice setup above has to run first; with
			// voice disabled it gets -1.
			channel = ViEAndroidAPI.CreateChannel(voiceChannel);
			ViEAndroidAPI.SetLocalReceiver(channel, receivePortVideo);
			ViEAndroidAPI.SetSendDestination(channel,
					destinationPortVideo, remoteIp.getBytes());

			if (enableVideoReceive) {
				// The two branches differ only in the flag passed to CreateRenderer, which the
				// logs tie to OpenGL versus plain SurfaceView rendering.
				if (useOpenGLRender) {
					Log.v(TAG, "Create OpenGL Render");
					remoteSurfaceView = ViERenderer.CreateRenderer(this, true);
					ViEAndroidAPI.AddRemoteRenderer(channel,
							remoteSurfaceView);
				} else {
					Log.v(TAG, "Create SurfaceView Render");
					remoteSurfaceView = ViERenderer.CreateRenderer(this, false);
					ViEAndroidAPI.AddRemoteRenderer(channel,
							remoteSurfaceView);
				}

				ViEAndroidAPI.SetReceiveCodec(channel, codecType,
						INIT_BITRATE, codecSizeWidth, codecSizeHeight,
						RECEIVE_CODEC_FRAMERATE);
				ViEAndroidAPI.StartRender(channel);

				ViEAndroidAPI.StartReceive(channel);
			}

			ViEAndroidAPI.SetCallback(channel, vieCallback);

			//file render create callback engine
			udpFileRender.udpFileRenderSetCallBack(vieCallback);

			// The surface joins the layout only after the engine has it attached as the remote
			// renderer.
			if(enableVideoReceive) {
				if (mLlRemoteSurface != null)
					mLlRemoteSurface.addView(remoteSurfaceView);
			}

			viERunning = true;
		}
	}

	/**
	 * Each failing step is only logged, so teardown always runs through every step; voiceChannel
	 * returns to -1 after the channel is deleted.
	 */
	private void stopVoiceEngine() {
		// Stop listen
		if (ViEAndroidAPI.VoE_StopListen(voiceChannel) != 0) {
			Log.d(TAG, "VoE stop listen failed");
		}

		// Stop playout
		if (ViEAndroidAPI.VoE_StopPlayout(voiceChannel) != 0) {
			Log.d(TAG, "VoE stop playout failed");
		}

		// VoE delete channel
		if (ViEAndroidAPI.VoE_DeleteChannel(voiceChannel) != 0) {
			Log.d(TAG, "VoE delete channel failed");
		}
		voiceChannel = -1;

		// Terminate
		if (ViEAndroidAPI.VoE_Terminate() != 0) {
			Log.d(TAG, "VoE terminate failed");
		}
	}

	/**
	 * Failures are only logged; the voice-call stream is chosen so the hardware volume keys adjust
	 * playback while this activity is in front.
	 */
	private void setupVoiceEngine() {
		// Create VoiceEngine
		ViEAndroidAPI.VoE_Create();
		// Initialize
		if (ViEAndroidAPI.VoE_Init(enableTrace) != 0) {
			Log.d(TAG, "VoE init failed");
		}

		// Create channel
		voiceChannel = ViEAndroidAPI.VoE_CreateChannel();
		if (voiceChannel != 0) {
			Log.d(TAG, "VoE create channel failed");
		}

		// Suggest to use the voice call audio stream for hardware volume
		// controls
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
	}

	/**
	 * Listening on receivePortVoice starts before audio routing, volume and playout; errors are
	 * only logged, and the method always sets voERunning and returns 0.
	 */
	private int startVoiceEngine() {

		// Set local receiver
		if (ViEAndroidAPI.VoE_SetLocalReceiver(voiceChannel, receivePortVoice) != 0) {
			Log.d(TAG, "VoE set local receiver failed");
		}

		if (ViEAndroidAPI.VoE_StartListen(voiceChannel) != 0) {
			Log.d(TAG, "VoE start listen failed");
		}

		// Route audio
		routeAudio(enableSpeaker);

		// set volume to default value
		if (ViEAndroidAPI.VoE_SetSpeakerVolume(volumeLevel) != 0) {
			Log.d(TAG, "VoE set speaker volume failed");
		}

		// Start playout
		if (ViEAndroidAPI.VoE_StartPlayout(voiceChannel) != 0) {
			Log.d(TAG, "VoE start playout failed");
		}

		if (ViEAndroidAPI.VoE_SetSendDestination(voiceChannel,
				destinationPortVoice, remoteIp) != 0) {
			Log.d(TAG, "VoE set send  destination failed");
		}

		if(ViEAndroidAPI.VoE_SetSendCodec(voiceChannel, voiceCodecType) != 0) {
			Log.d(TAG, "VoE set send codec failed");
		}

		voERunning = true;
		return 0;
	}

	// Route audio to the speakerphone or the earpiece
	private void routeAudio(boolean enableSpeaker) {
		// Reads the legacy string SDK field. From Eclair on, routing goes through AudioManager;
		// below that it goes through the voice engine.
		if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR)
		{
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.setSpeakerphoneOn(enableSpeaker);
		}
		else
		if (ViEAndroidAPI.VoE_SetLoudspeakerStatus(enableSpeaker) != 0) {
			Log.d(TAG, "VoE set louspeaker status failed");
		}
	}

    /**
     * True from engine setup until stopAll, regardless of whether the feed is paused.
     */
    public boolean isStarted() {
        return viERunning || voERunning;
    }

    /**
     * The engines, the progress reset and the timer run only when nothing is started, while the
     * feed restarts on every call; onRestartButtonClicked relies on this after stopAll.
     */
    private void doStartPlay() {
        if (!isStarted()) {
            startCall();
            _progress = 0;
            startTimer();
        }

        ActivityHelper.keepScreenOn(this);
        udpFileRenderStart();
        udpFileRendering = true;

        Events.post(new PlaybackStateChangeEvent());
    }

    /**
     * Guarded by udpFileRendering, so a resume while already playing changes nothing.
     */
    private void doResumeFile() {
        if (!udpFileRendering) {
            startTimer();
            ActivityHelper.keepScreenOn(this);
            udpFileRenderPlay();
            udpFileRendering = true;
            Events.post(new PlaybackStateChangeEvent());
        }
    }

    /**
     * Guarded the same way, so pausing twice posts only one event.
     */
    private void doPauseFile() {
        if (udpFileRendering) {
            stopTimer();
            udpFileRenderPause();
            ActivityHelper.stopKeepScreenOn(this);
            udpFileRendering = false;
            Events.post(new PlaybackStateChangeEvent());
        }
    }

    public boolean isPlaying() {
        return udpFileRendering;
    }

    /**
     * Three states: not started means start, started but paused means resume, and playing means
     * pause.
     */
    public void onPlayButtonClicked() {
        if (!isStarted()) {
            doStartPlay();
        } else if (!udpFileRendering) {
            doResumeFile();
        } else {
            doPauseFile();
        }
    }

    /**
     * The non-forced stopAll clears both running flags, so doStartPlay rebuilds the engines and
     * resets progress to 0.
     */
    public void onRestartButtonClicked() {
        stopAll();
        doStartPlay();
    }

}
