package com.miladex.alarmmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.miladex.R;
import com.miladex.TestLogin;
import com.miladex.base.Preference;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.main.MainActivity;
import com.miladex.main.message.MessageRow;
import com.miladex.util.ActivityHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import standin.ShadowViEAndroidJavaAPIPlayFile;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private ActivityController<MainActivity> _main;

    @Before
    public void setUp() {
        ShadowViEAndroidJavaAPIPlayFile.reset();
        EventBus.getDefault().removeAllStickyEvents();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        VieApplication.daoHelper.deleteAllMessages();
    }

    @After
    public void tearDown() {
        if (_main != null) {
            _main.pause().stop().destroy();
        }
    }

    private MainActivity openTab(int tab) {
        Intent intent = new Intent(VApplication.context(), MainActivity.class).putExtra(ActivityHelper.EXTRA_TAB, tab);
        _main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return _main.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void setAlarmMode(boolean on) throws InterruptedException {
        Preference.setAlarmMode(on);
        for (int i = 0; i < 100 && AlarmModeManager.isAlarmMode() != on; i++) {
            Thread.sleep(50);
        }
    }

    private static String alarm(int type, String time) {
        return "VSKYREMOTEalarmmsg&&&TYPE::" + type + "&&EXTRA::&&TIME::" + time + "&&";
    }

    @Test
    public void eventsReachOtherDevicesPerAlarmMode() throws Exception {
        String cam = TestLogin.signIn("bob", "Cam1").get(0);
        openTab(0);
        List<String> inbox = ShadowViEAndroidJavaAPIPlayFile.inbox(cam);
        String timeRe = "\\d{4}-\\d\\d-\\d\\d-\\d\\d:\\d\\d:\\d\\d";

        setAlarmMode(true);
        String[] actions = {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_SHUTDOWN, Intent.ACTION_USER_PRESENT};
        for (int i = 0; i < actions.length; i++) {
            VApplication.context().sendBroadcast(new Intent(actions[i]));
            idle();
            assertTrue(inbox.get(i), inbox.get(i).matches(alarm(new int[] {2, 1, 3}[i], timeRe)));
        }

        setAlarmMode(false);
        VApplication.context().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertEquals(3, inbox.size());
        ((VieApplication) VApplication.context()).OnStateChange("LM_MOTION_DETECTED");
        assertTrue(inbox.get(3).matches(alarm(7, timeRe)));
    }

    @Test
    public void receivedAlarmNotifiesAndShowsOnTopOfMessages() throws Exception {
        String cam = TestLogin.signIn("bob", "Cam1").get(0);
        setAlarmMode(false);
        ShadowViEAndroidJavaAPIPlayFile.sendText(cam, alarm(7, "2016-01-02-03:04:01"));
        ListView list = (ListView) openTab(2).findViewById(R.id.listview);

        ShadowViEAndroidJavaAPIPlayFile.sendText(cam, alarm(3, "2016-01-02-03:04:05"));
        idle();
        NotificationManager nm = (NotificationManager) VApplication.context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notif = shadowOf(nm).getNotification(NotifManager.NOTIF_ID);
        assertEquals("Alert from Cam", shadowOf(notif).getContentTitle().toString());
        assertEquals("Unlock", shadowOf(notif).getContentText().toString());
        assertNotNull(notif.sound);
        assertEquals(Arrays.asList("Alert from Cam: Unlock", "Alert from Cam: Motion detected"), rows(list));
    }

    private static List<String> rows(ListView list) {
        idle();
        List<String> rows = new ArrayList<>();
        for (int i = 1; i < list.getChildCount(); i++) {
            MessageRow row = (MessageRow) list.getChildAt(i);
            rows.add(row.textL1.getText() + ": " + row.textBottom.getText());
        }
        return rows;
    }

    private static Spinner spinner(MainActivity main, int id) {
        return (Spinner) ((ViewGroup) main.findViewById(id)).getChildAt(1);
    }

    private static void choose(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        idle();
    }

    @Test
    public void messagesTabFiltersByTypeAndDeviceAndClears() throws Exception {
        List<String> jids = TestLogin.signIn("bob", "Cam1", "Door1");
        setAlarmMode(false);
        ShadowViEAndroidJavaAPIPlayFile.sendText(jids.get(0), alarm(3, "2016-01-02-03:04:01"));
        ShadowViEAndroidJavaAPIPlayFile.sendText(jids.get(1), alarm(7, "2016-01-02-03:04:02"));
        ShadowViEAndroidJavaAPIPlayFile.sendText(jids.get(0), alarm(7, "2016-01-02-03:04:03"));
        MainActivity main = openTab(2);
        ListView list = (ListView) main.findViewById(R.id.listview);
        Spinner type = spinner(main, R.id.type_spinner);
        Spinner device = spinner(main, R.id.device_spinner);
        String cam = "Alert from Cam: ";
        String door = "Alert from Door: ";
        assertEquals(Arrays.asList(cam + "Motion detected", door + "Motion detected", cam + "Unlock"), rows(list));

        choose(device, "Cam");
        assertEquals(Arrays.asList(cam + "Motion detected", cam + "Unlock"), rows(list));
        choose(type, "Motion detected");
        assertEquals(Arrays.asList(cam + "Motion detected"), rows(list));
        choose(device, VApplication.string(R.string.filter_all));
        assertEquals(Arrays.asList(cam + "Motion detected", door + "Motion detected"), rows(list));

        main.findViewById(R.id.clear_bt).performClick();
        assertEquals(0, rows(list).size());
        assertEquals(1, type.getCount());
        assertEquals(1, device.getCount());
    }
}
