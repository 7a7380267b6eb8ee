/*
 * Tests the remote map's request, answer and timeout cycle with a signed-in device, the own map's
 * choice among last known fixes and its single prompt to enable location, and the case rules of
 * LocationHelper.isBetterLocation. The remote test moves the main looper's clock with advance() so
 * the screen's timed steps fire, and it reads the device's growing inbox to see which commands
 * were sent.
 */
package com.miladex.map;

import static com.miladex.base.VApplication.string;
import static com.miladex.map.LocationHelper.isBetterLocation;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.ShadowViEAndroidJavaAPIPlayFile.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.miladex.R;
import com.miladex.ScreenTest;
import com.miladex.base.Preference;
import com.miladex.main.contacts.Contact;
import com.miladex.util.ActivityHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.List;

public class MapTest extends ScreenTest {
    private static <T extends Activity> ActivityController<T> open(Class<T> cls, Contact contact) {
        return Robolectric.buildActivity(cls, new Intent(app(), cls).putExtra(ActivityHelper.EXTRA_CONTACT, contact)).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * idleFor moves the main looper's clock ahead and runs every callback that falls due.
     */
    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void remoteDeviceIsAskedAndItsAnswerShown() throws Exception {
        Contact cam = new Contact();
        cam.nickname = "Cam1";
        cam.jid = signIn("bob", "Cam1").get(0);
        ActivityController<ShowMapActivity> map = open(ShowMapActivity.class, cam);
        List<String> inbox = inbox(cam.jid);
        // Opening the screen asks the device for its location at once.
        assertEquals("VSKYREMOTErequestlocation", inbox.get(0));
        // With no answer after 10 seconds, the network problem dialog shows.
        advance(10);
        assertEquals(string(R.string.gps_network_problem), dialogText(R.id.dialog_message));

        // The answer "gps:1.5,2.5" is drawn as the nickname without its digit and the coordinates
        // "1.5, 2.5".
        sendText(cam.jid, "VSKYREMOTEsendlocation&&&gps:1.5,2.5");
        assertEquals("Cam\n1.5, 2.5", text(map.get(), R.id.map_vw));
        // Five seconds after an answer, the screen asks again.
        advance(5);
        assertEquals("VSKYREMOTErequestlocation", inbox.get(1));

        sendText(cam.jid, "VSKYREMOTElocationdisabled");
        // After locationdisabled and 30 more seconds, the remote-location-unavailable dialog
        // shows.
        advance(30);
        assertEquals(string(R.string.remote_loc_na), dialogText(R.id.dialog_title));
        // The list read earlier shows later commands too, so destroying the screen is seen adding
        // unrequestlocation.
        map.pause().stop().destroy();
        assertEquals(List.of("VSKYREMOTErequestlocation", "VSKYREMOTErequestlocation",
                "VSKYREMOTEunrequestlocation"), inbox);
    }

    /**
     * Only latitude is set and longitude stays 0, which is why the maps show "x, 0.0".
     */
    private static Location fix(String provider, double lat, long time, float accuracy) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setTime(time);
        l.setAccuracy(accuracy);
        return l;
    }

    @Test
    public void ownMapShowsBestFixAsksForGpsOnceAndFollowsBetterFixes() {
        Preference.setLastNickname("Home1");
        ShadowLocationManager lm = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        // With the gps provider off, the own map opens the location settings screen.
        lm.setProviderEnabled("gps", false);
        long now = System.currentTimeMillis();
        // The network fix is 10 minutes old at 50 m accuracy, while the gps fix is current at 10
        // m, so latitude 2.0 is shown and "Home1" shows as "Home".
        lm.setLastKnownLocation("network", fix("network", 1, now - 600_000, 50));
        lm.setLastKnownLocation("gps", fix("gps", 2, now, 10));
        Contact me = new Contact();
        me.makeMe();
        ActivityController<ShowOwnMapActivity> map = open(ShowOwnMapActivity.class, me);
        assertEquals("Home\n2.0, 0.0", text(map.get(), R.id.map_vw));
        Intent asked = shadowOf(map.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.getAction());

        // A newer network fix at 5 m accuracy replaces the gps fix and shows 3.0.
        lm.simulateLocation("network", fix("network", 3, now + 1000, 5));
        idle();
        assertEquals("Home\n3.0, 0.0", text(map.get(), R.id.map_vw));
        // After the settings screen returns cancelled, restarting the map does not ask a second
        // time.
        shadowOf(map.get()).receiveResult(asked, Activity.RESULT_CANCELED, null);
        map.stop().restart().start();
        assertNull(shadowOf(map.get()).getNextStartedActivity());
    }

    @Test
    public void isBetterLocationRules() {
        // The first argument is the candidate and cur is at time t with 20 m accuracy: a null
        // candidate never wins, and any candidate beats a null current. 121 s newer wins even at
        // 900 m, while 121 s older loses even at 1 m. 60 s older but more accurate wins, and equal
        // time and accuracy from another provider wins. 60 s newer at 220 m, 200 worse, wins only
        // from the same provider; at 221 m it loses.
        long t = 1_000_000;
        Location cur = fix("gps", 0, t, 20);
        assertFalse(isBetterLocation(null, cur));
        assertTrue(isBetterLocation(cur, null));
        assertTrue(isBetterLocation(fix("gps", 0, t + 121_000, 900), cur));
        assertFalse(isBetterLocation(fix("gps", 0, t - 121_000, 1), cur));
        assertTrue(isBetterLocation(fix("network", 0, t - 60_000, 10), cur));
        assertTrue(isBetterLocation(fix("network", 0, t, 20), cur));
        assertTrue(isBetterLocation(fix("gps", 0, t + 60_000, 220), cur));
        assertFalse(isBetterLocation(fix("network", 0, t + 60_000, 220), cur));
        assertFalse(isBetterLocation(fix("gps", 0, t + 60_000, 221), cur));
        assertFalse(isBetterLocation(fix("gps", 0, t - 60_000, 30), cur));
    }
}
