/*
 * Application object that runs the session with the video engine and turns its callbacks into bus
 * events. onCreate sets up storage, recordings, the power and alarm managers and a background
 * looper; login and logout run on that looper, and the engine answers through OnStateChange, which
 * updates the login flags and stores the credentials. The call flags follow a fixed order:
 * callerStartCall sets requested and arms a timeout, OnCallAccepted switches to running, and
 * callerStopCall or the engine's stop callbacks clear both. Recording is on exactly while
 * _recordingFile is set, and OnTextMessage dispatches commands that other devices send.
 */
package com.miladex.base;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miladex.R;
import com.miladex.alarmmode.AlarmModeManager;
import com.miladex.alarmmode.NotifManager;
import com.miladex.call.CallActivity;
import com.miladex.camera.LocalMonitor;
import com.miladex.event.AlarmSimpleEvent;
import com.miladex.event.CallAcceptedEvent;
import com.miladex.event.CallTimeoutEvent;
import com.miladex.event.Events;
import com.miladex.event.IncomingCallEvent;
import com.miladex.event.LMStatusReceivedEvent;
import com.miladex.event.LocationReceivedEvent;
import com.miladex.event.LoginStatusChangeEvent;
import com.miladex.event.NoAudioDataEvent;
import com.miladex.event.NoVideoDataEvent;
import com.miladex.event.PingAckEvent;
import com.miladex.event.PingTimeoutEvent;
import com.miladex.event.PreIncomingCallEvent;
import com.miladex.event.RecordingEvent;
import com.miladex.event.RecordingStatusChangedEvent;
import com.miladex.event.RemoteLocationDisabled;
import com.miladex.event.RosterChangeEvent;
import com.miladex.event.StateChangeEvent;
import com.miladex.event.StopCallEvent;
import com.miladex.event.StopLMEvent;
import com.miladex.event.TextMessageEvent;
import com.miladex.event.UpdateStatsEvent;
import com.miladex.event.WatchdogTimeoutEvent;
import com.miladex.login.Nickname;
import com.miladex.main.contacts.ContactsAdapter;
import com.miladex.map.LocationHelper;
import com.miladex.model.DaoHelper;
import com.miladex.model.Recording;
import com.miladex.recording.RecordingManager;
import com.miladex.util.ActivityHelper;
import com.miladex.util.VLog;

import org.webrtc.videoengine.ViERenderer;
import org.webrtc.videoengineapp.IViEAndroidCallback;
import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

import java.util.Date;

/**
 * The Application: owns the session with the engine (login, call, recording) and turns the
 * engine's callbacks into events.
 */
public class VieApplication extends VApplication implements IViEAndroidCallback {
    /**
     * Compared against engine messages in OnStateChange; LOGIN_FAILED is also produced locally
     * when the engine refuses to start a login.
     */
    public static final String LOGIN_SUCCESSFUL = "LOGIN_SUCCESSFUL";
    public static final String LOGIN_FAILED = "LOGIN_FAILED";
    private static final String LM_MOTION_DETECTED = "LM_MOTION_DETECTED";
    private static final String LM_SOUND_DETECTED = "LM_SOUND_DETECTED";
    /** A requested call not accepted within this time posts CallTimeoutEvent. */
    private static final int CALL_TIMEOUT_MS = 30 * 1000;

    /**
     * Set in onCreate, so code running before that sees null.
     */
    public static DaoHelper daoHelper;

    /**
     * Engine login and logout are posted here so they run on the background thread rather than on
     * the caller's thread.
     */
    private Handler _engineHandler;
    private Handler _mainHandler;

    // Written on the engine thread, read on the main thread.
    private volatile boolean _loggedIn;
    /**
     * True from login() until OnStateChange reports a LOGIN or LOGOUT message, or until doLogout;
     * loginWithStored checks it so it does not start a second login.
     */
    private volatile boolean _loginProgress;
    /**
     * Held only until LOGIN_SUCCESSFUL, when they are stored; a failed login leaves the stored
     * credentials as they were.
     */
    private String _username;
    private String _password;

