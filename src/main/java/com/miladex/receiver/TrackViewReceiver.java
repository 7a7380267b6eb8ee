/*
 * Maps boot, shutdown and unlock broadcasts to AlarmSimpleEvent posts, but only while an access
 * token is stored. At boot it also starts the background service before posting the power-up
 * event.
 */
package com.miladex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miladex.base.Preference;
import com.miladex.event.AlarmSimpleEvent;
import com.miladex.event.Events;
import com.miladex.util.ActivityHelper;
import com.miladex.util.VLog;

public class TrackViewReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean loggedin = Preference.hasAccessToken();
        VLog.i("TrackViewReceiver.onReceive: " + action + " loggedin: " + loggedin);
        // Without a stored access token, every action is only logged and then dropped, boot
        // included, so the background service is not started.
        if(loggedin) {
            if(Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                // The service is started before the power-up event is posted, so listeners see the
                // event after the start request.
                ActivityHelper.startBGService( context );
                Events.post(new AlarmSimpleEvent(AlarmSimpleEvent.TYPE_POWER_UP));
            } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
                Events.post(new AlarmSimpleEvent(AlarmSimpleEvent.TYPE_POWER_DOWN));
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                Events.post(new AlarmSimpleEvent(AlarmSimpleEvent.TYPE_UNLOCK));
            }
        }
    }
}
