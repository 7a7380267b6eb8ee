package com.miladex.base;

import android.support.v4.app.FragmentActivity;

import com.miladex.analytics.Analytics;

/**
 * Base of the app's activities: an analytics session runs while the activity is visible.
 */
public class VFragmentActivity extends FragmentActivity {

    /** Sets up the screen; subclasses override it and call it themselves when ready. */
    protected void init() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started after super.onStart and ended before super.onStop, so the session covers exactly
        // the visible span.
        Analytics.onStartSession(this);
    }

    @Override
    protected void onStop() {
        Analytics.onEndSession(this);
        super.onStop();
    }
}
