/*
 * Static entry points for interstitial and banner ads. Every method body is empty, so calling any
 * of them does nothing.
 */
package com.miladex.ads;

import android.content.Context;
import android.view.View;

public class AdsUtils {

    public static void loadAdsInterstitial(final Context context) {
    }

    public static void tryShowInterstitial() {
    }

    private static void showInterstitial() {
    }

    public static void loadAdsBanner(final View adView) {
    }
}
