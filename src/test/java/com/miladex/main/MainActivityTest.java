/*
 * Starts MainActivity on a chosen tab through ActivityHelper.getMainIntent and checks tab
 * switching, the alarm mode setting row, the contact-us mail and logging out. The engine shadow is
 * reset before each test, and every started activity is destroyed after it. Fragment lookups idle
 * the main looper first, because a fragment transaction committed by a click is only applied when
 * the looper runs. Work done off the main thread, such as the automatic sign-in with stored
 * credentials or an alarm mode change, is polled with waitUntil.
 */
package com.miladex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.miladex.R;
import com.miladex.alarmmode.AlarmModeManager;
import com.miladex.base.Preference;
import com.miladex.base.VieApplication;
import com.miladex.login.LoginActivity;
import com.miladex.main.config.ConfigFragment;
import com.miladex.main.contacts.ContactsFragment;
import com.miladex.main.log.LogFragment;
import com.miladex.main.message.MessageFragment;
import com.miladex.recording.RecordingFragment;
import com.miladex.util.ActivityHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ShadowViEAndroidJavaAPIPlayFile;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final List<ActivityController<MainActivity>> _started = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowViEAndroidJavaAPIPlayFile.reset();
    }

    @After
    public void tearDown() {
        _started.forEach(ActivityController::destroy); // leaves the event bus shared by these tests
    }

    @Test
    public void opensOnTheIntentsTabAndEachTabShowsItsFragment() {
        // Tab index 2 opens the messages tab, and the tab ids below are listed in index order,
        // from contacts at 0 to settings at 4.
        MainActivity activity = start(2);
        assertTrue(shownFragment(activity) instanceof MessageFragment);

        int[] tabs = {R.id.tab_contacts, R.id.tab_recordings, R.id.tab_messages, R.id.tab_log,
                R.id.tab_settings};
        Class<?>[] expected = {ContactsFragment.class, RecordingFragment.class, MessageFragment.class,
                LogFragment.class, ConfigFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            assertTrue(expected[i].isInstance(shownFragment(activity)));
        }
    }

    @Test
    public void alarmModeRowStoresTheSetting() throws Exception {
        // Tab 4 is the settings tab, whose view holds alarm_cb. The preference flips as soon as
        // the click happens, but AlarmModeManager only reflects the change later, hence the poll.
        MainActivity activity = start(4);
        final boolean before = Preference.getAlarmMode();
        shownFragment(activity).getView().findViewById(R.id.alarm_cb).performClick();
        assertEquals(!before, Preference.getAlarmMode());
        waitUntil(() -> AlarmModeManager.isAlarmMode() == !before);
    }

    @Test
    public void contactUsSendsChoiceDeviceInfoAndLog() {
        MainActivity activity = start(0);
        // Choosing the login problem and attaching the log produces an ACTION_SEND intent. Its
        // subject holds the chosen option's label in brackets, its text holds the device model,
        // and its stream extra points at an existing log file.
        shadowOf(activity).clickMenuItem(MainActivity.MENU_CONTACT_US);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.contact_login_rb).performClick();
        dialog.findViewById(R.id.attach_log_cb).performClick();
        dialog.findViewById(R.id.dialog_positive).performClick();

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String problem = ((TextView) dialog.findViewById(R.id.contact_login_rb)).getText().toString();
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains("[" + problem + "] "));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Build.MODEL));
        Uri log = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(log.getPath()).isFile());
    }

    @Test
    public void logOutReturnsToLoginSignedOut() throws Exception {
        // The engine account and the stored credentials must match; otherwise the automatic
        // sign-in on start never completes and the wait below fails.
        ShadowViEAndroidJavaAPIPlayFile.addAccount("alice", "secret");
        Preference.storeCredentials("alice", "secret");
        MainActivity activity = start(0);
        VieApplication app = (VieApplication) activity.getApplication();
        waitUntil(app::isLoggedin); // signed in again with the stored credentials

        // The logout results are checked with no idling: the app is signed out, the token is gone,
        // LoginActivity has been started and this screen is finishing.
        shadowOf(activity).clickMenuItem(MainActivity.MENU_LOGOUT);
        assertFalse(app.isLoggedin());
        assertFalse(Preference.hasAccessToken());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds the main intent for the given tab index and keeps the controller for tearDown.
     */
    private MainActivity start(int tab) {
        Intent intent = ActivityHelper.getMainIntent(RuntimeEnvironment.getApplication(), tab);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        _started.add(c);
        return c.get();
    }

    private static Fragment shownFragment(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.tab_content);
    }

    /** Lets the other threads and the main looper run until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, idling the main looper after each sleep; the final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
