/*
 * Thin static layer over the Flurry analytics agent that logs each call through VLog before
 * forwarding it. The many overloads each build a small String-to-String parameter map and funnel
 * into logEvent(name, params, timed), so events sent through this class are logged as timed unless
 * the three-argument form is called directly, and endTimedEvent closes them by name. Login events
 * reuse one shared static map that updateLoginParam refills from Preference before each send. In
 * that map the stored email is XORed with a fixed key and Base64 encoded, while the nickname goes
 * in as stored.
 */
package com.miladex.analytics;

import android.content.Context;
import android.util.Base64;

import com.flurry.android.FlurryAgent;
import com.miladex.base.Preference;
import com.miladex.util.VLog;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    public static final int SENDER_VIDEO = 0;
    public static final int SENDER_AUDIO_ONLY = 1;
    public static final int SENDER_MAP = 2;
    public static final int SENDER_BUZZ = 3;

    public static final int LOGIN_GOOGLE = 0;
    public static final int LOGIN_GMAIL_WEB = 1;
    public static final int LOGIN_GMAIL = 2;

    public static final int LOGIN_SUCCESS = 0;
    public static final int ALREADY_LOGGEDIN = 1;
    public static final int LOGIN_CHINA = 2;

    private static final String ENCODE_KEY = "ENCODE_KEY_PLACEHOLDER";

    /**
     * Shared across all login events and overwritten in place by updateLoginParam, so the same map
     * object is handed to Flurry on every login event.
     */
    private static Map<String, String> loginParam = new HashMap<String, String>();

    private static Map<String, String> nickParam = new HashMap<String, String>();

    public static void onStartSession(Context context) {
        VLog.d("onStartSession");

        FlurryAgent.onStartSession(context);
    }

    public static void onEndSession(Context context) {
        VLog.d("onEndSession");

        FlurryAgent.onEndSession(context);
    }

    public static void onPageView() {
        VLog.d("onPageView");

        FlurryAgent.onPageView();
    }

    public static final String STATE_LOGGEDIN = "STATE_LOGGEDIN";
    public static final String STATE_RUNNING = "STATE_RUNNING";
    public static final String STATE_FG = "STATE_FG";

    /**
     * The email passes through encode before it goes into the map, and only the encoded form is
     * stored there. The nickname goes in unchanged.
     */
    public static void updateLoginParam() {
        String user = Preference.getLastEmail();
        String nick = Preference.getLastNickname();
        String encodedUser = encode(user, ENCODE_KEY);
        loginParam.put("user", encodedUser);
        loginParam.put("nick", nick);
    }

    public static final String LOGIN = "LOGIN";
    /**
     * Refreshing first makes the event carry the email and nickname currently in Preference rather
     * than whatever the previous login stored.
     */
    public static void onLoginAttempt() {
        updateLoginParam();
        Analytics.logEvent(LOGIN, loginParam);
    }

    public static void logEventWithNick(String eventId, String nick) {
        logEventWithNick(eventId, nick, "false");
    }
    /**
     * isSelf is sent as a string; the two-argument overload supplies "false".
     */
    public static void logEventWithNick(String eventId, String nick, String isSelf) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("nick", nick);
        params.put("isSelf", isSelf);
        Analytics.logEvent(eventId, params);
    }
    public static void logEventBoolean(String eventId, boolean enabled) {
        Map<String, String> params = new HashMap<String, String>();
        // Booleans are flattened to "1" or "0" so every parameter value stays a String.
        params.put("enabled", enabled ? "1" : "0");
        Analytics.logEvent(eventId, params);
    }

    public static final String NOTIF_SHOWN = "NOTIF_SHOWN";
    public static final String NOTIF_CLICKED = "NOTIF_CLICKED";

    public static final String BUTTON_AUDIO_ONLY = "BUTTON_AUDIO_ONLY";
    public static final String BUTTON_SCREEN_OFF = "BUTTON_SCREEN_OFF";
    public static final String BUTTON_MUTE_NOTIF = "BUTTON_MUTE_NOTIF";

    public static final String BUTTON_SD_MODE = "BUTTON_SD_MODE";
    public static final String BUTTON_ALARM_MODE = "BUTTON_ALARM_MODE";
    public static final String BUTTON_MD_MODE = "BUTTON_MD_MODE";

    public static final String RECORDING = "RECORDING";
    public static final String LMRECORDING = "LMRECORDING";
    public static final String PLAYBACK = "PLAYBACK";

    public static final String MAP = "MAP";
    public static final String BUZZ = "BUZZ";

    public static final String CALL = "CALL";
    public static final String LM = "LM";

    public static final String ENABLE_MD_MODE = "ENABLE_MD_MODE";
    public static final String DISABLE_MD_MODE = "DISABLE_MD_MODE";

    public static final String ENABLE_LM = "ENABLE_LM";
    public static final String DISABLE_LM = "DISABLE_LM";

    public static final String ENABLE_SD_MODE = "ENABLE_SD_MODE";
    public static final String DISABLE_SD_MODE = "DISABLE_SD_MODE";

    public static final String BT_GO_PRO = "BT_GO_PRO";
    public static final String DLG_GO_PRO = "DLG_BT_GO_PRO";
    public static final String BT_GO_FREE = "BT_GO_FREE";
    public static final String BT_SHARE = "BT_SHARE";
    public static final String BT_RATE = "BT_RATE";
    public static final String BT_LIKE = "BT_LIKE";

    public static final String BT_DOWNLOAD_NV = "BT_DOWNLOAD_NV";

    public static final String BT_LOGIN = "BT_LOGIN";

    public static final String SENDER_ACTIVATED = "SENDER_ACTIVATED";

    public static final String LOGOUT = "LOGOUT";

    public static void logEvent(String eventId) {
        // A null map means the event is sent with no parameters.
        logEvent(eventId, null);
    }

    public static void logEvent(String eventId, int code) {
        Map<String, String> params = new HashMap<String, String>();
        // The int is stored as its decimal text, e.g. 2 becomes "2" under the key "code".
        params.put("code", String.valueOf(code));
        Analytics.logEvent(eventId, params);
    }

    public static void logNagEvent(String eventId, boolean isNag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("isNag", isNag ? "1" : "0");
        Analytics.logEvent(eventId, params);
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        // Defaults timed to true, so every convenience overload above produces a timed event that
        // stays open until endTimedEvent is called with the same name.
        logEvent(eventName, params, true);
    }

    public static void logEvent(String eventName, Map<String, String> params, boolean timed) {
        VLog.d("event: " + eventName + " " + params);

        FlurryAgent.logEvent(eventName, params, timed);
    }

    public static void endTimedEvent(String eventName) {
        FlurryAgent.endTimedEvent(eventName);
    }

    private static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * Takes the bytes of data in the platform default charset, XORs them with the repeating key
     * bytes, then Base64 encodes the result with Base64.DEFAULT, which can add line breaks to the
     * output.
     */
    public static String encode(String data, String key) {
        return base64Encode(xorWithKey(data.getBytes(), key.getBytes()));
    }

    public static String decode(String data, String key) {
        // Reverses encode: Base64 decode, then XOR with the same key again, because XOR with the
        // same byte twice restores the original. A round trip needs the same key and charset on
        // both sides.
        return new String(xorWithKey(Base64.decode(data, Base64.DEFAULT), key.getBytes()));
    }

    /**
     * The output has the same length as data and the key repeats cyclically. For example, with 5
     * data bytes and a 3-byte key, the key indices used are 0,1,2,0,1. The key must be non-empty
     * whenever data is non-empty, because i % 0 throws ArithmeticException.
     */
    private static byte[] xorWithKey(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }
}
