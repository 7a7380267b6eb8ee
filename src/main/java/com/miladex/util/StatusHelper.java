/*
 * Samples machine-wide CPU usage from the first line of /proc/stat and, while switched on, posts
 * it as a percentage event every two seconds. showCpuUsage starts or stops one repeating tick on a
 * shared main-looper Handler. Each tick compares the current counters with the ones saved by the
 * previous tick.
 */
package com.miladex.util;

import android.os.Handler;
import android.os.Looper;

import com.miladex.event.CpuUsageEvent;
import com.miladex.event.Events;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Optional CPU usage display: while on, posts a CpuUsageEvent ("NN%", from /proc/stat) every
 * two seconds.
 */
public class StatusHelper {
    private static final long PERIOD_MS = 2000;
    private static Handler _handler;
    private static long _lastTotal, _lastIdle;

    private static final Runnable _tick = new Runnable() {
        @Override
        public void run() {
            String usage = readUsage();
            if (usage != null) {
                Events.post(new CpuUsageEvent(usage));
            }
            _handler.postDelayed(this, PERIOD_MS);
        }
    };

    public static void showCpuUsage(boolean show) {
        if (_handler == null) {
            _handler = new Handler(Looper.getMainLooper());
        }
        // Removing the tick first keeps at most one chain running, so calling with true twice does
        // not double the rate.
        _handler.removeCallbacks(_tick);
        if (show) {
            _handler.post(_tick);
        }
    }

    /** Usage since the previous reading, or null when /proc/stat can't be read. */
    private static String readUsage() {
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/stat"))) {
            String[] f = r.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < f.length; i++) {
                total += Long.parseLong(f[i]);
            }
            long idle = Long.parseLong(f[4]);
            // Deltas against the saved counters: if total rises by 200 and idle by 150, the result
            // is 100*(200-150)/200 = 25%. The first reading compares against zero, so it gives the
            // average since boot.
            long dt = total - _lastTotal;
            long di = idle - _lastIdle;
            _lastTotal = total;
            _lastIdle = idle;
            // If the counters have not moved (dt is 0), null is returned and that tick posts
            // nothing.
            return dt > 0 ? (100 * (dt - di) / dt) + "%" : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
