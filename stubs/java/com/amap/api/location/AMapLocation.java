// Stands in for the AMap v1 location SDK's AMapLocation (China builds): a platform Location plus
// the error object (code 0 = a valid fix).
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    /**
     * The error code is always 0 here, so every location counts as a valid fix; the AMap SDK
     * reports failures through this object.
     */
    private final AMapLocException _exception = new AMapLocException(0);

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocException getAMapException() {
        return _exception;
    }
}
