package com.miladex.main.contacts;

import static com.miladex.base.VApplication.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miladex.R;
import com.miladex.ScreenTest;
import com.miladex.base.Preference;
import com.miladex.call.CallActivity;
import com.miladex.camera.PreviewActivity;
import com.miladex.event.Events;
import com.miladex.event.NetworkChangeEvent;
import com.miladex.map.ShowMapActivity;
import com.miladex.map.ShowOwnMapActivity;
import com.miladex.util.ActivityHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import standin.ShadowViEAndroidJavaAPIPlayFile;

public class ContactsTest extends ScreenTest {
    private ListView openContacts() {
        return (ListView) openTab(0).findViewById(R.id.listview);
    }

    private static ContactCell cell(ListView list, int i) {
        return (ContactCell) list.getChildAt(i);
    }

    private void network(NetworkInfo info, String expected, TextView empty) {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        Events.post(new NetworkChangeEvent(info != null));
        assertEquals(expected, empty.getText().toString());
    }

    @Test
    public void listFollowsLoginNetworkAndRoster() throws Exception {
        ListView list = openContacts();
        TextView empty = (TextView) main.get().findViewById(R.id.empty_vw);
        assertEquals(string(R.string.empty_waiting), empty.getText().toString());
        NetworkInfo info = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network(null, string(R.string.empty_no_internet), empty);
        network(info, string(R.string.empty_not_logged_in), empty);

        signIn("bob");
        assertEquals(View.GONE, empty.getVisibility());
        View tip = main.get().findViewById(R.id.device_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        main.get().findViewById(R.id.learn_more_bt).performClick();
        assertEquals(Uri.parse(string(R.string.learn_more_url)), nextStarted().getData());

        ShadowViEAndroidJavaAPIPlayFile.addDevice("bob", "Cam1");
        ShadowViEAndroidJavaAPIPlayFile.addDevice("bob", "Door1");
        idle();
        assertEquals(3, list.getChildCount());
        String[] titles = {string(R.string.yourself, "robolec"), "Cam", "Door"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], cell(list, i).titleTv.getText().toString());
        }
        assertEquals(View.GONE, tip.getVisibility());

        app().doLogout();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(string(R.string.empty_not_logged_in), empty.getText().toString());
    }

    @Test
    public void sliderExpandsAndItsButtonsStartScreensOrBuzz() throws Exception {
        String cam = signIn("bob", "Cam1").get(0);
        ListView list = openContacts();
        ContactSlider own = cell(list, 0).slider;
        ContactSlider other = cell(list, 1).slider;
        list.performItemClick(cell(list, 0), 0, 0);
        assertEquals(View.VISIBLE, own.mapIv.getVisibility());
        list.performItemClick(cell(list, 1), 1, 1);
        assertEquals(View.VISIBLE, other.mapIv.getVisibility());
        assertEquals(View.INVISIBLE, own.mapIv.getVisibility());

        List<Class<?>> screens = Arrays.asList(PreviewActivity.class, ShowOwnMapActivity.class, CallActivity.class, ShowMapActivity.class);
        View[] buttons = {own.videoIv, own.mapIv, other.videoIv, other.mapIv};
        for (int i = 0; i < 4; i++) {
            buttons[i].performClick();
            Intent started = nextStarted();
            assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
            Contact contact = started.getParcelableExtra(ActivityHelper.EXTRA_CONTACT);
            assertEquals(i < 2 ? Preference.getLastNickname() : "Cam1", contact.nickname);
        }
        other.buzzIv.performClick();
        assertEquals(Arrays.asList("VSKYREMOTEfirealarm"), ShadowViEAndroidJavaAPIPlayFile.inbox(cam));
    }

    private static ListView dialogItems() {
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
    }

    @Test
    public void longPressAsksLocalMonitoringStatusAndSwitchesIt() throws Exception {
        String cam = signIn("bob", "Cam1").get(0);
        ListView list = openContacts();
        List<String> inbox = ShadowViEAndroidJavaAPIPlayFile.inbox(cam);
        ShadowDialog.reset();
        list.getOnItemLongClickListener().onItemLongClick(list, cell(list, 1), 1, 1);
        assertEquals("VSKYREMOTErequestlmstatus", inbox.get(0));
        assertEquals(null, ShadowDialog.getLatestDialog());

        ShadowViEAndroidJavaAPIPlayFile.sendText(cam, "VSKYREMOTEsendlmstatus&&&1");
        idle();
        assertEquals(string(R.string.disable_local_monitoring), dialogItems().getAdapter().getItem(0).toString());
        dialogItems().performItemClick(null, 0, 0);
        assertEquals("VSKYREMOTEdisablelm", inbox.get(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        list.getOnItemLongClickListener().onItemLongClick(list, cell(list, 0), 0, 0);
        dialogItems().performItemClick(null, 0, 0);
        assertEquals(PreviewActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(2, inbox.size());
    }
}
