/*
 * Static helpers over the app's default SharedPreferences: get() opens the store and every write
 * goes through a single-key editor committed with apply(), which updates memory at once and writes
 * to disk in the background, so a read right after a write sees the new value. Sign-in state rests
 * on the password key alone: storeCredentials writes it, clearAccessToken removes it and
 * hasAccessToken tests it. The alarm mode and power saving setters store the value first and then
 * post an event, so a subscriber that reads the getter inside its handler already sees the new
 * value.
 */
package com.miladex.base;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.miladex.event.AlarmModeEvent;
import com.miladex.event.Events;
import com.miladex.event.PowerSavingModeEvent;

/**
 * Settings and stored sign-in data, kept in the default SharedPreferences of the app.
 */
public class Preference {
    private static final String USERNAME = "PREF_USERNAME";
    /** The password (or sign-in token) of the last successful login; its presence is the access token. */
    private static final String PASSWORD = "PREF_PASSWORD";
    private static final String NICKNAME = "PREF_NICKNAME";
    private static final String EMAIL = "PREF_EMAIL";
    private static final String OAUTH_TYPE = "PREF_OAUTH_TYPE";
    private static final String OAUTH_TOKEN = "PREF_OAUTH_TOKEN";
    private static final String FIRST_INSTALL = "PREF_FIRST_INSTALL";
    private static final String ALARM_MODE = "PREF_ALARM_MODE";
    private static final String MUTE_NOTIF = "PREF_MUTE_NOTIF";
    private static final String DISABLE_NOTIF = "PREF_DISABLE_NOTIF";
    private static final String POWER_SAVING = "PREF_POWER_SAVING";
    private static final String CALLEE_SCREEN_OFF = "PREF_CALLEE_SCREEN_OFF";
    private static final String AUDIO_ONLY = "PREF_AUDIO_ONLY";
    private static final String MOTION_DETECTION = "PREF_MOTION_DETECTION";
    private static final String SOUND_DETECTION = "PREF_SOUND_DETECTION";

    /**
     * Uses the context that VApplication.onCreate saves, so it only works once the application
     * object has been created.
     */
    public static SharedPreferences get() {
        return PreferenceManager.getDefaultSharedPreferences(VApplication.context());
    }

    /**
     * Overloaded with the String form below; which one runs depends on the type of value the
     * setter passes.
     */
    private static void put(String key, boolean value) {
        get().edit().putBoolean(key, value).apply();
    }

    private static void put(String key, String value) {
        get().edit().putString(key, value).apply();
    }

    public static void setInt(String key, int value) {
        get().edit().putInt(key, value).apply();
    }

    public static void setLong(String key, long value) {
        get().edit().putLong(key, value).apply();
    }

    // Sign-in

    /** True once a login succeeded and its credentials were stored, false after clearAccessToken. */
    public static boolean hasAccessToken() {
        // A missing key and a stored empty string both read as "", so storeCredentials("user1",
        // "") also leaves this false.
        return !TextUtils.isEmpty(getLastPassword());
    }

    /**
     * Both keys go into one editor and one apply(), so within the process the username and the
     * password change together.
     */
    public static void storeCredentials(String username, String password) {
        get().edit().putString(USERNAME, username).putString(PASSWORD, password).apply();
    }

    /** Forgets the password; the username stays for the login form. */
    public static void clearAccessToken() {
        get().edit().remove(PASSWORD).apply();
    }

    public static String getLastUsername() {
        // Defaults to "", so callers never get null, even before any login.
        return get().getString(USERNAME, "");
    }

    public static String getLastPassword() {
        return get().getString(PASSWORD, "");
    }

    /** Null until a nickname was stored. */
    public static String getLastNickname() {
        return get().getString(NICKNAME, null);
    }

    public static void setLastNickname(String nick) {
        put(NICKNAME, nick);
    }

    public static String getLastEmail() {
        return get().getString(EMAIL, "");
    }

    public static void setLastEmail(String email) {
        put(EMAIL, email);
    }

    public static String getOAuthType() {
        return get().getString(OAUTH_TYPE, "");
    }

    public static void setLastOAuthToken(String token) {
        put(OAUTH_TOKEN, token);
    }

    /** True until the terms are agreed to (setFirstInstall). */
    public static boolean getFirstInstall() {
        // The default of true means a fresh install counts as first install until setFirstInstall
        // writes false.
        return get().getBoolean(FIRST_INSTALL, true);
    }

    public static void setFirstInstall() {
        put(FIRST_INSTALL, false);
    }

    // Settings

    public static boolean getAlarmMode() {
        return get().getBoolean(ALARM_MODE, false);
    }

    /** Also posts AlarmModeEvent so AlarmModeManager follows. */
    public static void setAlarmMode(boolean on) {
        put(ALARM_MODE, on);
        Events.post(new AlarmModeEvent(on));
    }

    public static boolean getPowerSaving() {
        // Unlike most switches here, power saving defaults to on until the user turns it off.
        return get().getBoolean(POWER_SAVING, true);
    }

    /** Also posts PowerSavingModeEvent so PowerManager follows. */
    public static void setPowerSaving(boolean on) {
        put(POWER_SAVING, on);
        Events.post(new PowerSavingModeEvent(on));
    }

    public static boolean getMuteNotif() {
        return get().getBoolean(MUTE_NOTIF, false);
    }

    public static void setMuteNotif(boolean on) {
        put(MUTE_NOTIF, on);
    }

    public static void setDisableNotif(boolean on) {
        put(DISABLE_NOTIF, on);
    }

    public static boolean getCalleeScreenOff() {
        return get().getBoolean(CALLEE_SCREEN_OFF, false);
    }

    public static void setCalleeScreenOff(boolean on) {
        put(CALLEE_SCREEN_OFF, on);
    }

    public static boolean getAudioOnlyMode() {
        return get().getBoolean(AUDIO_ONLY, false);
    }

    public static void setAudioOnlyMode(boolean on) {
        put(AUDIO_ONLY, on);
    }

    public static boolean getMotionDetection() {
        // Motion detection and sound detection both default to on.
        return get().getBoolean(MOTION_DETECTION, true);
    }

    public static void setMotionDetection(boolean on) {
        put(MOTION_DETECTION, on);
    }

    public static boolean getSoundDetection() {
        return get().getBoolean(SOUND_DETECTION, true);
    }

    public static void setSoundDetection(boolean on) {
        put(SOUND_DETECTION, on);
    }
}
