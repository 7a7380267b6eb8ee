/*
 * Lazily created singleton that tracks a power-saving flag and the charge state. The constructor
 * registers an event handler, seeds the flag from Preference and evaluates the state once. The
 * handler re-evaluates on charge-state changes and copies the enabled value from power-saving
 * events into the static flag first. updatePowerState reads the charge state through isCharging
 * using the application kept at construction and logs it with the flag. For that reason, the first
 * get call must supply the application.
 */
package com.miladex.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.miladex.event.ChargeStateEvent;
import com.miladex.event.Events;
import com.miladex.event.PowerSavingModeEvent;
import com.miladex.util.VLog;

public class PowerManager {
    private static PowerManager _instance;
    /**
     * Static so isPowerSaving can be read without an instance. It stays true until the constructor
     * loads the stored preference.
     */
    private static boolean _isPowerSaving = true;
    private VieApplication _app;

    Events.EventHandler eventHandler = new Events.EventHandler() {
        public void onEventBackgroundThread(ChargeStateEvent event) {
            updatePowerState();
        }

        public void onEventBackgroundThread(PowerSavingModeEvent event) {
            _isPowerSaving = event.enabled;
            updatePowerState();
        }
    };

    private PowerManager(VieApplication app) {
        Events.register(eventHandler);

        _app = app;

        _isPowerSaving = Preference.getPowerSaving();

        updatePowerState();
    }

    public static PowerManager get() {
        return get(null);
    }

    /**
     * The app argument matters only on the first call. Later calls return the existing instance
     * and ignore it.
     */
    public static PowerManager get(VieApplication app) {
        if (_instance == null)  {
            _instance = new PowerManager(app);
        }
        return _instance;
    }

    public static boolean isPowerSaving() {
        return _isPowerSaving;
    }

    private boolean updatePowerState() {
        boolean isCharging = isCharging(_app);
        boolean lockOn = false;

        VLog.d("updatePowerState isCharging: %b, isPowerSaving: %b, partial lock: %b",
                isCharging, isPowerSaving(), lockOn);

        return lockOn;
    }

    public static boolean isCharging(Context context) {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the current sticky
        // battery intent without registering anything.
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        // A missing intent maps to -1, which counts as not charging.
        int status = batteryStatus != null
                ? batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1) : -1;

        // Only BATTERY_STATUS_CHARGING counts, so a device on power that reports full, or any
        // other status, is treated as not charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    public static boolean continueHoldPartialLock(Context context) {
        return false;
    }
}
