/*
 * Shows a contact's remote location on a map by repeatedly asking the application for that
 * contact's position and redrawing when a reply arrives over the event bus. requestLocation sends
 * a request and arms two timers on the inherited handler: one that repeats the request after
 * REQ_INTERVAL and one that shows a "not received" dialog after REQ_NOT_RECEIVE_INTERVAL. A
 * LocationReceivedEvent for this contact cancels the dialog timer, parses the "provider:lat,lng"
 * payload and redraws. A RemoteLocationDisabled event stops the polling and explains why.
 */
package com.miladex.map;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.miladex.R;
import com.miladex.analytics.Analytics;
import com.miladex.base.VieApplication;
import com.miladex.event.Events;
import com.miladex.event.LocationReceivedEvent;
import com.miladex.event.RemoteLocationDisabled;
import com.miladex.ui.notify.VDialog;
import com.miladex.util.NotifyHelper;
import com.miladex.util.VLog;

public class ShowMapActivity extends MapActivity {
	/**
	 * Delay in milliseconds between repeated location requests (15 s).
	 */
	public static int REQ_INTERVAL = 15 * 1000;
	/**
	 * Being shorter than REQ_INTERVAL (10 s against 15 s), the timeout dialog fires before the
	 * next request would rearm it.
	 */
	public static int REQ_NOT_RECEIVE_INTERVAL = 10 * 1000;

	/**
	 * Registered in onCreate and unregistered in onDestroy; events for any other jid are ignored.
	 */
	Events.EventHandler eventHandler = new Events.EventHandler() {
		// Gets called on UI thread
		public void onEventMainThread(LocationReceivedEvent event) {
			// Events with empty data are dropped without cancelling the timeout, so the "not
			// received" dialog can still appear.
			if (_contact != null && event.jid.equals(_contact.jid) && !TextUtils.isEmpty(event.data)) {
				VLog.d("LocationReceivedEvent: %s %s", event.jid, event.data);
				// Only the timeout is cancelled; the 15 s polling loop keeps running and rearms
				// the timeout on its next request.
				removeRequestNotReceived();
				parseStringLocation(event.data);
				showCurrentLocation();
			}
		}

		public void onEventMainThread(RemoteLocationDisabled event) {
			if (_contact != null && event.jid.equals(_contact.jid)) {
				VLog.i("RemoteLocationDisabled: %s", event.jid);
				removeRequestNotReceived();
				// Polling stops here and restarts only when onResume calls requestLocation again.
				_handler.removeCallbacks(_requestRunnable);
				showRemoteLocationDisabledDialog();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Events.register(eventHandler);

		// _contact must already be set by super.onCreate, since it is dereferenced here without a
		// check.
		Analytics.logEventWithNick(Analytics.MAP, _contact.nickname);
	}

	@Override
	protected void onDestroy() {
		// Releases the request for this contact before the pending callbacks are cleared.
		VieApplication.unrequestLocation(_contact.jid);

		_handler.removeCallbacks(_requestRunnable);

		Events.unregister(eventHandler);

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		requestLocation();
	}

	private Runnable _requestRunnable = new Runnable() {
		@Override
		public void run() {
			// requestLocation posts this runnable again, so each run schedules the next and forms
			// a 15 s loop.
			requestLocation();
		}
	};

	private void requestLocation() {
		VieApplication.requestLocation(_contact.jid);
		// Removing before posting keeps at most one pending copy of each runnable, even when
		// onResume calls this while the loop is already running.
		_handler.removeCallbacks(_requestRunnable);
		_handler.postDelayed(_requestRunnable, REQ_INTERVAL);

		removeRequestNotReceived();
		// Example: a request at t=0 shows the dialog at t=10 s unless a reply comes first; the
		// repeat at t=15 s arms a new timeout.
		_handler.postDelayed(_requestNotReceived, REQ_NOT_RECEIVE_INTERVAL);
	}

	private Runnable _requestNotReceived = new Runnable() {
		@Override
		public void run() {
			showLocationNotReceivedDialog();
		}
	};

	public void removeRequestNotReceived() {
		_handler.removeCallbacks(_requestNotReceived);
	}

	private void showLocationNotReceivedDialog() {
		// Skips the dialog when the activity is closing, because a timer can still fire during
		// teardown.
		if (!isFinishing()) {
			VDialog dialog = NotifyHelper.getVDialogCancelable(this);
			dialog.setMessage(R.string.gps_network_problem);
			dialog.setPositiveButton(R.string.ok, null);
			dialog.show();
		}
	}

	private void showRemoteLocationDisabledDialog() {
		if (!isFinishing()) {
			VDialog dialog = NotifyHelper.getVDialogCancelable(this);
			dialog.setTitle(R.string.remote_loc_na);
			dialog.setMessage(R.string.remote_loc_na_details);
			dialog.setPositiveButton(R.string.ok, null);
			dialog.show();
		}
	}

	// Expects data as "provider:lat,lng"
	private void parseStringLocation(String data) {
		// Example: "gps:52.1,4.3" gives provider "gps", lat 52.1 and lng 4.3. Malformed input
		// throws and is silently ignored, but _provider may already hold the new value if the
		// failure comes after it.
		try {
			String vals[] = data.split(":");
			_provider = vals[0];
			vals = vals[1].split(",");
			double lat = Double.valueOf(vals[0]);
			double lng = Double.valueOf(vals[1]);

			_latLng = new LatLng(lat, lng);

			// _bestLocation is rebuilt from the provider and coordinates, and the caller then
			// redraws from it.
			_bestLocation = LocationHelper.getLocation(_provider, _latLng);
		} catch (Exception e) {
		}
	}
}
