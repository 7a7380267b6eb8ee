package com.miladex.base;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.miladex.event.Events;
import com.miladex.event.NetworkChangeEvent;

/**
 * Keeps the session going in the background: signs in again with the stored credentials and
 * reports network changes as NetworkChangeEvent.
 */
public class BGService extends Service {
    /**
     * Reports only connected or not, never which network; a lost network may be followed by a
     * second event once another one takes over.
     */
    private final BroadcastReceiver _networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as connected, so any broadcast without EXTRA_NO_CONNECTIVITY
            // posts true.
            boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            Events.post(new NetworkChangeEvent(connected));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Must stay paired with unregisterReceiver in onDestroy, which throws
        // IllegalArgumentException for a receiver that is not registered.
        registerReceiver(_networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // loginWithStored does nothing without stored credentials or with a session already there.
        ((VieApplication) getApplication()).loginWithStored();
        // After the process is killed the system restarts the service and calls this again with a
        // null intent, which is unused, so the stored login is retried.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(_networkReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
