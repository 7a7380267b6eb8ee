package com.miladex.map;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.android.gms.maps.model.LatLng;

/**
 * Location helpers shared by the map screens.
 */
public class LocationHelper {
    /**
     * The value is in milliseconds, compared against Location.getTime() differences.
     */
    private static final int TWO_MINUTES = 2 * 60 * 1000;
    private static final int SIGNIFICANT_ACCURACY_M = 200;

    /**
     * Makes a Location of the given provider at the given coordinates.
     */
    public static Location getLocation(String provider, LatLng latLng) {
        // Only latitude and longitude are set, so time stays 0 and accuracy 0.0. Against a real
        // fix, such a location counts as far older.
        Location location = new Location(provider);
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    /**
     * Whether candidate should replace current: a much newer fix wins and a much older one loses;
     * otherwise accuracy, recency and provider decide.
     */
    public static boolean isBetterLocation(Location candidate, Location current) {
        if (candidate == null) {
            return false;
        }
        if (current == null) {
            return true;
        }

        // A positive value means candidate is newer.
        long timeDelta = candidate.getTime() - current.getTime();
        if (timeDelta > TWO_MINUTES) {
            return true;
        }
        if (timeDelta < -TWO_MINUTES) {
            return false;
        }

        float accuracyDelta = candidate.getAccuracy() - current.getAccuracy();
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isSameProvider = TextUtils.equals(candidate.getProvider(), current.getProvider());

        // Accuracy is a radius, so a smaller value is better, and within the window any more
        // accurate fix wins.
        if (accuracyDelta < 0) {
            return true;
        }
        // A fix that is as new or newer and no less accurate wins.
        if (timeDelta >= 0 && !isLessAccurate) {
            return true;
        }
        // A newer but less accurate fix wins only from the same provider and at most 200 m worse.
        // For example, current 50 m and candidate 220 m gives 170, so it wins.
        return timeDelta > 0 && accuracyDelta <= SIGNIFICANT_ACCURACY_M && isSameProvider;
    }

    /**
     * Platform location listener; subclasses override onLocationChanged.
     */
    public static class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * AMap location listener; subclasses override onLocationChanged.
     */
    public static class ChinaLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
        }
    }
}
