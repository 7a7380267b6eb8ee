package com.miladex.util;

import android.util.Log;

/**
 * Reports caught exceptions to the app log.
 */
public class CrashReport {
    public static void logException(Exception e) {
        // The trace is passed as the "%s" argument so that any % in it is not read as a format
        // sign.
        VLog.e("%s", Log.getStackTraceString(e));
    }
}
