package com.miladex.main.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miladex.R;
import com.miladex.TestLogin;
import com.miladex.base.Preference;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.call.CallActivity;
import com.miladex.camera.PreviewActivity;
import com.miladex.event.Events;
import com.miladex.event.NetworkChangeEvent;
import com.miladex.main.MainActivity;
import com.miladex.map.ShowMapActivity;
import com.miladex.map.ShowOwnMapActivity;
import com.miladex.util.ActivityHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import standin.ShadowViEAndroidJavaAPIPlayFile;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private ActivityController<MainActivity> _main;

    @Before
    public void setUp() {
        ShadowViEAndroidJavaAPIPlayFile.reset();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        if (_main != null) {
            _main.pause().stop().destroy();
        }
    }

    private ListView openContacts() {
        _main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return (ListView) _main.get().findViewById(R.id.listview);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static ContactCell cell(ListView list, int i) {
        return (ContactCell) list.getChildAt(i);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(cell(list, i).titleTv.getText().toString());
        }
        return titles;
    }

    private Intent nextStarted() {
        return shadowOf(_main.get()).getNextStartedActivity();
    }

    private static String yourself() {
        return VApplication.string(R.string.yourself, "robolec");
    }

    @Test
    public void listShowsThisDeviceAndTheAccountsOthers() throws Exception {
        TestLogin.signIn("bob");
        ListView list = openContacts();
        View tip = _main.get().findViewById(R.id.device_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        _main.get().findViewById(R.id.learn_more_bt).performClick();
        assertEquals(Uri.parse(VApplication.string(R.string.learn_more_url)), nextStarted().getData());

        ShadowViEAndroidJavaAPIPlayFile.addDevice("bob", "Cam1");
        ShadowViEAndroidJavaAPIPlayFile.addDevice("bob", "Door1");
        idle();
        assertEquals(Arrays.asList(yourself(), "Cam", "Door"), titles(list));
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void emptyViewFollowsLoginAndNetwork() throws Exception {
        ListView list = openContacts();
        TextView empty = (TextView) _main.get().findViewById(R.id.empty_vw);
        assertEquals(VApplication.string(R.string.empty_waiting), empty.getText().toString());

        ConnectivityManager cm = (ConnectivityManager) VApplication.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Events.post(new NetworkChangeEvent(false));
        assertEquals(VApplication.string(R.string.empty_no_internet), empty.getText().toString());
        shadowOf(cm).setActiveNetworkInfo(network);
        Events.post(new NetworkChangeEvent(true));
        assertEquals(VApplication.string(R.string.empty_not_logged_in), empty.getText().toString());

        TestLogin.signIn("bob");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        ((VieApplication) VApplication.context()).doLogout();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(VApplication.string(R.string.empty_not_logged_in), empty.getText().toString());
    }

    @Test
    public void sliderButtonsStartTheirScreensOrBuzz() throws Exception {
        String cam = TestLogin.signIn("bob", "Cam1").get(0);
        ListView list = openContacts();
        ContactSlider own = cell(list, 0).slider;
        ContactSlider other = cell(list, 1).slider;

        list.performItemClick(cell(list, 0), 0, 0);
        assertEquals(View.VISIBLE, own.mapIv.getVisibility());
        list.performItemClick(cell(list, 1), 1, 1);
        assertEquals(View.VISIBLE, other.mapIv.getVisibility());
        assertEquals(View.INVISIBLE, own.mapIv.getVisibility());

        Class<?>[] expected = {PreviewActivity.class, ShowOwnMapActivity.class, CallActivity.class, ShowMapActivity.class};
        View[] buttons = {own.videoIv, own.mapIv, other.videoIv, other.mapIv};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            Intent started = nextStarted();
            assertEquals(expected[i].getName(), started.getComponent().getClassName());
            Contact contact = started.getParcelableExtra(ActivityHelper.EXTRA_CONTACT);
            assertEquals(i < 2 ? Preference.getLastNickname() : "Cam1", contact.nickname);
        }

        other.buzzIv.performClick();
        assertEquals(Arrays.asList("VSKYREMOTEfirealarm"), ShadowViEAndroidJavaAPIPlayFile.inbox(cam));
    }

    @Test
    public void longPressAsksLocalMonitoringStatusAndSwitchesIt() throws Exception {
        String cam = TestLogin.signIn("bob", "Cam1").get(0);
        ListView list = openContacts();
        List<String> inbox = ShadowViEAndroidJavaAPIPlayFile.inbox(cam);

        list.getOnItemLongClickListener().onItemLongClick(list, cell(list, 1), 1, 1);
        assertEquals("VSKYREMOTErequestlmstatus", inbox.get(0));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        ShadowViEAndroidJavaAPIPlayFile.sendText(cam, "VSKYREMOTEsendlmstatus&&&1");
        idle();
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        assertEquals(VApplication.string(R.string.disable_local_monitoring), items.getAdapter().getItem(0).toString());
        items.performItemClick(null, 0, 0);
        assertEquals("VSKYREMOTEdisablelm", inbox.get(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        list.getOnItemLongClickListener().onItemLongClick(list, cell(list, 0), 0, 0);
        items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        items.performItemClick(null, 0, 0);
        assertEquals(PreviewActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(2, inbox.size());
    }
}
