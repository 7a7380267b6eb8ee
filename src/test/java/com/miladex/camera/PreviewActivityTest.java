/*
 * Runs PreviewActivity, the local monitoring screen, and checks its timer, the motion and sound
 * detection switches, the alarms sent to the other signed-in device on detection, and closing on a
 * remote disablelm. LocalMonitor is a singleton that outlives each activity, so the After method
 * stops it. The status read back through requestlmstatus packs the state into bits: 2 for motion
 * detection, 4 for sound detection and 1, which is set in every state while the preview runs. The
 * 7, 5, 1 and 3 cases show these bits.
 */
package com.miladex.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miladex.R;
import com.miladex.ScreenTest;
import com.miladex.base.VieApplication;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

import standin.ShadowViEAndroidJavaAPIPlayFile;

public class PreviewActivityTest extends ScreenTest {
    private VieApplication _app;
    private String _otherJid;

    @Before
    public void signIn() throws Exception {
        _app = app();
        // The first JID from signIn is the other device, which asks for status and receives the
        // replies and alarms.
        _otherJid = signIn("alice", "viewer").get(0);
    }

    @After
    public void stopMonitor() {
        LocalMonitor.get().stopMonitor(); // the singleton outlives the test's activity
    }

    /**
     * Returns the newest text sent to the other device; it fails if nothing has been sent yet,
     * because get(-1) throws on an empty list.
     */
    private String lastSentToOther() {
        List<String> inbox = ShadowViEAndroidJavaAPIPlayFile.inbox(_otherJid);
        return inbox.get(inbox.size() - 1);
    }

    /**
     * No looper is idled between the send and the read, so the reply has to be appended during
     * sendText itself.
     */
    private String lmStatus() {
        ShadowViEAndroidJavaAPIPlayFile.sendText(_otherJid, "VSKYREMOTErequestlmstatus");
        return lastSentToOther();
    }

    /**
     * Reads the motion detection flag from the engine itself rather than from the switch image.
     */
    private boolean motionDetecting() {
        return ViEAndroidJavaAPIPlayFile.get(_app).GetLMMotionDectionFlag();
    }

    @Test
    public void opensLocalMonitoringWithRunningTimer() {
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class).setup();
        PreviewActivity activity = controller.get();
        TextView time = activity.findViewById(R.id.time_tv);
        ViewGroup container = activity.findViewById(R.id.camera_container);
        // The timer starts at zero and advances with looper time, so two seconds of idle time show
        // 00:00:02.
        assertEquals("00:00:00", time.getText().toString());
        idle(2000);
        assertEquals("00:00:02", time.getText().toString());
        assertTrue(LocalMonitor.get().isEnabled());
        assertTrue(motionDetecting());
        assertEquals(1, container.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.talk_bt).getVisibility());

        // Pausing, stopping and destroying the screen turns monitoring and motion detection off
        // and removes the camera view from its container.
        controller.pause().stop().destroy();
        assertFalse(LocalMonitor.get().isEnabled());
        assertFalse(motionDetecting());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void switchesTurnDetectionOffAndOnAndGoIntoTheStatus() {
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        ImageView md = activity.findViewById(R.id.md_switch);
        ImageView sd = activity.findViewById(R.id.sd_switch);
        // Both switches on give 7 (1+2+4). Turning motion off clears 2, giving 5; turning sound
        // off clears 4, giving 1; turning motion back on gives 3. Each switch image also changes
        // to its on or off drawable.
        assertEquals("VSKYREMOTEsendlmstatus&&&7", lmStatus());

        md.performClick();
        assertFalse(motionDetecting());
        assertEquals(R.drawable.btn_mdoff_switch_selectable, shadowOf(md.getDrawable()).getCreatedFromResId());
        assertEquals("VSKYREMOTEsendlmstatus&&&5", lmStatus());
        sd.performClick();
        assertEquals(R.drawable.btn_sdoff_switch_selectable, shadowOf(sd.getDrawable()).getCreatedFromResId());
        assertEquals("VSKYREMOTEsendlmstatus&&&1", lmStatus());

        md.performClick();
        assertTrue(motionDetecting());
        assertEquals(R.drawable.btn_mdon_switch_selectable, shadowOf(md.getDrawable()).getCreatedFromResId());
        assertEquals("VSKYREMOTEsendlmstatus&&&3", lmStatus());
    }

    @Test
    public void detectionAlarmsTheOtherDevicesAndToasts() {
        Robolectric.buildActivity(PreviewActivity.class).setup();

        // A simulated motion event sends the other device an alarmmsg whose data starts with
        // TYPE::7 and shows the motion toast; only that prefix of the data is compared.
        ShadowViEAndroidJavaAPIPlayFile.detectMotion();
        idle(0);
        assertTrue(lastSentToOther().startsWith("VSKYREMOTEalarmmsg&&&TYPE::7&&"));
        assertEquals(_app.getString(R.string.lm_motion_detected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localTogglesActAndRemoteDisablelmCloses() {
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        // The menu is opened before the toggles are clicked. On this local screen the toggles
        // become plain engine commands, not VSKYREMOTE texts as in CallActivityTest.
        activity.findViewById(R.id.menu_bt).performClick();
        activity.findViewById(R.id.flash_tb).performClick();
        activity.findViewById(R.id.night_vision_tb).performClick();
        assertTrue(ShadowViEAndroidJavaAPIPlayFile.commands().containsAll(List.of("enableflash\n", "enablellp\n")));

        // A disablelm from the other device finishes the screen once the looper has run.
        ShadowViEAndroidJavaAPIPlayFile.sendText(_otherJid, "VSKYREMOTEdisablelm");
        idle(0);
        assertTrue(activity.isFinishing());
    }
}
