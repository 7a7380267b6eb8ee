/*
 * Opens CallActivity for a contact taken from the sticky roster and checks what it sends: the call
 * and hangup commands, the talk, camera and alarm controls, and a recording saved to a file. Setup
 * signs in through ScreenTest and keeps the first JID it returns as the watched device. Plain
 * engine commands are read from the shadow's commands list, each ending in a newline, while remote
 * VSKYREMOTE commands are read from the device's inbox without the send prefix.
 */
package com.miladex.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.miladex.R;
import com.miladex.ScreenTest;
import com.miladex.base.VieApplication;
import com.miladex.event.Events;
import com.miladex.event.RosterChangeEvent;
import com.miladex.main.contacts.Contact;
import com.miladex.main.contacts.ContactsAdapter;
import com.miladex.map.ShowMapActivity;
import com.miladex.model.Recording;
import com.miladex.util.ActivityHelper;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import standin.ShadowViEAndroidJavaAPIPlayFile;

public class CallActivityTest extends ScreenTest {
    private VieApplication _app;
    private String _camJid;

    @Before
    public void signIn() throws Exception {
        _app = app();
        // Only the first JID that signIn returns is used; every test calls and controls that
        // device.
        _camJid = signIn("alice", "cam").get(0);
    }

    /**
     * Looks the JID up in the roster carried by the sticky RosterChangeEvent. When it is absent,
     * it builds a bare Contact with that JID and the nickname gone, so the activity can still be
     * opened for a device that is offline.
     */
    private Contact contact(String jid) {
        String roster = ((RosterChangeEvent) Events.getSticky(RosterChangeEvent.class)).getRoster();
        for (Contact c : ContactsAdapter.getContactsFromRoster(roster)) {
            if (jid.equals(c.jid)) {
                return c;
            }
        }
        Contact offline = new Contact();
        offline.jid = jid;
        offline.nickname = "gone";
        return offline;
    }

    /**
     * The contact travels in the EXTRA_CONTACT extra, and setup drives the activity through
     * create, start and resume before it is returned.
     */
    private ActivityController<CallActivity> call(String jid) {
        Intent intent = new Intent(_app, CallActivity.class)
                .putExtra(ActivityHelper.EXTRA_CONTACT, contact(jid));
        return Robolectric.buildActivity(CallActivity.class, intent).setup();
    }

    private List<String> inbox() {
        return ShadowViEAndroidJavaAPIPlayFile.inbox(_camJid);
    }

    @Test
    public void watchesAnOnlineDeviceAndTimesOutOnAnOfflineOne() {
        CallActivity activity = call(_camJid).get();
        assertTrue(ShadowViEAndroidJavaAPIPlayFile.commands().contains("call " + _camJid + "\n"));
        assertTrue(_app.isCallRunning());
        // Two seconds of looper time are enough for the loading indicator of an online device to
        // be hidden.
        idle(2000);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_pb).getVisibility());
        activity.onBackPressed();
        assertTrue(ShadowViEAndroidJavaAPIPlayFile.commands().contains("hangup\n"));
        assertFalse(_app.isCallRunning());

        // A JID that is missing from the roster never connects. The activity stays open at first
        // and finishes itself within 31 seconds of idle time.
        CallActivity offline = call("alice/gone%%9").get();
        assertFalse(offline.isFinishing());
        idle(31000);
        assertTrue(offline.isFinishing());
    }

    @Test
    public void controlsSendTheirCommands() {
        CallActivity activity = call(_camJid).get();
        View talk = activity.findViewById(R.id.talk_bt);
        long now = SystemClock.uptimeMillis();
        // Pressing the talk button sends enableaudiosend and shows the press-to-talk tip;
        // releasing it sends disableaudiosend and hides the tip, and the indexOf check confirms
        // that order.
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tip_press_talk).getVisibility());
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(0);
        assertEquals(View.GONE, activity.findViewById(R.id.tip_press_talk).getVisibility());
        List<String> commands = ShadowViEAndroidJavaAPIPlayFile.commands();
        assertTrue(commands.indexOf("enableaudiosend\n") < commands.indexOf("disableaudiosend\n"));

        activity.findViewById(R.id.menu_bt).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.extended_menu).getVisibility());
        // Each of these six buttons, clicked once from its initial state, sends one remote command
        // in the order asserted below; the video toggle's first click gives disablevideosend and
        // the buzz button gives firealarm.
        int[] buttons = {R.id.flash_tb, R.id.long_exposure_tb, R.id.night_vision_tb, R.id.video_tb,
                R.id.switch_camera_bt, R.id.call_buzz_bt};
        for (int id : buttons) {
            activity.findViewById(id).performClick();
        }
        idle(0);
        assertEquals(List.of("VSKYREMOTEenableflash", "VSKYREMOTEenablelongexposure",
                "VSKYREMOTEenablellp", "VSKYREMOTEdisablevideosend", "VSKYREMOTEswitchcamera",
                "VSKYREMOTEfirealarm"), inbox());

        // The map button starts ShowMapActivity, read from the next started intent.
        activity.findViewById(R.id.call_map_bt).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowMapActivity.class.getName(), map.getComponent().getClassName());
    }

    @Test
    public void recordThenStopStoresTheRecording() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CallActivity activity = call(_camJid).get();
        View record = activity.findViewById(R.id.record_bt);
        // start is taken before the first click, and a real 300 ms sleep separates the two clicks.
        // A duration is accepted when it lies between 300 ms and the wall time measured after the
        // second click; for example, 320 ms elapsed accepts 300 to 320.
        long start = new Date().getTime();
        record.performClick();
        idle(0);
        assertTrue(_app.isRecording());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rec_iv).getVisibility());
        Thread.sleep(300);
        record.performClick();
        idle(0);
        long passed = new Date().getTime() - start;
        assertFalse(_app.isRecording());
        assertEquals(View.GONE, activity.findViewById(R.id.rec_iv).getVisibility());
        // Exactly one Recording row is stored through daoHelper, and its file must exist on disk.
        List<Recording> recordings = VieApplication.daoHelper.getRecordings();
        assertEquals(1, recordings.size());
        assertTrue(new File(recordings.get(0).getFilename()).exists());
        long duration = recordings.get(0).getDuration();
        assertTrue(duration + " ms of " + passed, duration >= 300 && duration <= passed);
    }
}