    /**
     * Requested runs from callerStartCall until acceptance or an end; running runs from
     * OnCallAccepted until callerStopCall or callEnded.
     */
    private volatile boolean _callRequested;
    private volatile boolean _callRunning;
    private String _callNick;
    /**
     * Created on first use and reused for every later call.
     */
    private View _remoteSurface;

    /**
     * Non-null exactly while a recording is in progress; isRecording is derived from it.
     */
    private String _recordingFile;
    private Date _recordingStart;

    @Override
    public void onCreate() {
        super.onCreate();
        daoHelper = DaoHelper.get();
        RecordingManager.init();
        RecordingManager.syncRecordingFiles();
        PowerManager.get(this);
        AlarmModeManager.get(this);

        BackgroundThread thread = new BackgroundThread();
        thread.start();
        // A Handler of our own on its looper: getLooper() waits until the looper exists.
        _engineHandler = new Handler(thread.getLooper());
        _mainHandler = new Handler(Looper.getMainLooper());
    }

    private ViEAndroidJavaAPIPlayFile engine() {
        return ViEAndroidJavaAPIPlayFile.get(this);
    }

    // Remote requests to another device

    public static void requestLocation(String jid) {
        Command.sendRemote(jid, Command.REQUEST_LOCATION);
    }

    public static void unrequestLocation(String jid) {
        Command.sendRemote(jid, Command.UNREQUEST_LOCATION);
    }

    public static void requestLMStatus(String jid) {
        Command.sendRemote(jid, Command.REQUEST_LM_STATUS);
    }

    // Login

