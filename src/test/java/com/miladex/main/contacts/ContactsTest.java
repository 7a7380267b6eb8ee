/*
 * Drives the contacts tab through being offline, signed out and signed in, and checks the list,
 * its empty text and the device tip. It then checks the expanding slider rows and the long-press
 * menu, asserting which screen each button starts and which remote command lands in the device's
 * inbox. network() swaps the shadow connectivity manager's active network and posts a
 * NetworkChangeEvent, then returns what the empty view shows after that event. Each test sets
 * _list after opening tab 0, and cell(i) reads from it.
 */
package com.miladex.main.contacts;

import static com.miladex.base.VApplication.string;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.ShadowViEAndroidJavaAPIPlayFile.*;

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
import com.miladex.event.Events;
import com.miladex.event.NetworkChangeEvent;
import com.miladex.util.ActivityHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ContactsTest extends ScreenTest {
    private ListView _list;

    /**
     * getChildAt indexes the row views currently laid out, not adapter positions.
     */
    private ContactCell cell(int i) {
        return (ContactCell) _list.getChildAt(i);
    }

    /**
     * A null info stands for no connection, so the posted event carries false.
     */
    private static String network(NetworkInfo info, TextView empty) {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        Events.post(new NetworkChangeEvent(info != null));
        return empty.getText().toString();
    }

    @Test
    public void listFollowsLoginNetworkAndRoster() throws Exception {
        _list = (ListView) openTab(0).findViewById(R.id.listview);
        TextView empty = (TextView) main.get().findViewById(R.id.empty_vw);
        assertEquals(string(R.string.empty_waiting), empty.getText().toString());
        // The default network is kept so it can be put back after the offline check.
        NetworkInfo info = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no network the no-internet text shows; restoring the network shows the
        // not-logged-in text, since nobody has signed in yet.
        assertEquals(string(R.string.empty_no_internet), network(null, empty));
        assertEquals(string(R.string.empty_not_logged_in), network(info, empty));

        signIn("bob");
        // After sign-in the list replaces the empty view, and the tip is visible while the account
        // lists no other device.
        assertEquals(View.GONE, empty.getVisibility());
        View tip = main.get().findViewById(R.id.device_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        main.get().findViewById(R.id.learn_more_bt).performClick();
        assertEquals(Uri.parse(string(R.string.learn_more_url)), nextStarted().getData());

        addDevice("bob", "Cam1");
        addDevice("bob", "Door1");
        idle();
        // Two devices plus the own row give 3 rows: the own row is titled with the yourself string
        // and "robolec", and device titles drop the trailing digit, so "Cam1" shows as "Cam".
        assertEquals(3, _list.getChildCount());
        String[] titles = {string(R.string.yourself, "robolec"), "Cam", "Door"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], cell(i).titleTv.getText().toString());
        }
        // Once devices are listed, the tip is hidden.
        assertEquals(View.GONE, tip.getVisibility());
        // Logging out hides the list and brings back the not-logged-in text.
        app().doLogout();
        assertEquals(View.GONE, _list.getVisibility());
        assertEquals(string(R.string.empty_not_logged_in), empty.getText().toString());
    }

    @Test
    public void sliderExpandsAndItsButtonsStartScreensOrBuzz() throws Exception {
        // The first entry of signIn's result is the Cam1 device's address, used to read the
        // commands it receives.
        String cam = signIn("bob", "Cam1").get(0);
        _list = (ListView) openTab(0).findViewById(R.id.listview);
        ContactSlider own = cell(0).slider;
        ContactSlider other = cell(1).slider;
        // Clicking a row expands its slider; clicking another row expands that one and sets the
        // first one's buttons to INVISIBLE rather than GONE.
        _list.performItemClick(cell(0), 0, 0);
        assertEquals(View.VISIBLE, own.mapIv.getVisibility());
        _list.performItemClick(cell(1), 1, 1);
        assertEquals(View.VISIBLE, other.mapIv.getVisibility());
        assertEquals(View.INVISIBLE, own.mapIv.getVisibility());

        // screens[i] pairs with buttons[i]: the own row's video and map buttons open the preview
        // and own map, while the device row's buttons open the call and remote map.
        String[] screens = {"camera.PreviewActivity", "map.ShowOwnMapActivity", "call.CallActivity", "map.ShowMapActivity"};
        View[] buttons = {own.videoIv, own.mapIv, other.videoIv, other.mapIv};
        for (int i = 0; i < 4; i++) {
            buttons[i].performClick();
            Intent started = nextStarted();
            assertEquals("com.miladex." + screens[i], started.getComponent().getClassName());
            Contact contact = started.getParcelableExtra(ActivityHelper.EXTRA_CONTACT);
            // The contact extra is the own contact, "robolec1", for the first two buttons and the
            // device "Cam1" for the last two.
            assertEquals(i < 2 ? "robolec1" : "Cam1", contact.nickname);
        }
        // The buzz button sends the fire-alarm command to the device.
        other.buzzIv.performClick();
        assertEquals(List.of("VSKYREMOTEfirealarm"), inbox(cam));
    }

    /**
     * Reads the list inside whichever dialog was shown last.
     */
    private static ListView dialogItems() {
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
    }

    @Test
    public void longPressAsksLocalMonitoringStatusAndSwitchesIt() throws Exception {
        String cam = signIn("bob", "Cam1").get(0);
        _list = (ListView) openTab(0).findViewById(R.id.listview);
        // Clearing the record makes getLatestDialog return null until a new dialog appears.
        ShadowDialog.reset();
        // A long press on the device row only asks for its monitoring status; no dialog shows
        // until the answer comes back.
        _list.getOnItemLongClickListener().onItemLongClick(_list, cell(1), 1, 1);
        assertEquals(List.of("VSKYREMOTErequestlmstatus"), inbox(cam));
        assertNull(ShadowDialog.getLatestDialog());

        // A status of 1 makes the first menu item the disable option, and picking it sends
        // disablelm and closes the dialog.
        sendText(cam, "VSKYREMOTEsendlmstatus&&&1");
        idle();
        assertEquals(string(R.string.disable_local_monitoring), dialogItems().getAdapter().getItem(0));
        dialogItems().performItemClick(null, 0, 0);
        assertEquals("VSKYREMOTEdisablelm", inbox(cam).get(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // On the own row, the first menu item opens the preview screen and sends nothing, so the
        // inbox still holds 2 commands.
        _list.getOnItemLongClickListener().onItemLongClick(_list, cell(0), 0, 0);
        dialogItems().performItemClick(null, 0, 0);
        assertEquals("com.miladex.camera.PreviewActivity", nextStarted().getComponent().getClassName());
        assertEquals(2, inbox(cam).size());
    }
}
