/*
 * Robolectric tests for the entry screens and notifications. They cover the expiry screen's two
 * buttons, the launcher screen routing to sign-in or main depending on stored credentials, and the
 * switcher opening a given URI or main. They also check the content intents of the alert,
 * being-tracked and promotion notifications and the limits on showing the promotion. Each
 * navigation check reads the next intent recorded by the activity's shadow and asserts that the
 * source activity is finishing.
 */
package com.miladex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import com.miladex.R;
import com.miladex.alarmmode.NotifManager;
import com.miladex.base.Preference;
import com.miladex.base.VApplication;
import com.miladex.login.LoginActivity;
import com.miladex.main.MainActivity;
import com.miladex.model.Message;
import com.miladex.util.ActivityHelper;
import com.miladex.util.TimeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final Context _app = RuntimeEnvironment.getApplication();

    @Test
    public void outdatedScreenButtonsOpenTheirPages() {
        // No store app: only http(s) pages can be opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("web.browser", "web.browser.View");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(_app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(_app.getPackageManager()).addIntentFilterForActivity(browser, web);

        // setupActivity runs create, start and resume, so the expiry text and both buttons exist
        // before the clicks.
        TrackView activity = Robolectric.setupActivity(TrackView.class);
        assertTrue(((TextView) activity.findViewById(R.id.outdate_tv)).getText().toString().contains("expired"));
        activity.findViewById(R.id.learnmore_bt).performClick();
        assertEquals(_app.getString(R.string.learn_more_url), next(activity).getDataString());
        activity.findViewById(R.id.update_bt).performClick();
        assertEquals(VApplication.GOOGLE_PLAY_URI_FULL, next(activity).getDataString());
    }

    @Test
    public void validDateRoutesToLoginOrMainAndFinishes() {
        TrackView signedOut = Robolectric.buildActivity(TrackView.class).create().get();
        // init is called by hand after create. With no stored credentials the screen must go to
        // LoginActivity; after storeCredentials the same steps must go to MainActivity.
        signedOut.init();
        assertGoneTo(signedOut, LoginActivity.class);

        Preference.storeCredentials("alice", "secret");
        TrackView signedIn = Robolectric.buildActivity(TrackView.class).create().get();
        signedIn.init();
        assertGoneTo(signedIn, MainActivity.class);
    }

    @Test
    public void switcherOpensUriOrMainAndFinishes() {
        Uri page = Uri.parse("http://localhost:8080/promo");
        Intent withUri = new Intent(_app, SwitcherActivity.class).setData(page);
        // Only create is run, so both starting the VIEW of the data URI and finishing must already
        // have happened by then.
        SwitcherActivity first = Robolectric.buildActivity(SwitcherActivity.class, withUri).create().get();
        assertEquals(page, next(first).getData());
        assertTrue(first.isFinishing());

        assertGoneTo(Robolectric.buildActivity(SwitcherActivity.class).create().get(), MainActivity.class);
    }

    @Test
    public void notificationsOpenTheirScreensAndPromotionKeepsItsLimits() {
        NotificationManager nm = (NotificationManager) _app.getSystemService(Context.NOTIFICATION_SERVICE);
        // An alert message stamped with the current full time; tapping its notification must open
        // MainActivity on tab 2.
        NotifManager.notifyAlert(new Message(null, "Pixel", 1, "", TimeHelper.getFullTime(new Date())));
        Intent alert = contentIntent(nm, NotifManager.NOTIF_ID);
        assertEquals(MainActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(2, alert.getIntExtra(ActivityHelper.EXTRA_TAB, -1));

        // This notification reuses NOTIF_ID, so it replaces the alert. Its tap goes through
        // SwitcherActivity with CODE_BEING_WATCHED as the notif extra.
        NotifManager.notifyBeingTracked("watched");
        Intent tracked = contentIntent(nm, NotifManager.NOTIF_ID);
        assertEquals(SwitcherActivity.class.getName(), tracked.getComponent().getClassName());
        assertEquals(NotifManager.CODE_BEING_WATCHED, tracked.getIntExtra(ActivityHelper.EXTRA_NOTIF, -1));

        ShadowSystemClock.advanceBy(Duration.ofDays(2)); // the host clock starts near 0
        NotifManager.tryShowPromotion();
        assertEquals(NotifManager.CODE_NV,
                contentIntent(nm, NotifManager.NOTIF_NV_ID).getIntExtra(ActivityHelper.EXTRA_NOTIF, -1));
        // Once a day, at most 3 times, never after a click.
        nm.cancelAll();
        // The promotion was shown just above, so this call must not post it again after cancelAll.
        NotifManager.tryShowPromotion();
        // Clearing the shown time alone is not enough: a count at PROMOTION_MAX_COUNT must still
        // block the promotion.
        Preference.setLong("PREF_PROMOTION_SHOWN_TIME", 0);
        Preference.setInt("PREF_PROMOTION_SHOWN_COUNT", NotifManager.PROMOTION_MAX_COUNT);
        NotifManager.tryShowPromotion();
        // With the count reset to 0, the clicked flag alone must block it. The final assertNull
        // covers all three calls, since nothing was posted after cancelAll.
        Preference.setInt("PREF_PROMOTION_SHOWN_COUNT", 0);
        Preference.get().edit().putBoolean("PREF_PROMOTION_CLICKED", true).commit();
        NotifManager.tryShowPromotion();
        assertNull(shadowOf(nm).getNotification(NotifManager.NOTIF_NV_ID));
    }

    private static Intent contentIntent(NotificationManager nm, int id) {
        // Reads the Intent saved inside the notification's PendingIntent; a notification with that
        // id must already be posted.
        return shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent();
    }

    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Checks only the class name of the next started intent, plus that the source activity is
     * finishing.
     */
    private static void assertGoneTo(Activity from, Class<?> expected) {
        assertEquals(expected.getName(), next(from).getComponent().getClassName());
        assertTrue(from.isFinishing());
    }
}
