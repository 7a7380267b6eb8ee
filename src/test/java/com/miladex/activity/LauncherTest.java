package com.miladex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void outdatedScreenButtonsOpenTheirPages() {
        Context app = RuntimeEnvironment.getApplication();
        // No store app: the market URI is not handled, the full web address is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("web.browser", "web.browser.View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        TrackView activity = Robolectric.setupActivity(TrackView.class);
        TextView outdate = (TextView) activity.findViewById(R.id.outdate_tv);
        assertTrue(outdate.getText().toString().contains("expired"));

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.learnmore_bt).performClick();
        assertEquals(app.getString(R.string.learn_more_url),
                shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.update_bt).performClick();
        assertEquals(VApplication.GOOGLE_PLAY_URI_FULL, shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void validDateRoutesToLoginOrMainAndFinishes() {
        TrackView signedOut = Robolectric.buildActivity(TrackView.class).create().get();
        signedOut.init();
        assertNextActivity(signedOut, LoginActivity.class);

        Preference.storeCredentials("alice", "secret");
        TrackView signedIn = Robolectric.buildActivity(TrackView.class).create().get();
        signedIn.init();
        assertNextActivity(signedIn, MainActivity.class);
    }

    @Test
    public void switcherOpensUriOrMainAndFinishes() {
        Uri page = Uri.parse("http://localhost:8080/promo");
        Intent withUri = new Intent(RuntimeEnvironment.getApplication(), SwitcherActivity.class)
                .setData(page);
        SwitcherActivity first = Robolectric.buildActivity(SwitcherActivity.class, withUri).create().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(page, next.getData());
        assertTrue(first.isFinishing());

        SwitcherActivity second = Robolectric.buildActivity(SwitcherActivity.class).create().get();
        assertNextActivity(second, MainActivity.class);
    }

    @Test
    public void notificationsOpenTheirScreensAndPromotionKeepsItsLimits() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotifManager.notifyAlert(new Message(null, "Pixel", 1, "", TimeHelper.getFullTime(new Date())));
        Intent alert = contentIntent(shadowOf(nm).getNotification(NotifManager.NOTIF_ID));
        assertEquals(MainActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(2, alert.getIntExtra(ActivityHelper.EXTRA_TAB, -1));

        NotifManager.notifyBeingTracked("watched");
        Intent tracked = contentIntent(shadowOf(nm).getNotification(NotifManager.NOTIF_ID));
        assertEquals(SwitcherActivity.class.getName(), tracked.getComponent().getClassName());
        assertEquals(NotifManager.CODE_BEING_WATCHED, tracked.getIntExtra(ActivityHelper.EXTRA_NOTIF, -1));

        ShadowSystemClock.advanceBy(Duration.ofDays(2)); // the host clock starts near 0
        NotifManager.tryShowPromotion();
        Intent promo = contentIntent(shadowOf(nm).getNotification(NotifManager.NOTIF_NV_ID));
        assertEquals(NotifManager.CODE_NV, promo.getIntExtra(ActivityHelper.EXTRA_NOTIF, -1));
        // Once a day, at most 3 times, never after a click.
        nm.cancelAll();
        NotifManager.tryShowPromotion();
        assertNull(shadowOf(nm).getNotification(NotifManager.NOTIF_NV_ID));
        Preference.setLong("PREF_PROMOTION_SHOWN_TIME", 0);
        Preference.setInt("PREF_PROMOTION_SHOWN_COUNT", NotifManager.PROMOTION_MAX_COUNT);
        NotifManager.tryShowPromotion();
        assertNull(shadowOf(nm).getNotification(NotifManager.NOTIF_NV_ID));
        Preference.setInt("PREF_PROMOTION_SHOWN_COUNT", 0);
        Preference.get().edit().putBoolean("PREF_PROMOTION_CLICKED", true).commit();
        NotifManager.tryShowPromotion();
        assertNull(shadowOf(nm).getNotification(NotifManager.NOTIF_NV_ID));
    }

    private static Intent contentIntent(Notification notification) {
        assertNotNull(notification);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static void assertNextActivity(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
    }
}
