/*
 * Thin static wrappers around the default greenrobot EventBus. Each method ignores a null argument
 * and catches any Throwable, so a bus failure never reaches the caller. Subscribers go in through
 * register or registerSticky and out through unregister. Sticky posts keep the latest event of
 * each type for getSticky and for later sticky registrations.
 */
package com.miladex.event;

import de.greenrobot.event.EventBus;

public class Events {
    public static void register(Object subscriber) {
        if (subscriber != null) {
            try {
                // A subscriber the bus rejects is left unregistered, with no error reported to the
                // caller.
                EventBus.getDefault().register(subscriber);
            } catch (Throwable cause) {
                //swallow
            }
        }
    }

    public static void registerSticky(Object subscriber) {
        if (subscriber != null) {
            try {
                EventBus.getDefault().registerSticky(subscriber);
            } catch (Throwable cause) {
                //swallow
            }
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null) {
            try {
                EventBus.getDefault().unregister(subscriber);
            } catch (Throwable cause) {
                //swallow
            }
        }
    }

    public static void post(Object event) {
        if (event != null) {
            try {
                EventBus.getDefault().post(event);
            } catch (Throwable cause) {
                //swallow
            }
        }
    }

    public static void postSticky(Object event) {
        if (event != null) {
            try {
                EventBus.getDefault().postSticky(event);
            } catch (Throwable cause) {
                //swallow
            }
        }
    }

    public static void removeSticky(Object event) {
        if (event != null) {
            try {
                EventBus.getDefault().removeStickyEvent(event);
            } catch (Throwable cause) {
                //swallow it
            }
        }
    }

    public static Object getSticky(Class eventType) {
        try {
            return EventBus.getDefault().getStickyEvent(eventType);
        } catch (Throwable e) {}
        // Returns null both when no sticky event of that type exists and when the lookup throws,
        // so callers cannot tell the two apart.
        return null;
    }

    /**
     * Marker type for event subscriber objects
     */
    public interface EventHandler {};
}
