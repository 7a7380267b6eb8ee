package com.miladex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.main.MainActivity;
import com.miladex.util.ActivityHelper;
import com.miladex.util.OneTask;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import standin.ShadowViEAndroidJavaAPIPlayFile;

/** Base of the screen tests: a fresh stand-in server, the main screen on a tab, sign-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected ActivityController<MainActivity> main;

    @Before
    public void resetSession() {
        // Each test starts from a fresh shadow state.
        ShadowViEAndroidJavaAPIPlayFile.reset();
        // Otherwise sticky events from an earlier test would be delivered to subscribers
        // registered in this one.
        EventBus.getDefault().removeAllStickyEvents();
        // AsyncTask background work runs inline on the caller, so its results are ready without
        // waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void closeMain() {
        // Tears the screen down so it does not stay alive into the next test.
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    protected MainActivity openTab(int tab) {
        main = Robolectric.buildActivity(MainActivity.class,
                ActivityHelper.getMainIntent(VApplication.context(), tab)).setup();
        idle();
        return main.get();
    }

    protected Intent nextStarted() {
        return shadowOf(main.get()).getNextStartedActivity();
    }

    public static VieApplication app() {
        return (VieApplication) VApplication.context();
    }

    public static void idle() {
        idle(500);
    }

    public static void idle(long ms) {
        // The main looper is paused. Its clock advances by ms and only tasks due by then run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until the tasks queued on OneTask's thread (such as the start-up sync) have run. */
    public static void awaitTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // One executor thread, so this runs only after everything queued before it. Their
        // onPostExecute calls are only posted; idle() runs them.
        OneTask.run(new OneTask.Task() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Fails if the queue has not drained within 5 s.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** Account {@code user} with these remote devices online; signs in and returns their jids. */
    public static List<String> signIn(String user, String... nicks) throws Exception {
        List<String> jids = account(user, nicks);
        app().login(user, "pw");
        awaitEngine();
        return jids;
    }

    /** Account {@code user} (password "pw") with these remote devices online; returns their jids. */
    public static List<String> account(String user, String... nicks) {
        ShadowViEAndroidJavaAPIPlayFile.addAccount(user, "pw");
        List<String> jids = new ArrayList<>();
        for (String nick : nicks) {
            jids.add(ShadowViEAndroidJavaAPIPlayFile.addDevice(user, nick));
        }
        return jids;
    }

    /** Waits until the engine thread has run what is queued, then runs the main looper. */
    public static void awaitEngine() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Assumes the thread named MainBackground is a HandlerThread. Once the latch is
            // counted down, everything posted earlier has run.
            if ("MainBackground".equals(t.getName()) && t.isAlive()) {
                CountDownLatch done = new CountDownLatch(1);
                // post returns false when the looper is quitting, so there is nothing to wait for.
                // Waits at most 5 s and does not fail on timeout.
                if (new Handler(((HandlerThread) t).getLooper()).post(done::countDown)) {
                    done.await(5, TimeUnit.SECONDS);
                }
            }
        }
        // Then runs the main-thread work the engine posted.
        idle();
    }
}
