// Stands in for the native library that org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile loads:
// an in-memory signalling server (accounts, online devices, inboxes), call answers, local recording and
// local monitoring flags. Natives without an @Implementation return 0/false/null ("ok" for the engine).
package standin;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.videoengineapp.IViEAndroidCallback;
import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

@Implements(ViEAndroidJavaAPIPlayFile.class)
public class ShadowViEAndroidJavaAPIPlayFile {
    private static final Map<String, String> _accounts = new HashMap<>();
    private static final Map<String, List<String>> _devices = new HashMap<>(); // user -> remote jids online
    private static final Map<String, List<String>> _inboxes = new HashMap<>(); // remote jid -> payloads
    private static final List<String> _commands = new CopyOnWriteArrayList<>();
    private static IViEAndroidCallback _callback;
    private static String _user;
    private static String _ownJid;
    private static String _callJid;
    private static boolean _motion;
    private static boolean _sound;
    private static int _nextDevice = 1;

    @Implementation
    protected void __constructor__(Context context) { /* skips System.loadLibrary and NativeInit */ }

    /** Empties the server and forgets the session. */
    public static void reset() {
        _accounts.clear();
        _devices.clear();
        _inboxes.clear();
        _commands.clear();
        _callback = null;
        _user = _ownJid = _callJid = null;
        _motion = _sound = false;
        _nextDevice = 1;
    }

    public static void addAccount(String user, String password) {
        _accounts.put(user, password);
        _devices.put(user, new ArrayList<>());
    }

    /** Puts a remote device of {@code user} online (the account must exist); returns its jid. */
    public static String addDevice(String user, String nickname) {
        String jid = user + "/" + nickname + "%%" + _nextDevice++;
        _devices.get(user).add(jid);
        _inboxes.put(jid, new CopyOnWriteArrayList<>());
        if (user.equals(_user)) {
            _callback.OnRosterChanged(roster());
        }
        return jid;
    }

    /** Payloads sent to a remote device, in order. */
    public static List<String> inbox(String jid) {
        return _inboxes.get(jid);
    }

    /** Every command the app sent, in order. */
    public static List<String> commands() {
        return _commands;
    }

    /** This device's jid while signed in, else null. */
    public static String ownJid() {
        return _ownJid;
    }

    /** A remote device sends a text to this app. */
    public static void sendText(String fromJid, String text) {
        _callback.OnTextMessage(fromJid, text);
    }

    public static void detectMotion() {
        if (_motion) {
            _callback.OnStateChange("LM_MOTION_DETECTED");
        }
    }

    public static void detectSound() {
        if (_sound) {
            _callback.OnStateChange("LM_SOUND_DETECTED");
        }
    }

    private static String roster() {
        StringBuilder roster = new StringBuilder(row(_ownJid));
        for (String jid : _devices.get(_user)) {
            roster.append("\n").append(row(jid));
        }
        return roster.toString();
    }

    private static String row(String jid) {
        return jid.split("%%")[0] + " - Online#" + jid;
    }

    @Implementation
    protected boolean Login(String userName, String password, String domain, Object surface,
            IViEAndroidCallback callback, String localAddress, boolean reflection, String stunAddress,
            int port, boolean tcp) {
        _callback = callback;
        String user = userName.substring(0, userName.lastIndexOf('/'));
        String stored = _accounts.get(user);
        if (stored == null
                || !(password.equals(stored) || password.equals(GoogleAuthUtil.issuedToken(user)))) {
            callback.OnStateChange("LOGIN_FAILED");
            // A failed login still returns true, and the failure reaches the app only through
            // OnStateChange.
            return true;
        }
        _user = user;
        _ownJid = userName + "%%0";
        callback.OnStateChange("LOGIN_SUCCESSFUL");
        callback.OnRosterChanged(roster());
        return true;
    }

    @Implementation
    protected boolean Logout() { _user = _ownJid = _callJid = null; return true; }

    @Implementation
    protected boolean SendCommand(String cmd) {
        // Only send, call and hangup have effects; every other command is just recorded. A call to
        // a jid that has an inbox is accepted at once, with no ringing.
        _commands.add(cmd);
        String line = cmd.trim();
        if (line.startsWith("send ")) {
            String[] parts = line.split(" ", 3);
            String payload = parts.length > 2 ? parts[2] : "";
            if (parts[1].equals(_ownJid)) {
                _callback.OnTextMessage(_ownJid, payload);
            } else if (_inboxes.containsKey(parts[1])) {
                _inboxes.get(parts[1]).add(payload);
            }
        } else if (line.startsWith("call ")) {
            String jid = line.substring(5).trim();
            if (_inboxes.containsKey(jid)) {
                _callJid = jid;
                _callback.OnCallAccepted();
            }
        } else if (line.equals("hangup") && _callJid != null) {
            _callJid = null;
            _callback.OnCallDestroy();
        }
        return true;
    }

    @Implementation
    protected boolean StartLocalRecording(String fileName) {
        try {
            // Only creates an empty file, leaving an existing one as it is; nothing is written
            // into it.
            new File(fileName).createNewFile();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    @Implementation
    protected boolean StopLocalRecording() { return true; }

    @Implementation
    protected boolean InitLM(int resolution, int angle, int recordTime) { return true; }

    @Implementation
    protected boolean DeInitLM() { _motion = _sound = false; return true; }

    @Implementation
    protected boolean StartMotionDection() { _motion = true; return true; }

    @Implementation
    protected boolean StopMotionDection() { _motion = false; return true; }

    @Implementation
    protected boolean StartSoundDection() { _sound = true; return true; }

    @Implementation
    protected boolean StopSoundDection() { _sound = false; return true; }

    @Implementation
    protected boolean GetLMMotionDectionFlag() { return _motion; }

    @Implementation
    protected boolean GetLMSoundDectionFlag() { return _sound; }
}
