// Stands in for the Flurry analytics SDK's FlurryAgent: the five static calls Analytics makes.
// It keeps the logged events in memory and sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FlurryAgent {
    /** Logged events in order: name and parameters. */
    public static final List<Map.Entry<String, Map<String, String>>> events = new CopyOnWriteArrayList<>();

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }

    public static void onPageView() {
    }

    /**
     * The timed flag is ignored and events are only kept in memory; in Flurry, a timed event runs
     * until endTimedEvent is called.
     */
    public static void logEvent(String eventName, Map<String, String> params, boolean timed) {
        events.add(new AbstractMap.SimpleImmutableEntry<>(eventName, params));
    }

    public static void endTimedEvent(String eventName) {
    }
}
