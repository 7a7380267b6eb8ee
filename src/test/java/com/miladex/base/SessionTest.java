/*
 * Drives VieApplication through sign-in, roster delivery, logout and the replies to remote
 * commands, with the engine replaced by ShadowViEAndroidJavaAPIPlayFile. Each test starts from a
 * reset shadow that holds one account with one device, and from a default EventBus with no sticky
 * events. Work posted to the MainBackground looper and to the main looper runs when settle idles
 * them, so tests that depend on queued work call settle before asserting. Remote commands go in
 * through sendText, and the app's replies land in the device's inbox list.
 */
package com.miladex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.miladex.R;
import com.miladex.activity.SwitcherActivity;
import com.miladex.alarmmode.NotifManager;
import com.miladex.event.RosterChangeEvent;
import com.miladex.login.LoginActivity;
import com.miladex.main.MainActivity;
import com.miladex.main.contacts.ContactsAdapter;
import com.miladex.ui.notify.VDialog;

import de.greenrobot.event.EventBus;
import standin.ShadowViEAndroidJavaAPIPlayFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/** Sign-in, roster and the answers to remote commands, against the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private VieApplication _app;
    /**
     * Device JID returned by addDevice; it is expected as the second roster entry and is the
     * sender of every remote command.
     */
    private String _cam;

    @Before
    public void setUp() {
        ShadowViEAndroidJavaAPIPlayFile.reset();
        // Sticky events stay in the default bus between tests, so a RosterChangeEvent from an
        // earlier test would otherwise reach the new screens.
        EventBus.getDefault().removeAllStickyEvents();
        ShadowViEAndroidJavaAPIPlayFile.addAccount("ann", "secret");
        _cam = ShadowViEAndroidJavaAPIPlayFile.addDevice("ann", "Cam1");
        _app = (VieApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs what the engine thread has queued, then the main looper (events to the screens). */
    private static void settle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // The engine thread's looper is found by its thread name and only idled while that
            // thread is alive; renaming the thread would leave its queued work unrun here.
            if ("MainBackground".equals(looper.getThread().getName()) && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void signIn(String password) {
        _app.login("ann", password);
        settle();
    }

    @Test
    public void signInBringsTheRosterToTheContactList() {
        signIn("secret");

        assertTrue(_app.isLoggedin());
        assertTrue(Preference.hasAccessToken());
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // The adapter is expected to hold two entries: the signed-in device first, then the device
        // added in setUp.
        ContactsAdapter adapter = ContactsAdapter.get(null);
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.getItem(0).isMe());
        assertEquals(_cam, adapter.getItem(1).jid);
    }

    @Test
    public void wrongPasswordLeavesSignedOutAndShowsTheFailureDialog() {
        // Without this preference a terms dialog can open on start, as termsOnFirstInstall in
        // LoginActivityTest shows, and it would then be the latest dialog instead of the login
        // failure dialog.
        Preference.setFirstInstall();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.directLogin("ann", "wrong");
        settle();

        assertFalse(_app.isLoggedin());
        assertFalse(Preference.hasAccessToken());
        VDialog dialog = (VDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(_app.getString(R.string.error_login), dialog.getTitleTextView().getText().toString());
    }

    @Test
    public void requestLocationIsAnsweredWithTheLastKnownLocationOrLocationDisabled() {
        signIn("secret");
        // The inbox is fetched before the sends and still sees both replies, so it is a live list
        // rather than a snapshot.
        List<String> inbox = ShadowViEAndroidJavaAPIPlayFile.inbox(_cam);

        // The first request arrives before any provider is enabled or any fix exists, so the reply
        // is locationdisabled; the second arrives after a GPS fix at 1.5, 2.5, so the reply is
        // sendlocation&&&gps:1.5,2.5.
        ShadowViEAndroidJavaAPIPlayFile.sendText(_cam, "VSKYREMOTErequestlocation");
        LocationManager lm = (LocationManager) _app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(1.5);
        location.setLongitude(2.5);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
        ShadowViEAndroidJavaAPIPlayFile.sendText(_cam, "VSKYREMOTErequestlocation");

        assertEquals(Arrays.asList("VSKYREMOTElocationdisabled", "VSKYREMOTEsendlocation&&&gps:1.5,2.5"),
                inbox);
    }

    @Test
    public void requestLMStatusIsAnsweredWithTheStatusBits() {
        signIn("secret");
        // Motion on with sound off gives status 2, the motion bit alone; PreviewActivityTest shows
        // that sound adds 4 and that the 1 bit is set while the preview runs.
        Preference.setMotionDetection(true);
        Preference.setSoundDetection(false);

        ShadowViEAndroidJavaAPIPlayFile.sendText(_cam, "VSKYREMOTErequestlmstatus");

        assertEquals(Arrays.asList("VSKYREMOTEsendlmstatus&&&2"), ShadowViEAndroidJavaAPIPlayFile.inbox(_cam));
    }

    @Test
    public void anIncomingCallShowsTheBeingWatchedNotificationUntilItEnds() {
        signIn("secret");
        NotificationManager nm = (NotificationManager) _app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification text uses the display form of the caller's nickname, Cam for Cam1, and
        // tapping it opens SwitcherActivity; OnCallDestroy removes it, leaving no notifications.
        _app.OnIncomingCall(_cam);
        assertEquals(1, shadowOf(nm).size());
        Notification notif = shadowOf(nm).getNotification(NotifManager.NOTIF_ID);
        assertEquals(_app.getString(R.string.being_watched, "Cam"), shadowOf(notif).getContentText().toString());
        assertEquals(SwitcherActivity.class.getName(),
                shadowOf(notif.contentIntent).getSavedIntent().getComponent().getClassName());
        _app.OnCallDestroy();
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void logoutSignsOutAndClearsTheStoredCredentials() {
        signIn("secret");

        // settle lets queued logout work finish. Afterwards stored login fails, the shadow has no
        // own JID, and no sticky roster is left for new screens to pick up.
        _app.doLogout();
        settle();

        assertFalse(_app.isLoggedin());
        assertFalse(Preference.hasAccessToken());
        assertFalse(_app.loginWithStored());
        assertNull(ShadowViEAndroidJavaAPIPlayFile.ownJid());
        assertNull(EventBus.getDefault().getStickyEvent(RosterChangeEvent.class));
    }
}
