package com.miladex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.ShadowViEAndroidJavaAPIPlayFile;

/** Signs the app in to the stand-in server and waits for the engine thread. */
public final class TestLogin {
    private TestLogin() {
    }

    /** Creates account {@code user} with the given remote devices online, signs in; returns their jids. */
    public static List<String> signIn(String user, String... remoteNicks) throws Exception {
        ShadowViEAndroidJavaAPIPlayFile.addAccount(user, "pw");
        List<String> jids = new ArrayList<>();
        for (String nick : remoteNicks) {
            jids.add(ShadowViEAndroidJavaAPIPlayFile.addDevice(user, nick));
        }
        ((VieApplication) VApplication.context()).login(user, "pw");
        settle();
        return jids;
    }

    /** Waits until the engine thread ran what was posted to it, then runs the main looper. */
    public static void settle() throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof HandlerThread && "MainBackground".equals(t.getName()) && t.isAlive()) {
                Looper looper = ((HandlerThread) t).getLooper();
                CountDownLatch done = new CountDownLatch(1);
                if (looper != null && new Handler(looper).post(done::countDown)) {
                    done.await(5, TimeUnit.SECONDS);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
