/*
 * Screen tests for alarms between devices of one account, built on ScreenTest's sign-in and looper
 * helpers. They check which phone events are sent to the other devices depending on alarm mode,
 * and how an incoming alarm notifies. They also check that an alarm is listed on the messages tab
 * even when it arrives before that view exists, and how the type and device filters and the clear
 * button change the list.
 */
package com.miladex.alarmmode;

import static com.miladex.base.VApplication.string;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.ShadowViEAndroidJavaAPIPlayFile.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.miladex.R;
import com.miladex.ScreenTest;
import com.miladex.base.BGService;
import com.miladex.base.Preference;
import com.miladex.base.VieApplication;
import com.miladex.main.MainActivity;
import com.miladex.main.message.MessageRow;
import com.miladex.util.ActivityHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class AlarmTest extends ScreenTest {
    /**
     * A regex for a full time as TimeHelper writes it (yyyy-MM-dd-HH:mm:ss), so sent alarms can be
     * matched whatever the clock reads.
     */
    private static final String TIME = "\\d{4}-\\d\\d-\\d\\d-\\d\\d:\\d\\d:\\d\\d";

    @Before
    public void clearMessages() {
        VieApplication.daoHelper.deleteAllMessages();
    }

    /**
     * Polls up to 100 times at 50 ms (about 5 s), because isAlarmMode does not follow the
     * preference at once. On timeout the loop simply ends and the later asserts fail.
     */
    private static void setAlarmMode(boolean on) throws InterruptedException {
        Preference.setAlarmMode(on);
        for (int i = 0; i < 100 && AlarmModeManager.isAlarmMode() != on; i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Builds the alarm text by concatenation. With TIME as the time it doubles as a regex, which
     * works because the fixed parts hold no regex metacharacters.
     */
    private static String alarm(int type, String time) {
        return "VSKYREMOTEalarmmsg&&&TYPE::" + type + "&&EXTRA::&&TIME::" + time + "&&";
    }

    private static void broadcast(String action) {
        app().sendBroadcast(new Intent(action));
        idle();
    }

    /** Signed in by BGService with no screen open: the alarms still reach every other device. */
    @Test
    public void phoneEventsReachOtherDevicesPerAlarmMode() throws Exception {
        List<String> jids = account("bob", "Cam1", "Door1");
        Preference.storeCredentials("bob", "pw");
        // BGService signs in from the stored credentials with no activity open. awaitEngine lets
        // the engine thread finish the login.
        Robolectric.buildService(BGService.class).create().startCommand(0, 1);
        awaitEngine();
        setAlarmMode(true);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        broadcast(Intent.ACTION_SHUTDOWN);
        broadcast(Intent.ACTION_USER_PRESENT);
        // Sent as sticky, so a later lookup of the battery state finds it charging when
        // power-connected is broadcast.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        broadcast(Intent.ACTION_POWER_CONNECTED);

        setAlarmMode(false);
        broadcast(Intent.ACTION_USER_PRESENT);
        app().OnStateChange("LM_MOTION_DETECTED");
        // Six events are raised, but each device's inbox must hold exactly five alarms, of types
        // 2, 1, 3, 5 and 7 in that order, each stamped with a full time.
        for (String jid : jids) {
            List<String> inbox = inbox(jid);
            assertEquals(5, inbox.size());
            for (int i = 0; i < 5; i++) {
                assertTrue(inbox.get(i), inbox.get(i).matches(alarm(new int[] {2, 1, 3, 5, 7}[i], TIME)));
            }
        }
    }

    /**
     * Idles first so pending selection callbacks apply. It skips child 0 and joins each remaining
     * row's title and bottom text, so only rows currently laid out are seen.
     */
    private static List<String> rows(ListView list) {
        idle();
        List<String> rows = new ArrayList<>();
        for (int i = 1; i < list.getChildCount(); i++) {
            MessageRow row = (MessageRow) list.getChildAt(i);
            rows.add(row.textL1.getText() + ": " + row.textBottom.getText());
        }
        return rows;
    }

    @Test
    public void alarmFromAnotherDeviceNotifiesAndTopsTheMessages() throws Exception {
        String cam = signIn("bob", "Cam1").get(0);
        setAlarmMode(false);
        // The type 7 alarm arrives before the screen exists and the type 3 alarm after it. The
        // notification shows the later one, and the list puts it first.
        sendText(cam, alarm(7, "2016-01-02-03:04:01"));
        ListView list = (ListView) openTab(2).findViewById(R.id.listview);
        sendText(cam, alarm(3, "2016-01-02-03:04:05"));

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notif = shadowOf(nm).getNotification(NotifManager.NOTIF_ID);
        assertEquals("Alert from Cam", shadowOf(notif).getContentTitle().toString());
        assertEquals("Unlock", shadowOf(notif).getContentText().toString());
        assertNotNull(notif.sound);
        assertEquals(List.of("Alert from Cam: Unlock", "Alert from Cam: Motion detected"), rows(list));
    }

    @Test
    public void alarmArrivingBeforeTheMessagesViewExistsIsListed() throws Exception {
        String cam = signIn("bob", "Cam1").get(0);
        setAlarmMode(false);
        // Only create runs before the alarm arrives, so the messages tab has no view yet. Its
        // event handler must not throw, and the alarm must still be listed once the view exists.
        main = Robolectric.buildActivity(MainActivity.class, ActivityHelper.getMainIntent(app(), 2)).create();
        idle(); // the tab's fragment is created; its view comes with the start
        sendText(cam, alarm(3, "2016-01-02-03:04:05"));
        idle();
        main.start().postCreate(null).resume().visible();
        assertTrue(ShadowLog.getLogsForTag("Event").stream().noneMatch(log -> log.throwable != null)); // no handler threw
        assertEquals(List.of("Alert from Cam: Unlock"), rows((ListView) main.get().findViewById(R.id.listview)));
    }

    /**
     * Child 1 is the Spinner of a LabelSpinner, which adds its label first.
     */
    private static Spinner spinner(MainActivity main, int id) {
        return (Spinner) ((ViewGroup) main.findViewById(id)).getChildAt(1);
    }

    /**
     * Selects every position whose item equals name. If nothing matches, the selection is left
     * unchanged.
     */
    private static void choose(MainActivity main, int id, String name) {
        Spinner spinner = spinner(main, id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
    }

    @Test
    public void messagesFilterByTypeAndDeviceAndClear() throws Exception {
        List<String> jids = signIn("bob", "Cam1", "Door1");
        setAlarmMode(false);
        sendText(jids.get(0), alarm(3, "2016-01-02-03:04:01"));
        sendText(jids.get(1), alarm(7, "2016-01-02-03:04:02"));
        sendText(jids.get(0), alarm(7, "2016-01-02-03:04:03"));
        MainActivity main = openTab(2);
        ListView list = (ListView) main.findViewById(R.id.listview);
        String cam = "Alert from Cam: ", door = "Alert from Door: ";
        assertEquals(List.of(cam + "Motion detected", door + "Motion detected", cam + "Unlock"), rows(list));

        choose(main, R.id.device_spinner, "Cam");
        assertEquals(List.of(cam + "Motion detected", cam + "Unlock"), rows(list));
        choose(main, R.id.type_spinner, "Motion detected");
        assertEquals(List.of(cam + "Motion detected"), rows(list));
        // Switching back to all devices keeps the type filter, so the motion alarms of both
        // devices remain.
        choose(main, R.id.device_spinner, string(R.string.filter_all));
        assertEquals(List.of(cam + "Motion detected", door + "Motion detected"), rows(list));

        // After clearing, each filter spinner holds a single item.
        main.findViewById(R.id.clear_bt).performClick();
        assertEquals(0, rows(list).size());
        assertEquals(1, spinner(main, R.id.type_spinner).getCount());
        assertEquals(1, spinner(main, R.id.device_spinner).getCount());
    }
}
