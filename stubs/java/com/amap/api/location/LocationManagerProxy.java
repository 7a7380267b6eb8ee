// Stands in for the AMap v1 location SDK's LocationManagerProxy (China builds): hands requests on to the
// platform LocationManager ("lbs", AMap's network provider, becomes the platform network provider).
package com.amap.api.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
    private final LocationManager _manager;
    private final Map<AMapLocationListener, LocationListener> _listeners = new HashMap<>();

    private LocationManagerProxy(Context context) {
        _manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        LocationListener platform = location -> listener.onLocationChanged(new AMapLocation(location));
        _listeners.put(listener, platform);
        _manager.requestLocationUpdates("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider,
                minTime, minDistance, platform);
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener platform = _listeners.remove(listener);
        if (platform != null) {
            _manager.removeUpdates(platform);
        }
    }
}
