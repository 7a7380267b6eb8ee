package com.miladex.util;

import android.util.Log;

import com.miladex.base.VConstants;
import com.miladex.base.VieApplication;
import com.miladex.event.Events;
import com.miladex.event.LogEvent;

import java.util.Locale;

/**
 * App log. Every line goes to logcat; lines of i, w and e also go to the in-memory user log and,
 * with VConstants.ENABLE_DB_LOG, to the database (a LogEvent is posted for each stored line).
 */
public class VLog {
    private static final String TAG = "VLog";
    private static final int USER_LOG_MAX = 64 * 1024;
    /**
     * Read, appended and trimmed only inside blocks synchronized on itself.
     */
    private static final StringBuilder _userLog = new StringBuilder();

    public static void d(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public static void i(String fmt, Object... args) {
        String text = format(fmt, args);
        Log.i(TAG, text);
        toUserLog("I", text);
    }

    public static void w(String fmt, Object... args) {
        String text = format(fmt, args);
        Log.w(TAG, text);
        toUserLog("W", text);
    }

    public static void e(String fmt, Object... args) {
        String text = format(fmt, args);
        Log.e(TAG, text);
        toUserLog("E", text);
    }

    /** The lines logged with i, w and e since start (the oldest are dropped past 64K chars). */
    public static CharSequence getUserLog() {
        synchronized (_userLog) {
            return _userLog.toString();
        }
    }

    /** Without arguments the text is taken as it is, so a '%' in it is harmless. */
    private static String format(String fmt, Object... args) {
        return args == null || args.length == 0 ? fmt : String.format(Locale.US, fmt, args);
    }

    private static void toUserLog(String level, String text) {
        // Built outside the lock. Lines from d() never reach here.
        String line = TimeHelper.getFullTimeEn() + " " + level + " " + text;
        synchronized (_userLog) {
            _userLog.append(line).append('\n');
            // Trims from the front, possibly mid-line: at 65,600 chars the first 64 are dropped.
            if (_userLog.length() > USER_LOG_MAX) {
                _userLog.delete(0, _userLog.length() - USER_LOG_MAX);
            }
        }
        // Database write and event come after the lock and only once daoHelper exists, so earlier
        // lines stay in memory only.
        if (VConstants.ENABLE_DB_LOG && VieApplication.daoHelper != null) {
            VieApplication.daoHelper.createLog(line);
            Events.post(new LogEvent(line));
        }
    }
}
