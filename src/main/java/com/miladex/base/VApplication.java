package com.miladex.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Application base: static access to the process context, resources and toasts.
 */
public class VApplication extends Application {
    public static final String APP_NAME = "Miladex";
    /** Plain name, used as the recording directory name. */
    public static final String APP_NAME_EN = "Miladex";
    /**
     * The market: form opens the store app; the https form is the fallback and the shared text.
     */
    public static final String GOOGLE_PLAY_URI = "market://details?id=com.miladex";
    public static final String GOOGLE_PLAY_URI_FULL =
            "https://play.google.com/store/apps/details?id=com.miladex";
    public static final String GOOGLE_PLAY_URI_NV = "market://details?id=com.miladex.nightvision";

    /**
     * Set in onCreate; every static helper here throws NullPointerException if called earlier.
     */
    private static VApplication _instance;
    private static Handler _mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
        // Bound to the main looper, so toast() can be called from any thread.
        _mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Context context() {
        return _instance;
    }

    public static Resources res() {
        return _instance.getResources();
    }

    public static String string(int resId) {
        return _instance.getString(resId);
    }

    /**
     * args fill the format placeholders of the resource, as in getString(int, Object...).
     */
    public static String string(int resId, Object... args) {
        return _instance.getString(resId, args);
    }

    public static int getPixel(int dimenRes) {
        return res().getDimensionPixelSize(dimenRes);
    }

    public static void showToast(int resId) {
        toast(string(resId), Toast.LENGTH_SHORT);
    }

    /**
     * The "Must" variants show for LENGTH_LONG instead of LENGTH_SHORT.
     */
    public static void showToastMust(int resId) {
        toast(string(resId), Toast.LENGTH_LONG);
    }

    public static void showToastMust(String text) {
        toast(text, Toast.LENGTH_LONG);
    }

    /** Toasts may be asked for from any thread; they are shown on the main thread. */
    private static void toast(final String text, final int length) {
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Made with the application context, not an activity, so it does not depend on any
                // screen being open.
                Toast.makeText(_instance, text, length).show();
            }
        });
    }

    /**
     * Nothing to release: no partial wake lock is ever taken (PowerManager.updatePowerState keeps
     * lockOn false), so AlarmModeManager's call has no effect.
     */
    public static void releasePartialLock() {
    }

    /** The versionName of the installed package, "" when unknown. */
    public static String appVersion() {
        try {
            // versionName itself can be null when the package declares none.
            return _instance.getPackageManager().getPackageInfo(_instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