    /**
     * Signs in as "username/nickname" on the engine thread; the result arrives in OnStateChange.
     * The nickname is made from the device model the first time and kept.
     */
    public void login(final String username, final String password) {
        // A user "user1" with stored nickname "Hall" signs in as "user1/Hall"; the nickname is
        // written once, so later logins use the same suffix.
        String nick = Preference.getLastNickname();
        if (nick == null) {
            nick = Nickname.getDefault(Build.MODEL);
            Preference.setLastNickname(nick);
        }
        final String user = username + "/" + nick;
        // Set before the post so OnStateChange can store them when the engine reports success.
        _username = username;
        _password = password;
        // Set on the calling thread before posting, so a loginWithStored that arrives while Login
        // is still queued returns false.
        _loginProgress = true;
        _engineHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean ok = engine().Login(user, password, string(R.string.server_domain), null,
                        VieApplication.this, string(R.string.server_local_address), false,
                        string(R.string.server_stun_address), res().getInteger(R.integer.server_port),
                        false);
                // A refused start goes through the same callback as a failure from the server, so
                // the flags are reset and listeners get the same events.
                if (!ok) {
                    OnStateChange(LOGIN_FAILED);
                }
            }
        });
    }

    /** Signs in again with the stored credentials; false when there are none or a session exists. */
    public boolean loginWithStored() {
        // For example, after doLogout the password is removed, so this returns false until a new
        // login succeeds and stores it again.
        if (_loggedIn || _loginProgress || !Preference.hasAccessToken()) {
            return false;
        }
        login(Preference.getLastUsername(), Preference.getLastPassword());
        return true;
    }

    public boolean isLoggedin() {
        return _loggedIn;
    }

    public boolean isLoginProgress() {
        return _loginProgress;
    }

    /** Signs out, forgets the stored credentials and drops the roster. */
    public void doLogout() {
        // The engine logout is posted only when a session exists or is starting, but the flags,
        // the stored password and the events are handled in every case; the username is kept.
        if (_loggedIn || _loginProgress) {
            _engineHandler.post(new Runnable() {
                @Override
                public void run() {
                    engine().Logout();
                }
            });
        }
        _loggedIn = false;
        _loginProgress = false;
        Preference.clearAccessToken();
        // Posted at once rather than waiting for the engine's LOGOUT callback.
        Events.post(new LoginStatusChangeEvent(false));
        // Removes the sticky roster so subscribers that register later do not receive the old
        // account's roster.
        Events.removeSticky(Events.getSticky(RosterChangeEvent.class));
    }

    // Call to another device

    public void callerStartCall(String jid, String nick) {
        // Kept for naming the recordings made during this call.
        _callNick = nick;
        _callRequested = true;
        // Removing before posting again keeps one pending timeout, counted from the latest start:
        // starting twice ten seconds apart fires thirty seconds after the second start.
        _mainHandler.removeCallbacks(_callTimeout);
        _mainHandler.postDelayed(_callTimeout, CALL_TIMEOUT_MS);
        // When a surface already exists it is handed to the engine before the call command is
        // sent.
        if (_remoteSurface != null) {
            engine().SetRemoteSurface(_remoteSurface);
        }
        Command.send("call " + jid);
        Events.post(new CallActivity.ResetMenu());
    }

    private final Runnable _callTimeout = new Runnable() {
        @Override
        public void run() {
            // Posting the event does not change the call flags; they are cleared by callerStopCall
            // or by the engine's end callbacks.
            if (!_callRunning) {
                Events.post(new CallTimeoutEvent());
            }
        }
    };

    /** Hangs up a requested or running call and ends its recording; activeStop: the user ended it. */
    public void callerStopCall(boolean activeStop) {
        // Cancelled first so the timeout cannot report a call that has already been stopped.
        _mainHandler.removeCallbacks(_callTimeout);
        // HANGUP is sent only when a call was requested or is running.
        if (_callRequested || _callRunning) {
            Command.send(Command.HANGUP);
        }
        _callRequested = false;
        _callRunning = false;
        // Returns at once when nothing is being recorded, so stopping a call without a recording
        // changes nothing else.
        stopRecording();
    }

    public boolean isCallRunning() {
        return _callRunning;
    }

    public boolean isCallRequested() {
        return _callRequested;
    }

    /** The one remote video view, kept across calls and taken off its previous parent. */
    public View getDetachedRemoteSurface() {
        // Removing the view from its old parent lets the caller add it to a new layout; Android
        // refuses to add a view that still has a parent.
        if (_remoteSurface == null) {
            _remoteSurface = ViERenderer.CreateRenderer(this, true);
        }
        if (_remoteSurface.getParent() instanceof ViewGroup) {
            ((ViewGroup) _remoteSurface.getParent()).removeView(_remoteSurface);
        }
        return _remoteSurface;
    }

    public void setRemoteSurfaceSize(int w, int h) {
        // Does nothing before the surface exists; the layout params center it inside a FrameLayout
        // parent.
        if (_remoteSurface != null) {
            _remoteSurface.setLayoutParams(new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
        }
    }

    public void switchRemoteCamera(String jid) {
        Command.sendRemote(jid, Command.SWITCH_CAMERA);
    }

    public void setRemoteNightVision(String jid, boolean on) {
        Command.sendRemote(jid, on ? Command.ENABLE_LLP : Command.DISABLE_LLP);
    }

    /** Night vision (low-light picture) of this device's own camera. */
    public void enableLocalLLP(boolean on) {
        Command.send(on ? Command.ENABLE_LLP : Command.DISABLE_LLP);
    }

    // Recording of the watched call

    public boolean isRecording() {
        return _recordingFile != null;
    }

    public void startRecording() {
        if (isRecording()) {
            return;
        }
        // When getFilename returns null the user is asked to check the SD card and the state does
        // not change.
        String nick = Nickname.display(_callNick);
        String file = RecordingManager.getFilename(nick);
        if (file == null) {
            showToast(R.string.check_sd);
            return;
        }
        // The file and start time are kept and the event posted only when the engine reports that
        // recording started.
        if (engine().StartLocalRecording(file)) {
            _recordingFile = file;
            _recordingStart = new Date();
            Events.post(new RecordingStatusChangedEvent(true));
        }
    }

    /** Ends the recording, renames its file with start and duration (ms) and stores it. */
    public void stopRecording() {
        if (!isRecording()) {
            return;
        }
        engine().StopLocalRecording();
        // Duration in milliseconds: a start at 10:00:00 and a stop at 10:01:30 gives 90000.
        long duration = new Date().getTime() - _recordingStart.getTime();
        String name = RecordingManager.renameFile(_recordingFile, _recordingStart, duration);
        Recording recording = new Recording(null, name, Preference.getLastUsername(),
                Nickname.display(_callNick), duration, _recordingStart);
        // Cleared before the database insert, so the state reads as not recording whatever the
        // insert returns.
        _recordingFile = null;
        _recordingStart = null;
        Long id = daoHelper.insertRecording(recording);
        // RecordingEvent needs a row id and is skipped when the insert gives none; the status
        // event is posted either way.
        if (id != null) {
            Events.post(new RecordingEvent(id));
        }
        Events.post(new RecordingStatusChangedEvent(false));
    }

    // Engine callbacks

    @Override
    public void OnStateChange(String msg) {
        VLog.i("OnStateChange: %s", msg);
        // Any message starting with LOGIN or LOGOUT counts, for example LOGIN_FAILED;
        // LOGIN_SUCCESSFUL also matches, but it is tested first and is the only one that sets
        // _loggedIn.
        boolean loginState = msg.startsWith("LOGIN") || msg.startsWith("LOGOUT");
        if (LOGIN_SUCCESSFUL.equals(msg)) {
            // Credentials are written only here, after the server accepted them.
            Preference.storeCredentials(_username, _password);
            _loggedIn = true;
            _loginProgress = false;
        } else if (loginState) {
            _loggedIn = false;
            _loginProgress = false;
        } else if (LM_MOTION_DETECTED.equals(msg)) {
            Events.post(new AlarmSimpleEvent(AlarmSimpleEvent.TYPE_MOTION_DETECTED));
        } else if (LM_SOUND_DETECTED.equals(msg)) {
            Events.post(new AlarmSimpleEvent(AlarmSimpleEvent.TYPE_SOUND_DETECTED));
        }
        // Every message is posted, login ones included; LoginStatusChangeEvent comes after the
        // flags are updated, so its value matches isLoggedin().
        Events.post(new StateChangeEvent(msg));
        if (loginState) {
            Events.post(new LoginStatusChangeEvent(_loggedIn));
        }
    }

    @Override
    public void OnRosterChanged(final String roster) {
        // Sticky, so a screen that registers later still gets the latest roster.
        Events.postSticky(new RosterChangeEvent(roster));
        // The alarms go to this adapter's devices, whatever screen is open.
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ContactsAdapter.get(null).setRoster(roster);
            }
        });
    }

    /** Remote commands from other devices of the account. */
    @Override
    public void OnTextMessage(String from, String msg) {
        // Every message is posted as it arrived before it is parsed; messages without a command
        // end here.
        Events.post(new TextMessageEvent(from, msg));
        Command cmd = Command.getRemoteCommand(msg);
        if (cmd.message == null) {
            return;
        }
        switch (cmd.message) {
            case Command.ALARM_MSG:
                AlarmModeManager.receiveAlarmMsg(from, cmd);
                break;
            case Command.SEND_LOCATION:
                Events.post(new LocationReceivedEvent(from, cmd.data));
                break;
            case Command.LOCATION_DISABLED:
                Events.post(new RemoteLocationDisabled(from));
                break;
            case Command.SEND_LM_STATUS:
                Events.post(new LMStatusReceivedEvent(from, cmd.data));
                break;
            case Command.REQUEST_LOCATION:
                sendLocation(from);
                break;
            case Command.REQUEST_LM_STATUS:
                // Status as bits: monitor on (1), motion on (2), sound off gives 1 | 2 = 3, sent
                // as "3".
                int bits = (LocalMonitor.get().isEnabled() ? 1 : 0)
                        | (LocalMonitor.isMotionEnabled() ? 2 : 0)
                        | (LocalMonitor.isSoundEnabled() ? 4 : 0);
                Command.sendRemote(from, Command.SEND_LM_STATUS, String.valueOf(bits));
                break;
            case Command.ENABLE_LM:
                ActivityHelper.goLocalMonitor(this);
                break;
            case Command.DISABLE_LM:
                Events.post(new StopLMEvent());
                break;
            case Command.FIRE_ALARM:
                Ringtone ringtone = RingtoneManager.getRingtone(this,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                // getRingtone can return null, for example when there is no default alarm sound,
                // so it is checked before playing.
                if (ringtone != null) {
                    ringtone.play();
                }
                break;
            default:
                break;
        }
    }

    /** Answers with the best last known location as "provider:lat,lng", or locationdisabled. */
    private void sendLocation(String to) {
        Location best = null;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only enabled providers are asked; the newest usable fix is chosen by
            // LocationHelper.isBetterLocation across them.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || LocationHelper.isBetterLocation(l, best))) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            // No location permission: the same answer as no location.
            best = null;
        }
        if (best == null) {
            Command.sendRemote(to, Command.LOCATION_DISABLED);
        } else {
            Command.sendRemote(to, Command.SEND_LOCATION,
                    best.getProvider() + ":" + best.getLatitude() + "," + best.getLongitude());
        }
    }

    /** This device is being watched: accept at once. */
    @Override
    public void OnIncomingCall(String callerName) {
        // ACCEPT is sent before the notification and the event, so answering does not wait for any
        // listener.
        Command.send(Command.ACCEPT);
        NotifManager.notifyBeingTracked(string(R.string.being_watched,
                Nickname.getFromJid(callerName).getDisplay()));
        Events.post(new IncomingCallEvent(callerName));
    }

    @Override
    public void OnPreIncomingCall(String callerName) {
        Events.post(new PreIncomingCallEvent(callerName));
    }

    @Override
    public void OnCallAccepted() {
        // Acceptance cancels the timeout, so CallTimeoutEvent cannot follow an accepted call.
        _callRunning = true;
        _callRequested = false;
        _mainHandler.removeCallbacks(_callTimeout);
        Events.post(new CallAcceptedEvent());
    }

    @Override
    public void OnStopCall() {
        callEnded();
    }

    @Override
    public void OnCallDestroy() {
        callEnded();
    }

    /**
     * Shared by OnStopCall and OnCallDestroy: clears both call flags, removes the being-watched
     * notification and posts StopCallEvent.
     */
    private void callEnded() {
        _callRunning = false;
        _callRequested = false;
        NotifManager.clearNotif();
        Events.post(new StopCallEvent());
    }

    @Override
    public void OnNoAudioData(int time) {
        Events.post(new NoAudioDataEvent(time));
    }

    @Override
    public void OnNoVideoData(int time) {
        Events.post(new NoVideoDataEvent(time));
    }

    @Override
    public void OnWatchdogTimeout(int reason) {
        Events.post(new WatchdogTimeoutEvent(reason));
    }

    @Override
    public void OnPingAck() {
        Events.post(new PingAckEvent());
    }

    @Override
    public void OnPingTimeout() {
        Events.post(new PingTimeoutEvent());
    }

    @Override
    public int UpdateStats(int txCompBytes, int rxCompBytes, int txUncompBytes, int rxUncompBytes,
            int cSwitches) {
        // The event carries none of the byte counts; the engine gets 0 back.
        Events.post(new UpdateStatsEvent());
        return 0;
    }

    @Override
    public int PlayBackStats(int mosScore, int numXruns, int numSkips, int numDrops) {
        return 0;
    }
}
