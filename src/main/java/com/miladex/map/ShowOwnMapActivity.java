/*
 * Shows the user's own position on a map and keeps it current. init seeds _bestLocation with the
 * better of the last known network and GPS fixes. onStart subscribes to location updates, through
 * the AMap proxy on China builds and otherwise through the Android GPS and network providers, and
 * onStop unsubscribes. Each incoming fix replaces _bestLocation only when LocationHelper judges it
 * better, and the map is redrawn only then. When GPS is off, the user is sent to the system
 * location settings, and the outcome decides whether GPS is requested again.
 */
package com.miladex.map;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.miladex.R;
import com.miladex.analytics.Analytics;
import com.miladex.base.VApplication;
import com.miladex.base.VDevice;

import java.util.List;

public class ShowOwnMapActivity extends MapActivity {
	private LocationManager _locationManager;
	private static final int REQUEST_GPS = 1;
	/**
	 * Starts true in init; after the settings screen returns it holds whether GPS is now enabled,
	 * and while it is false onStart does not prompt.
	 */
	private boolean _wantUseGps;

	/**
	 * Created only on China builds, in registerListenerChina; stays null otherwise.
	 */
	private LocationManagerProxy mAMapLocationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Analytics.logEventWithNick(Analytics.MAP, _contact.nickname, "true");
	}

	@Override
	protected void init() {
		super.init();

		_wantUseGps = true;
		_locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The network fix is taken first, and the GPS fix replaces it only if isBetterLocation
		// prefers it; either fix may be null when that provider has no last-known value.
		_bestLocation = _locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		Location gpsLoc = _locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (LocationHelper.isBetterLocation(gpsLoc, _bestLocation)) {
			_bestLocation = gpsLoc;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Redraws with whatever _bestLocation holds, which may still be the seed from init.
		showCurrentLocation();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// China builds use only the AMap proxy, and the Android providers are not registered.
		if (VDevice.isChinaBuild()) {
			registerListenerChina();
		}
		else {
			List<String> providers = _locationManager.getAllProviders();
			if (providers.contains(LocationManager.GPS_PROVIDER)) {
				boolean gpsEnabled = _locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				// With GPS off and the user not yet declining, the user gets a toast and the
				// settings screen, and no GPS updates are requested in this pass.
				if (!gpsEnabled && _wantUseGps) {
					VApplication.showToastMust(R.string.open_gps);
					enableLocationSettings();
				}
				else if (gpsEnabled) {
					// GPS updates at least 20000 ms and 5 m apart; network updates below use 10000
					// ms and 10 m.
					_locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 20000, 5, listener);
				}
			}
			if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
				_locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10, listener);
			}
		}
	}

	private void enableLocationSettings() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivityForResult(intent, REQUEST_GPS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_GPS: {
				// Records whether the user actually turned GPS on; if not, later onStart calls
				// skip the settings prompt.
				_wantUseGps = _locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}
		}
	}

	private final LocationListener listener = new LocationHelper.MyLocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// The LocationHelper base handler runs first, then the fix is offered as a candidate.
			super.onLocationChanged(location);
			updateLocation(location);
		}
	};

	private final AMapLocationListener _listenerChina = new LocationHelper.ChinaLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			super.onLocationChanged(location);
			// Only fixes reporting error code 0 are used; AMapLocation is passed on as a plain
			// Location.
			if (location != null && location.getAMapException().getErrorCode() == 0) {
				updateLocation(location);
			}
		}
	};

	private void updateLocation(Location location) {
		// A worse fix is discarded without redrawing, so the map does not jump back to a less
		// accurate position.
		boolean better = LocationHelper.isBetterLocation(location, _bestLocation);
		if (better) {
			_bestLocation = location;
			showCurrentLocation();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Removes whichever subscription onStart made; on a China build with no proxy created, the
		// else branch runs instead.
		if (VDevice.isChinaBuild() && mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(_listenerChina);
		}
		else {
			if (_locationManager != null)
				_locationManager.removeUpdates(listener);
		}
	}

	private boolean registerListenerChina() {
		mAMapLocationManager = LocationManagerProxy.getInstance(VApplication.context());
		// Requests "lbs" updates every 5000 ms or 10 m; the returned value is always true.
		mAMapLocationManager.requestLocationData("lbs", 5000, 10, _listenerChina);
		return true;
	}
}
