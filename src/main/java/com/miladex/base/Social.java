package com.miladex.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.miladex.R;

/**
 * Rating, upgrading and sharing the app.
 */
public class Social {
    /**
     * Checked by isFacebookInstalled through the package manager.
     */
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    /** The rate and share panel needs the app store, which China builds do not use. */
    public static boolean shouldShowRateDialog() {
        return !VDevice.isChinaBuild();
    }

    public static boolean isFacebookInstalled(Context context) {
        try {
            // Flags 0 asks for no extra details; a package that is not installed throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app's store page; the web address when no store app handles it. */
    public static void goGooglePlay(Context context) {
        try {
            // The market: scheme opens only in a store app; without one the https page opens in a
            // browser instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VApplication.GOOGLE_PLAY_URI)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VApplication.GOOGLE_PLAY_URI_FULL)));
        }
    }

    /** Opens the store page of the upgraded (night vision) app. */
    public static void goPro(Context context) {
        // No fallback here: without a store app ActivityNotFoundException reaches the caller.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VApplication.GOOGLE_PLAY_URI_NV)));
    }

    /** Sends the app's store address as text; through a chooser when chooser is true. */
    public static void shareApp(Context context, boolean chooser) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, VApplication.string(R.string.share_subject));
        // The https address, since recipients may not have a store app.
        intent.putExtra(Intent.EXTRA_TEXT, VApplication.string(R.string.share_text, VApplication.GOOGLE_PLAY_URI_FULL));
        // No FLAG_ACTIVITY_NEW_TASK is added, which startActivity from a non-Activity context
        // needs.
        context.startActivity(chooser ? Intent.createChooser(intent, VApplication.string(R.string.share_via)) : intent);
    }
}
