/*
 * Turns every broadcast it receives into a ChargeStateEvent on the event bus, without reading the
 * intent's action or extras.
 */
package com.miladex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miladex.event.ChargeStateEvent;
import com.miladex.event.Events;

public class PowerConnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Events.post(new ChargeStateEvent());
    }
}
