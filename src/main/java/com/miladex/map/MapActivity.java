package com.miladex.map;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.miladex.R;
import com.miladex.login.Nickname;
import com.miladex.main.contacts.Contact;
import com.miladex.util.ActivityHelper;

/**
 * Base of the map screens: shows a contact's location as a marker on the map view.
 */
public class MapActivity extends Activity {
    Contact _contact;
    /**
     * A no-arg Handler binds to the creating thread, here the main thread.
     */
    Handler _handler = new Handler();
    Location _bestLocation;
    String _provider;
    LatLng _latLng;
    private MapView _mapVw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        _mapVw = (MapView) findViewById(R.id.map_vw);
        // init() runs after the map view and the contact are set, so subclasses can use both.
        _contact = getIntent().getParcelableExtra(ActivityHelper.EXTRA_CONTACT);
        init();
    }

    /**
     * Called at the end of onCreate, before onStart.
     */
    protected void init() {
    }

    /**
     * Puts a marker with the contact's name at _bestLocation; does nothing without a location.
     */
    void showCurrentLocation() {
        // Before any fix arrives, nothing is drawn.
        if (_bestLocation != null) {
            LatLng position = new LatLng(_bestLocation.getLatitude(), _bestLocation.getLongitude());
            _mapVw.showMarker(Nickname.display(_contact.nickname), position);
        }
    }
}
