package com.miladex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.miladex.R;
import com.miladex.TestLogin;
import com.miladex.base.Preference;
import com.miladex.base.VApplication;
import com.miladex.main.contacts.Contact;
import com.miladex.util.ActivityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.List;

import standin.ShadowViEAndroidJavaAPIPlayFile;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    private static final String ASK = "VSKYREMOTErequestlocation";

    private String _jid;

    @Before
    public void setUp() throws Exception {
        ShadowViEAndroidJavaAPIPlayFile.reset();
        _jid = TestLogin.signIn("bob", "Cam1").get(0);
    }

    private ActivityController<ShowMapActivity> openRemoteMap() {
        Contact contact = new Contact();
        contact.user = "bob";
        contact.nickname = "Cam1";
        contact.jid = _jid;
        Intent intent = new Intent(VApplication.context(), ShowMapActivity.class)
                .putExtra(ActivityHelper.EXTRA_CONTACT, contact);
        return Robolectric.buildActivity(ShowMapActivity.class, intent).setup();
    }

    private static String mapText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.map_vw)).getText().toString();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void remoteMapAsksShowsAnswerAndUnasksOnClose() {
        ActivityController<ShowMapActivity> map = openRemoteMap();
        List<String> inbox = ShadowViEAndroidJavaAPIPlayFile.inbox(_jid);
        assertEquals(ASK, inbox.get(0));

        ShadowViEAndroidJavaAPIPlayFile.sendText(_jid, "VSKYREMOTEsendlocation&&&gps:1.5,2.5");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cam\n1.5, 2.5", mapText(map.get()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(ASK, inbox.get(1));

        map.pause().stop().destroy();
        assertEquals("VSKYREMOTEunrequestlocation", inbox.get(inbox.size() - 1));
    }

    @Test
    public void remoteMapWithoutAnswerShowsNetworkProblem() {
        openRemoteMap();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(VApplication.string(R.string.gps_network_problem), dialogText(R.id.dialog_message));
    }

    @Test
    public void remoteLocationDisabledShowsDialogAndStopsAsking() {
        openRemoteMap();
        ShadowViEAndroidJavaAPIPlayFile.sendText(_jid, "VSKYREMOTElocationdisabled");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(VApplication.string(R.string.remote_loc_na), dialogText(R.id.dialog_title));
        assertEquals(1, ShadowViEAndroidJavaAPIPlayFile.inbox(_jid).size());
    }

    private static Location fix(String provider, double lat, long time, float accuracy) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(10);
        l.setTime(time);
        l.setAccuracy(accuracy);
        return l;
    }

    @Test
    public void ownMapShowsBestFixAsksForGpsAndFollowsBetterFixes() {
        Preference.setLastNickname("Home1");
        LocationManager lm = (LocationManager) VApplication.context().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager slm = shadowOf(lm);
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        long now = System.currentTimeMillis();
        slm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix("network", 1, now - 600000, 50));
        slm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix("gps", 2, now, 10));

        Contact me = new Contact();
        me.Me();
        Intent intent = new Intent(VApplication.context(), ShowOwnMapActivity.class)
                .putExtra(ActivityHelper.EXTRA_CONTACT, me);
        ActivityController<ShowOwnMapActivity> map = Robolectric.buildActivity(ShowOwnMapActivity.class, intent).setup();
        assertEquals("Home\n2.0, 10.0", mapText(map.get()));
        Intent asked = shadowOf(map.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.getAction());

        slm.simulateLocation(LocationManager.NETWORK_PROVIDER, fix("network", 3, now + 1000, 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home\n3.0, 10.0", mapText(map.get()));

        shadowOf(map.get()).receiveResult(asked, Activity.RESULT_CANCELED, null);
        map.stop().restart().start();
        assertNull(shadowOf(map.get()).getNextStartedActivity());
    }

    @Test
    public void isBetterLocationRules() {
        Location cur = fix("gps", 0, 1_000_000, 20);
        assertFalse(LocationHelper.isBetterLocation(null, cur));
        assertTrue(LocationHelper.isBetterLocation(cur, null));
        assertTrue(LocationHelper.isBetterLocation(fix("gps", 0, 1_000_000 + 121_000, 900), cur));
        assertFalse(LocationHelper.isBetterLocation(fix("gps", 0, 1_000_000 - 121_000, 1), cur));
        assertTrue(LocationHelper.isBetterLocation(fix("network", 0, 1_000_000 - 60_000, 10), cur));
        assertTrue(LocationHelper.isBetterLocation(fix("network", 0, 1_000_000, 20), cur));
        assertTrue(LocationHelper.isBetterLocation(fix("gps", 0, 1_000_000 + 60_000, 220), cur));
        assertFalse(LocationHelper.isBetterLocation(fix("network", 0, 1_000_000 + 60_000, 220), cur));
        assertFalse(LocationHelper.isBetterLocation(fix("gps", 0, 1_000_000 + 60_000, 221), cur));
        assertFalse(LocationHelper.isBetterLocation(fix("gps", 0, 1_000_000 - 60_000, 30), cur));
    }
}
